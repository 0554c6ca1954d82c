package com.mirito.shopmall.product.store.mvp.presenter;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.PromotionList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.mvp.contract.StorePromotionListContract;
import com.mirito.shopmall.product.store.mvp.model.StorePromotionListModelImpl;

/**
 * Requests a shop's promotion list page by page and shows it in the view. Every requestPromotions
 * call posts an RQDataPage whose data is a PromotionList, with the shop id and the all-types
 * promotion filter set. The same promotionCallback field is reused for every request. Success
 * passes the list to showPromotions. Failure reports the code and toasts either the server's desc
 * or a fixed text.
 */
public class StorePromotionListPresenterImpl extends BasePresenter<StorePromotionListContract.View> implements StorePromotionListContract.Presenter {
    /**
     * This one instance serves every request and keeps no per-request state, so overlapping
     * requests all report to the same view methods.
     */
    private BaseModelCallback<RSBaseDataList<PromotionVO>> promotionCallback = new BaseModelCallback<RSBaseDataList<PromotionVO>>() {
        @Override
        public void success(RSBase base) {
            showPromotions((RSBaseDataList<PromotionVO>) base);
        }
        public void showPromotions(RSBaseDataList<PromotionVO> promotions) {
            if(mView!=null){
                mView.showPromotions(promotions);
            }
        }
        @Override
        public void failed(int errorResultCode, Exception msg,RSBase appendData) {
            if(mView!=null){
                mView.onError(errorResultCode);
                // A network failure always uses the no-network text. Other codes prefer a
                // non-empty desc and otherwise fall back to the service-exception text.
                if(errorResultCode == ApiUtils.ERROR_NETWORK){
                    mView.onShowToast(mContext.getResources().getString(R.string.nonetwork_v2));
                }else {
                    if(appendData==null|| StringUtil.isEmpty(appendData.desc)){
                        mView.onShowToast(mContext.getResources().getString(R.string.serviceexp_v2));
                    }else {
                        mView.onShowToast(appendData.desc);
                    }
                }
            }
        }
    };
    
    private StorePromotionListContract.Model storePromotionModel = new StorePromotionListModelImpl();

    @Override
    public RequestCall requestPromotions(String shopId,int currentPage,int pageSize) {
        // RQDataPage is used raw here, which is why data is cast back to PromotionList to set its
        // fields. Its constructor takes pageSize before currentPage.
        RQDataPage rqDataPage = new RQDataPage(this.mContext,pageSize,currentPage);
        rqDataPage.data = new PromotionList();
        ((PromotionList) rqDataPage.data).shopId=shopId;
        ((PromotionList) rqDataPage.data).promotionType= ApiConstants.PromotionType.所有类型.type;
        return ApiUtils.post(this.mContext, ApiUrls.获取活动列表.getUrl(this.mContext),rqDataPage, promotionCallback);
    }

}

/*
 * Loads a shop's product list and fetches limited-time promotion details for a single product,
 * reporting each result to the view. requestProducts posts the given page with a new ListCallBack.
 * That callback shows progress once when asked to, always dismisses it afterwards, and turns
 * failures into an empty-view state with a message resource. requestTimePromotion checks that the
 * ApiUrls entry resolves to an http URL before posting. It hands the row position and SKU back
 * with the result so the view can match it to the row that asked.
 */
package com.mirito.shopmall.product.store.mvp.presenter;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.DealerProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.EventDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.mvp.contract.StoreProductListContract;
import com.mirito.shopmall.product.store.mvp.model.StoreProductListModelImpl;

import okhttp3.Request;

public class StoreProductListPresenterImpl extends BasePresenter<StoreProductListContract.View> implements StoreProductListContract.Presenter {

    private StoreProductListContract.Model storeProductModel = new StoreProductListModelImpl();

    /**
     * The progress flag belongs to one callback instance, so each request decides on its own
     * whether a spinner appears.
     */
    class ListCallBack extends YJPModelCallback<RSQueryProductList> {
        private int progressPending;
        public ListCallBack(int progressPending){
            this.progressPending=progressPending;
        }
        @Override
        public void before(Request request) {
            // Progress is shown only when the flag is exactly 1, and it is then cleared to 0, so a
            // repeated before on the same instance shows nothing. With 0 or any other value no
            // spinner is shown, but after still dismisses one.
            if(mView!=null&&progressPending ==1){
                mView.onProgersss(progressPending);
                progressPending=0;
            }
        }
        @Override
        public void after() {
            if(mView!=null){
                mView.onDismissProgersss();
            }
        }
        @Override
        public void success(RSBase rsBase) {
            showProducts((RSQueryProductList) rsBase);
        }
        public void showProducts(RSQueryProductList rsQueryProductList){
            if(mView!=null){
               mView.onProducts(rsQueryProductList);
            }
        }
        @Override
        public void failed(int errorType, Exception e,RSBase rsBase){
            if(mView!=null){
                // Unknown codes fall back to the server-error text. A server error maps to the same
                // text explicitly, so only a network or a business failure changes the message.
                int errorTips = R.string.servicerr_v2;
                if(errorType== ApiUtils.ERROR_NETWORK){
                    errorTips = R.string.nonetwork_v2;
                }else if(errorType== ApiUtils.ERROR_SERVER){
                    errorTips = R.string.servicerr_v2;
                }else if(errorType==ApiUtils.ERROR_BUSINESS){
                    errorTips = R.string.serviceexp_v2;
                }
                // The view gets both the raw error type and the chosen string resource id, so it
                // can pick an empty-state layout by type.
                mView.onEmptyViewShow(errorType,errorTips);
            }
        }
    }

    @Override
    public RequestCall requestProducts(RQDataPage<DealerProductList> rqDataPage,int progressPending) {
        // A fresh ListCallBack is made per call, so the progress flag is never shared between
        // requests.
        return ApiUtils.post(this.mContext, ApiUrls.获取店铺内产品列表.getUrl(this.mContext),rqDataPage,new ListCallBack(progressPending));
    }

    @Override
    public RequestCall requestTimePromotion(final int position,final ProductSkuVO productSkuVO) {
        String url = ApiUrls.获取限时惠活动详情.getUrl(this.mContext);
        RequestCall		requestCall	= null;
        // When the URL does not start with "http", the view is told of the failure at once and
        // null is returned, so callers must accept a null RequestCall.
        if(!url.startsWith("http")){
            if(mView!=null){
                this.mView.onTimePromotionFaild();
            }
        }else{
            // The request carries only the SKU's promotion id, so productSkuVO must be non-null on
            // this path.
            RequestParams requestParams = new RequestParams(this.mContext,productSkuVO.getPromotionId());
            requestCall = ApiUtils.post(this.mContext,url,requestParams,new BaseModelCallback<RSBaseData<EventDetail>>(){
                @Override
                public void success(RSBase base) {
                    showEventDetail((RSBaseData<EventDetail>)base);
                }
                public void showEventDetail(RSBaseData<EventDetail> rsBaseData) {
                    if(mView!=null){
                        // A success with null data is reported as a failure, so the view only sees
                        // a promotion when an EventDetail arrived.
                        if(rsBaseData.data!=null){
                            mView.onTimePromotionData(position,productSkuVO,rsBaseData.data);
                        }else{
                            mView.onTimePromotionFaild();
                        }
                    }
                }
                @Override
                public void failed(int errorType, Exception e,RSBase rsBase) {
                    if(mView!=null){
                        mView.onTimePromotionFaild();
                    }
                }
            });
        }
        return requestCall;
    }

}

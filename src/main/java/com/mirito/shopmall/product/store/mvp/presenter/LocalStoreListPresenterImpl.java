/*
 * Sends a paged request for local stores and passes the outcome to the attached view.
 * requestStores builds an RQDataPage from the paging values and posts it through ApiUtils with an
 * anonymous callback, then returns the RequestCall. On success the cast response goes to
 * showStores. On failure the view receives the error code and a toast, and the toast text depends
 * on the code and on the server's desc. Each view call first checks mView for null, so results are
 * dropped when no view is attached.
 */
package com.mirito.shopmall.product.store.mvp.presenter;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.model.LocalStoreVO;
import com.mirito.shopmall.product.store.mvp.contract.LocalStoreListContract;
import com.mirito.shopmall.product.store.mvp.model.LocalStoreListModelImpl;

public class LocalStoreListPresenterImpl extends BasePresenter<LocalStoreListContract.View> implements LocalStoreListContract.Presenter {

    private LocalStoreListContract.Model storeListModel = new LocalStoreListModelImpl();


    @Override
    public RequestCall requestStores(final int currentPage,final int pageSize) {
        // The constructor takes pageSize before currentPage, which is the reverse of this method's
        // parameter order.
        final RQDataPage rqDataPage = new RQDataPage(this.mContext,pageSize,currentPage);
        return ApiUtils.post(this.mContext, ApiUrls.本地商铺.getUrl(this.mContext),rqDataPage,new BaseModelCallback<RSBaseDataList<LocalStoreVO>>(){
            @Override
            public void success(RSBase base) {
                // The cast relies on the response matching the callback's generic type
                // RSBaseDataList<LocalStoreVO>.
                showLocalStores((RSBaseDataList<LocalStoreVO>) base);
            }
            public void showLocalStores(RSBaseDataList<LocalStoreVO> rsBaseDataList) {
                if(mView!=null){
                    mView.showStores(rsBaseDataList);
                }
            }
            @Override
            public void failed(int errorResultCode, Exception msg,RSBase appendData) {
                if(mView!=null){
                    // onError runs for every failure before any toast, so the view gets the raw
                    // code whatever message follows.
                    mView.onError(errorResultCode);
                    // A network failure always shows the fixed no-network text. For any other
                    // code, a non-empty desc from the server is shown, and a null appendData or an
                    // empty desc falls back to the service-exception text.
                    if(errorResultCode == ApiUtils.ERROR_NETWORK){
                        mView.onShowToast(mContext.getResources().getString(R.string.nonetwork_v2));
                    }else {
                        if(appendData==null||StringUtil.isEmpty(appendData.desc)){
                            mView.onShowToast(mContext.getResources().getString(R.string.serviceexp_v2));
                        }else {
                            mView.onShowToast(appendData.desc);
                        }
                    }
                }
            }
        });
    }

}

/*
 * MVP contract for a shop's product list and its timed promotions. The presenter starts a paged
 * product request tagged with a request code, which the view gets back in its progress and
 * empty-state callbacks. A timed-promotion request carries a list position and a SKU, both
 * returned with the event detail, or a failure callback is made.
 */
package com.mirito.shopmall.product.store.mvp.contract;

import android.support.annotation.StringRes;

import com.vellalix.common.rqbean.DealerProductList;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.EventDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

public class StoreProductListContract {

    public interface View extends BaseView{
        void onProgersss(int requseCode);
        void onDismissProgersss();
        /**
         * The string resource id gives the message for the empty state tied to the request code.
         */
        void onEmptyViewShow(int requseCode , @StringRes int stringId);

        void onProducts(RSQueryProductList data);
        /**
         * The position is the one passed to requestTimePromotion, so the view can update that row.
         */
        void onTimePromotionData(int position , ProductSkuVO productSkuVO , EventDetail eventDetail);
        void onTimePromotionFaild();
    }

    public interface Presenter {
        RequestCall requestProducts(RQDataPage<DealerProductList> requestCallbackObserver, int requseCode);

        RequestCall requestTimePromotion(int position , ProductSkuVO productSkuVO);
    }

    public interface Model {

    }
}

/*
 * MVP contract for a shop's promotions, requested by shop id, page number and page size and
 * delivered to the view as a list.
 */
package com.mirito.shopmall.product.store.mvp.contract;

import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

public class StorePromotionListContract {

    public interface View extends BaseView {

        void showPromotions(RSBaseDataList<PromotionVO> promotions);
    }

    public interface Presenter {
        RequestCall requestPromotions(String shopId, int pageNum, int pageSize);
    }

    public interface Model {

    }
}

/*
 * MVP contract for shop details, in which the presenter turns one supplier shop detail object into
 * a list of detail rows for display.
 */
package com.mirito.shopmall.product.store.mvp.contract;

import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.mirito.shopmall.product.store.model.StoreDetailItem;

import java.util.List;

public class StoreDetailContract {

    public interface View extends BaseView {
    }

    public interface Presenter {
        List<StoreDetailItem> buildDetailItems(SupplierShopDetailVO shopDetail);
    }

    public interface Model {

    }
}

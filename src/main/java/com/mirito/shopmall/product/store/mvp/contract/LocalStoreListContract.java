/*
 * MVP contract for a paged list of local stores: the presenter issues a request by page number and
 * size, and the view receives the resulting store list.
 */
package com.mirito.shopmall.product.store.mvp.contract;

import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.product.store.model.LocalStoreVO;

public class LocalStoreListContract {

    public interface View extends BaseView {
        void showStores(RSBaseDataList<LocalStoreVO> storeList);
    }

    public interface Presenter {
        RequestCall requestStores(int pageNum, int pageSize);
    }

    public interface Model {

    }
}

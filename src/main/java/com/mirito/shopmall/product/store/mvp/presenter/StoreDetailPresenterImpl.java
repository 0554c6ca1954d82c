/*
 * Turns a SupplierShopDetailVO into the ordered rows of a store detail list. buildDetailItems can
 * add one type 2 introduction row first. It then adds type 1 title/value rows, made by
 * createDetailItem, for name, address and main category, and finally an expanded phone row. Each
 * row is added only when its source value is present. A null VO yields an empty list rather than
 * null.
 */
package com.mirito.shopmall.product.store.mvp.presenter;

import com.vellalix.common.rsbean.SupplierShopDetailVO;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.model.StoreDetailItem;
import com.mirito.shopmall.product.store.mvp.contract.StoreDetailContract;
import com.mirito.shopmall.product.store.mvp.model.StoreDetailModelImpl;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailPresenterImpl extends BasePresenter<StoreDetailContract.View> implements StoreDetailContract.Presenter {

    private StoreDetailContract.Model storeDetailModel = new StoreDetailModelImpl();

    @Override
    public List<StoreDetailItem> buildDetailItems(SupplierShopDetailVO storeDetailVO) {

        List<StoreDetailItem> details = new ArrayList<>();
        if(storeDetailVO!=null){
            // The introduction row is added when either the description is non-empty or the
            // graphic list has at least one entry, so a shop with only pictures still gets it.
            if(!StringUtil.isEmpty(storeDetailVO.shopDescription)
                    ||(storeDetailVO.graphicList!=null&&storeDetailVO.graphicList.size()>0)){
                StoreDetailItem introductionItem = new StoreDetailItem();
                introductionItem.actionUrl = storeDetailVO.shopDescription;
                introductionItem.graphics = storeDetailVO.graphicList;
                introductionItem.description = storeDetailVO.introductionSkipUrl;
                introductionItem.type = 2;
                details.add(introductionItem);
            }

            if(!StringUtil.isEmpty(storeDetailVO.shopName)){
                StoreDetailItem shopNameItem = createDetailItem("经销商名称",storeDetailVO.shopName);
                details.add(shopNameItem);
            }

            if(!StringUtil.isEmpty(storeDetailVO.shopAddress)){
                StoreDetailItem shopAddressItem = createDetailItem("所在地区",storeDetailVO.shopAddress);
                details.add(shopAddressItem);
            }

            // The category text comes from the VO's getter rather than a field, and an empty
            // result skips the row.
            String storeType = storeDetailVO.getStoreMainCategoryName();
            if(!StringUtil.isEmpty(storeType)){
                StoreDetailItem storeTypeItem = createDetailItem("主营类目",storeType);
                details.add(storeTypeItem);
            }

            // The phone row's subtitle is a fixed label, and the numbers themselves travel in
            // tags. Only this row sets showDivider and expanded to true, overriding the false set
            // by createDetailItem.
            if(storeDetailVO.serviceTelephones!=null&&storeDetailVO.serviceTelephones.size()>0){
                StoreDetailItem serviceTelItem = createDetailItem("客服电话","联系客服");
                serviceTelItem.showDivider = true;
                serviceTelItem.expanded = true;
                serviceTelItem.tags = storeDetailVO.serviceTelephones;
                details.add(serviceTelItem);
            }
        }
        return details;
    }

    /**
     * Every row made here is type 1, collapsed, and has the label as title and the value as
     * subtitle.
     */
    private StoreDetailItem createDetailItem(String title,String value){
        StoreDetailItem detailItem = new StoreDetailItem();
        detailItem.title = title;
        detailItem.subtitle = value;
        detailItem.expanded = false;
        detailItem.type = 1;
        return detailItem;
    }

}

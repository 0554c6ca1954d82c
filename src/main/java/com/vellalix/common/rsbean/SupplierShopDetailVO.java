package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * A dealer shop's full detail (the header and the "关于经销商" tab).
 */
public class SupplierShopDetailVO extends ShopVO implements Serializable {
    /** state: the shop may be used. */
    public static final int STATE_ENABLED = 1;
    /** state: the shop was disabled by the mall. */
    public static final int STATE_DISABLED = 2;

    public String shopDescription;
    public List<GraphicsVO> graphicList;
    public String introductionSkipUrl;
    public String shopAddress;
    public List<String> serviceTelephones;
    public String backgroundUrl;
    /** Announcement, HTML. */
    public String proclamation;
    public String proclamationUrl;
    public String deliveryDays;
    /** Postage text, e.g. "满200包邮". */
    public String deliveryAmount;
    /** false: the dealer closed the shop. */
    public boolean openDealerShop;
    /** The user follows this shop. */
    public boolean haveFavorite;
    /** STATE_ENABLED or STATE_DISABLED. */
    public int state = STATE_ENABLED;
    public List<String> mainCategoryNames;
    /** Minimum order amount, null or 0 for none. */
    public Double minBuyAmount;

    /** The main categories joined by "、", or null for none. */
    public String getStoreMainCategoryName() {
        if (mainCategoryNames == null || mainCategoryNames.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String name : mainCategoryNames) {
            if (name == null || name.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('、');
            }
            sb.append(name);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    public boolean isEnable() {
        return state != STATE_DISABLED;
    }

    public boolean isShowMinBuyAmount() {
        return minBuyAmount != null && minBuyAmount > 0;
    }

    public double getMinBuyAmount() {
        return minBuyAmount != null ? minBuyAmount : 0;
    }
}

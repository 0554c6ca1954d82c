package com.vellalix.common.tools;

import android.app.Activity;
import android.content.Intent;

import com.vellalix.common.rsbean.PurchaseColumnListVO;

/**
 * Opens the cart module's page. The cart lives in another module, so its page is named by class
 * name and reached with an Intent.
 */
public class ShopCartUtil {

    /** The cart page of the cart module. */
    public static final String SHOP_CART_ACTIVITY = "com.mirito.shopmall.host.cart.ShopCartActivity";
    /** Extras of the cart page. */
    public static final String EXTRA_COLUMN = "item";
    public static final String EXTRA_HAS_COLUMN = "has_column";
    public static final String EXTRA_SHOW_BACK = "show_back";
    public static final String EXTRA_FROM_MAIN = "from_main";

    private ShopCartUtil() {
    }

    /**
     * @param column    the cart column the caller was opened from (handed on when hasColumn)
     * @param showBack  the cart opens as a page of its own, with a back button
     * @param fromMain  the cart opens as the main screen's tab
     */
    public static void jumpShopCar(Activity activity, PurchaseColumnListVO column, boolean hasColumn,
                                   boolean showBack, boolean fromMain) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, SHOP_CART_ACTIVITY);
        if (hasColumn && column != null) {
            intent.putExtra(EXTRA_COLUMN, column);
        }
        intent.putExtra(EXTRA_HAS_COLUMN, hasColumn);
        intent.putExtra(EXTRA_SHOW_BACK, showBack);
        intent.putExtra(EXTRA_FROM_MAIN, fromMain);
        activity.startActivity(intent);
    }
}

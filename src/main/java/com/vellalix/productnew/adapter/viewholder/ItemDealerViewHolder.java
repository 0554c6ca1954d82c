package com.vellalix.productnew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarix.util.Tools;
import com.mirito.shopmall.product.store.R;
import com.teldalia.webpimgloader.ImageLoader;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;

/**
 * A dealer product row (item_dealer_product): picture, name, price, and for a signed-in member
 * whose account may buy, the cart quantity with minus and plus; "申请价格" for a price that must be
 * applied for, and the product's state when it cannot be bought.
 */
public class ItemDealerViewHolder extends BaseViewHolder {

    /** SPStorage user state of an approved account, which may order. */
    public static final int USER_STATE_NORMAL = 1;

    private final ImageView productImage;
    private final TextView productName;
    private final TextView inStoreView;
    private final TextView productPrice;
    private final TextView productState;
    private final View applyButton;
    private final View cartLayout;
    private final View minusButton;
    private final TextView countText;
    private final View plusButton;

    private OnBatchAddClickListener onBatchAddClickListener;
    private int loginType;
    private int userState;
    private ProductSkuVO sku;

    public ItemDealerViewHolder(View itemView) {
        super(itemView);
        productImage = (ImageView) itemView.findViewById(R.id.iv_dealer_product_image);
        productName = (TextView) itemView.findViewById(R.id.tv_dealer_product_name);
        inStoreView = (TextView) itemView.findViewById(R.id.tv_dealer_product_in_store);
        productPrice = (TextView) itemView.findViewById(R.id.tv_dealer_product_price);
        productState = (TextView) itemView.findViewById(R.id.tv_dealer_product_state);
        applyButton = itemView.findViewById(R.id.btn_dealer_product_apply);
        cartLayout = itemView.findViewById(R.id.layout_dealer_product_cart);
        minusButton = itemView.findViewById(R.id.btn_dealer_product_minus);
        countText = (TextView) itemView.findViewById(R.id.tv_dealer_product_count);
        plusButton = itemView.findViewById(R.id.btn_dealer_product_plus);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(-1);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(1);
            }
        });
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener listener) {
        this.onBatchAddClickListener = listener;
    }

    /** An ApiConstants.LoginType value; guests get no cart controls. */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** The signed-in user's account state (SPStorage.getUserState()). */
    public void setUserState(int userState) {
        this.userState = userState;
    }

    /**
     * Shows the SKU (its price and flags from updateShow()); showInStore shows the in-store badge.
     */
    public void show(ProductSkuVO sku, boolean showInStore) {
        this.sku = sku;
        // Worked out again on each bind, so a state set on the row (detail page result) shows.
        sku.updateShow();
        ImageLoader.getInstance().displayImage(sku.imgUrl, productImage);
        productName.setText(sku.getProductNameAndTag(mContext, true));
        inStoreView.setVisibility(showInStore ? View.VISIBLE : View.GONE);

        Tools.DisplayPrice price = Tools.DisplayPrice.parse(sku.productPrice, 1, true);
        productPrice.setText(price.isGone() ? "" : price.priceSpannable1);

        boolean canOrder = canOrder();
        String stateText = null;
        if (sku.productState == ApiConstants.ProductState.已下架.state) {
            stateText = mContext.getString(R.string.dealer_item_state_off_shelf);
        } else if (sku.productState == ApiConstants.ProductState.无货.state
                || (sku.productState == ApiConstants.ProductState.正常.state && sku.stockCount <= 0)) {
            stateText = mContext.getString(R.string.dealer_item_state_no_stock);
        } else if (sku.productState == ApiConstants.ProductState.价格审核中.state) {
            stateText = mContext.getString(R.string.dealer_item_state_reviewing);
        }
        productState.setText(stateText);
        productState.setVisibility(stateText != null ? View.VISIBLE : View.GONE);
        applyButton.setVisibility(canOrder && sku.showApplyPrice ? View.VISIBLE : View.GONE);
        cartLayout.setVisibility(canOrder && sku.canBuy && !price.isGone() ? View.VISIBLE : View.GONE);
        bindCount();
    }

    /** The in-store badge. */
    public View getInStoreView() {
        return inStoreView;
    }

    /** The "申请价格" button. */
    public View getApply() {
        return applyButton;
    }

    /** The cart controls and the 申请价格 button are for signed-in members whose account may order. */
    private boolean canOrder() {
        return loginType == ApiConstants.LoginType.会员.loginType && userState == USER_STATE_NORMAL;
    }

    private void bindCount() {
        int count = sku != null ? sku.mCurrentNumber : 0;
        countText.setText(String.valueOf(count));
        // With nothing in the cart only the plus button shows.
        minusButton.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        countText.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        plusButton.setEnabled(sku != null && count < sku.stockCount);
    }

    /** One more or one less (never below 0 nor above the stock), then the listener writes the cart. */
    private void changeCount(int step) {
        if (sku == null) {
            return;
        }
        int count = Math.max(0, Math.min(sku.stockCount, sku.mCurrentNumber + step));
        if (count == sku.mCurrentNumber) {
            return;
        }
        sku.mCurrentNumber = count;
        bindCount();
        if (onBatchAddClickListener != null) {
            onBatchAddClickListener.onMinusOrPlusPrice(sku);
        }
    }
}

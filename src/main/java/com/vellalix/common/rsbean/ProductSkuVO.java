package com.vellalix.common.rsbean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.mirito.shopmall.product.store.R;
import com.vellalix.common.tools.ApiConstants;

import java.util.List;

/**
 * A product SKU row of a shop. The server sends the selling and promotion prices; productPrice, the
 * price shown, is worked out by updatePriceData().
 */
public class ProductSkuVO {
    public String productSkuId;
    public String productName;
    public String shopId;
    public String specification;
    public String imgUrl;
    public List<String> imgsUrl;
    /** The normal selling price. */
    public double sellingPrice;
    /** The price during the product's promotion, null for none. */
    public Double promotionPrice;
    /** The price shown; null while the price is hidden (not yet applied for / under review). */
    public Double productPrice;
    /** An ApiConstants.ProductState state. */
    public int productState = ApiConstants.ProductState.正常.state;
    public int stockCount;
    public List<ProductTagItemVO> productTags;
    /** An ApiConstants.PromotionType type, 0 for none. */
    public int promotionType;
    public String promotionId;
    /** An ApiConstants.ProductType type, set before the row goes into the cart. */
    public int productType;
    /** Cart source: the promotion id for promotion products, null otherwise. */
    public String sourceId;
    /** The quantity of this row in the local cart. */
    public int mCurrentNumber;

    /** Row flags worked out by updateShow(). */
    public transient boolean canBuy;
    public transient boolean showApplyPrice;

    /**
     * Sets productPrice: hidden when the price must be applied for or is under review, the
     * promotion price during a promotion, else the selling price.
     */
    public void updatePriceData() {
        if (isPriceHidden()) {
            productPrice = null;
        } else if (getPromotionType() != ApiConstants.PromotionType.所有类型.type && promotionPrice != null) {
            productPrice = promotionPrice;
        } else {
            productPrice = sellingPrice;
        }
    }

    /**
     * Prepares the row for display: the price, whether it can be added to the cart and whether
     * the "申请价格" button shows.
     */
    public void updateShow() {
        updatePriceData();
        canBuy = productState == ApiConstants.ProductState.正常.state && stockCount > 0;
        showApplyPrice = productState == ApiConstants.ProductState.需申请价格.state;
    }

    private boolean isPriceHidden() {
        return productState == ApiConstants.ProductState.需申请价格.state
                || productState == ApiConstants.ProductState.价格审核中.state;
    }

    /** The promotion type, 0 when the product has no promotion id. */
    public int getPromotionType() {
        return promotionId == null || promotionId.isEmpty() ? ApiConstants.PromotionType.所有类型.type : promotionType;
    }

    public String getPromotionId() {
        return promotionId;
    }

    /** The cart source of this row: the promotion id for 限时惠/组合 products, null otherwise. */
    public String getLocalSourceIdInfo() {
        int type = getPromotionType();
        if (type == ApiConstants.PromotionType.限时惠.type || type == ApiConstants.PromotionType.组合产品.type) {
            return promotionId;
        }
        return null;
    }

    /**
     * The name led by the promotion tag ("[限时惠] " / "[组合] ") in red; with allTags, the
     * product's tags follow the name ("name [tag1][tag2]").
     */
    public CharSequence getProductNameAndTag(Context context, boolean allTags) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int type = getPromotionType();
        String promotionTag = null;
        if (type == ApiConstants.PromotionType.限时惠.type) {
            promotionTag = "[限时惠] ";
        } else if (type == ApiConstants.PromotionType.组合产品.type) {
            promotionTag = "[组合] ";
        }
        int red = ContextCompat.getColor(context, R.color.red0_v2);
        if (promotionTag != null) {
            sb.append(promotionTag);
            sb.setSpan(new ForegroundColorSpan(red), 0, promotionTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(productName != null ? productName : "");
        if (allTags && productTags != null) {
            for (ProductTagItemVO tag : productTags) {
                if (tag == null || tag.tagDetail == null || tag.tagDetail.isEmpty()) {
                    continue;
                }
                int start = sb.length();
                sb.append(" [").append(tag.tagDetail).append("]");
                sb.setSpan(new ForegroundColorSpan(red), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}

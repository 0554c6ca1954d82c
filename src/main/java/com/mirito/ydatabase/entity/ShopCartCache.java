package com.mirito.ydatabase.entity;

/**
 * One line of the local shopping cart: a SKU from a shop, bought through a source (a promotion id, or "" for the
 * plain product), with its product type, unit price and quantity.
 */
public class ShopCartCache {

    public String shopId;
    public String skuId;
    /** The promotion the SKU is bought through, "" for none. */
    public String sourceId;
    /** ApiConstants.ProductType value. */
    public int productType;
    /** Unit price. */
    public double price;
    public int quantity;

    /** The quantity put in the cart by the user. */
    public int getQuantity() {
        return quantity;
    }

    /** The extra quantity of the line, beside the one put in by the user; this module never writes one, so 0. */
    public int getExtraQuantity() {
        return 0;
    }
}

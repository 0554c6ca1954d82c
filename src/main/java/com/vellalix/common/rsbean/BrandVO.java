package com.vellalix.common.rsbean;

/**
 * A brand of a product search. A null brandId stands for all brands.
 */
public class BrandVO {
    public String brandId;
    public String brandName;
    public boolean selected;

    public BrandVO() {
    }

    public BrandVO(String brandId, String brandName, boolean selected) {
        this.brandId = brandId;
        this.brandName = brandName;
        this.selected = selected;
    }
}

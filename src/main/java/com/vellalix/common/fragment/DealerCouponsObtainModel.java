package com.vellalix.common.fragment;

/**
 * A coupon a shop offers to take.
 */
public class DealerCouponsObtainModel {
    public String couponTemplateId;
    public String couponName;
    /** The amount taken off. */
    public double couponAmount;
    /** The order amount needed to use it, 0 for none. */
    public double useConditionAmount;
    /** The user already took it. */
    public boolean received;
}

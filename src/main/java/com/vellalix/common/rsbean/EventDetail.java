package com.vellalix.common.rsbean;

/**
 * A time-limited promotion (限时惠) of a product.
 */
public class EventDetail {
    /** An ApiConstants.PromotionType type. */
    public int promotionType;
    public String activityId;
    public String name;
    /** 1 not started, 2 running, 3 ended. */
    public int state;
    /** Whether the detail page shows the countdown. */
    public boolean showCountdownTime;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String beginDate;
    public String endDate;
    public boolean enjoyUserLevelDiscount;
}

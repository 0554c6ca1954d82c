package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * The cart column a page was opened from; only handed on to the cart page.
 */
public class PurchaseColumnListVO implements Serializable {
    private static final long serialVersionUID = 1L;
}

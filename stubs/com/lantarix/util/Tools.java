/*
 * Stand-in for the in-house utility library com.lantarix.util (not served by any registry): the amount formatting
 * and the price display used by the store module.
 */
package com.lantarix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Tools {

    private static final String CURRENCY_SYMBOL = "¥";

    private Tools() {
    }

    /** The amount with two decimals, rounded half up: 12.5 -> "12.50". */
    public static String formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0.00";
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A price ready to show. A null price (hidden until applied for) is gone.
     */
    public static class DisplayPrice {

        /** Mode 1: the currency sign drawn smaller than the amount. */
        public static final int MODE_SMALL_SYMBOL = 1;

        private boolean gone;
        /** The price text, e.g. "¥12.50" (with mode 1 the "¥" at 70 % size). */
        public CharSequence priceSpannable1;

        /**
         * @param price      the price, null when it must not be shown
         * @param mode       MODE_SMALL_SYMBOL for a smaller currency sign, anything else for one text size
         * @param withSymbol whether the currency sign leads the amount
         */
        public static DisplayPrice parse(Double price, int mode, boolean withSymbol) {
            DisplayPrice display = new DisplayPrice();
            if (price == null) {
                display.gone = true;
                display.priceSpannable1 = "";
                return display;
            }
            String symbol = withSymbol ? CURRENCY_SYMBOL : "";
            SpannableString text = new SpannableString(symbol + formatDouble(price));
            if (mode == MODE_SMALL_SYMBOL && symbol.length() > 0) {
                text.setSpan(new RelativeSizeSpan(0.7f), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            display.priceSpannable1 = text;
            return display;
        }

        /** true when the price is hidden. */
        public boolean isGone() {
            return gone;
        }
    }
}

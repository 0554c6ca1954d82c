package com.vellalix.common.temporary.mvpbase;

/**
 * View side of an MVP page: what every presenter may report back.
 */
public interface BaseView {

    /**
     * A request failed. 1 = no network, 3 = server error, 4 = business failure (pages add their own codes).
     */
    void onError(int errorCode);

    void onShowToast(String message);
}

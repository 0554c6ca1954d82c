package com.vellalix.common.callback;

/**
 * A BaseModelCallback that is also told when the request has finished, after success or failed.
 */
public abstract class YJPModelCallback<T> extends BaseModelCallback<T> {

    /** The request finished (after success or failed); e.g. to dismiss a progress view. */
    public void after() {
    }
}

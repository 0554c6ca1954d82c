/*
 * Stand-in for the app's tools library (com.alvovo.tools): RequestCall, the handle of one HTTP request
 * that ApiUtils.post returns so the caller can cancel it.
 */
package com.alvovo.tools.okhttp.request;

import okhttp3.Call;

/**
 * One running request over an okhttp Call. Once cancelled, the request delivers no callback.
 */
public class RequestCall {
    private final Call call;
    private volatile boolean canceled;

    /** call may be null for a request that never reached okhttp (e.g. a bad URL). */
    public RequestCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled || (call != null && call.isCanceled());
    }
}

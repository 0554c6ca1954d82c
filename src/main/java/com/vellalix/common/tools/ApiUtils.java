/*
 * Sends a JSON POST through one shared OkHttpClient and hands each outcome to the caller's
 * BaseModelCallback on the main thread. post() builds the request, queues before() and enqueues
 * the call. okhttp's thread then runs handleResponse, which reads and checks the answer and picks
 * success or an error type. deliver and deliverFailure post that choice to the shared main
 * Handler, which drops it if the RequestCall was cancelled by then.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rsbean.base.RSBase;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts API requests. The body goes as JSON; the answer is parsed into the callback's T. Callbacks run
 * on the main thread: before(request), then success(T) or failed(errorType, e, rs), then after() for a
 * YJPModelCallback. A cancelled request calls nothing more.
 */
public class ApiUtils {
    /** Connection failed (or no usable URL). */
    public static final int ERROR_NETWORK = 1;
    /** HTTP failure or an answer that cannot be read. */
    public static final int ERROR_SERVER = 3;
    /** The server answered success=false. */
    public static final int ERROR_BUSINESS = 4;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built on first use by client() and then reused by every request; the synchronized getter
     * keeps two first callers from building two clients.
     */
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static RequestCall post(Context context, String url, Object body, final BaseModelCallback callback) {
        final Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, GsonTools.toJson(body)))
                    .build();
        } catch (RuntimeException e) {
            // No usable URL (e.g. the base setting is not an http address): nothing can be reached.
            RequestCall requestCall = new RequestCall(null);
            // Without a request there is nothing to enqueue, so before() never runs on this path:
            // the callback sees failed() and, for a YJPModelCallback, after().
            deliverFailure(requestCall, callback, ERROR_NETWORK, e, null);
            return requestCall;
        }
        Call call = client().newCall(request);
        final RequestCall requestCall = new RequestCall(call);
        // Queued before enqueue, so before() is ahead in the main queue of any outcome posted
        // later from okhttp's thread.
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!requestCall.isCanceled()) {
                    callback.before(request);
                }
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(requestCall, callback, ERROR_NETWORK, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(requestCall, callback, response);
            }
        });
        return requestCall;
    }

    /** Runs on okhttp's thread: reads and parses the answer, then delivers it on the main thread. */
    private static void handleResponse(RequestCall requestCall, BaseModelCallback callback, Response response) {
        String text;
        try {
            ResponseBody responseBody = response.body();
            text = responseBody != null ? responseBody.string() : null;
        } catch (IOException e) {
            deliverFailure(requestCall, callback, ERROR_SERVER, e, null);
            return;
        } finally {
            // Closed in finally so the response is released on every path; code() and message()
            // are still read below for the HTTP check.
            response.close();
        }
        // Checked only after the body is read and closed, so an error answer is consumed too; e.g.
        // a 404 becomes ERROR_SERVER with "HTTP 404 " plus the server's reason text.
        if (!response.isSuccessful()) {
            deliverFailure(requestCall, callback, ERROR_SERVER,
                    new IOException("HTTP " + response.code() + " " + response.message()), null);
            return;
        }
        final RSBase result;
        try {
            // First pass reads only the shared RSBase fields, so success and desc are checked
            // before the full type is tried; a business failure hands this RSBase to failed() as
            // rs.
            RSBase base = GsonTools.fromJson(text, RSBase.class);
            if (base == null) {
                throw new IOException("empty answer");
            }
            if (!base.success) {
                deliverFailure(requestCall, callback, ERROR_BUSINESS, new Exception(base.desc), base);
                return;
            }
            // Second pass parses the same text into the callback's own type, which must be an
            // RSBase or the answer counts as unreadable.
            Object parsed = GsonTools.fromJson(text, callback.getResultType());
            if (!(parsed instanceof RSBase)) {
                throw new IOException("answer is not a " + callback.getResultType());
            }
            result = (RSBase) parsed;
        } catch (Exception e) {
            // Any exception here, the IOExceptions thrown above included, ends as ERROR_SERVER
            // with no rs.
            deliverFailure(requestCall, callback, ERROR_SERVER, e, null);
            return;
        }
        deliver(requestCall, callback, new Runnable() {
            @Override
            public void run() {
                callback.success(result);
            }
        });
    }

    private static void deliverFailure(RequestCall requestCall, final BaseModelCallback callback,
                                       final int errorType, final Exception e, final RSBase rs) {
        deliver(requestCall, callback, new Runnable() {
            @Override
            public void run() {
                callback.failed(errorType, e, rs);
            }
        });
    }

    /** Runs the outcome and then after() on the main thread, unless the request was cancelled. */
    private static void deliver(final RequestCall requestCall, final BaseModelCallback callback,
                                final Runnable outcome) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the Runnable is run, so a cancel made after
                // okhttp finished but before delivery still stops both the outcome and after().
                if (requestCall.isCanceled()) {
                    return;
                }
                outcome.run();
                // after() is reached only if success() or failed() returns normally.
                if (callback instanceof YJPModelCallback) {
                    ((YJPModelCallback) callback).after();
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Already on the main thread, before() runs inside post() itself.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }
}

package com.vellalix.common.callback;

import android.util.Log;

import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Callback of ApiUtils.post, called on the main thread. T is the answer type the JSON is parsed into
 * (an RSBase subclass); it is read from the subclass's generic superclass.
 */
public abstract class BaseModelCallback<T> {

    /** The request is about to be sent. */
    public void before(Request request) {
    }

    /** The server answered with success=true; rsBase is the parsed T. */
    public abstract void success(RSBase rsBase);

    /**
     * The request failed. errorType: 1 no network (connection failed), 3 server error (HTTP failure or
     * unreadable answer), 4 the server reported a failure (appendData.desc holds its message).
     * appendData may be null.
     */
    public void failed(int errorType, Exception e, RSBase appendData) {
        Log.w("BaseModelCallback", "request failed, type " + errorType
                + (appendData != null ? ": " + appendData.desc : ""), e);
    }

    /**
     * The T of this callback: walks up to the parameterized BaseModelCallback/YJPModelCallback
     * superclass. An unresolved type variable gives RSBase.
     */
    public Type getResultType() {
        Class<?> c = getClass();
        while (c != null && c != BaseModelCallback.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                if (p.getRawType() == BaseModelCallback.class || p.getRawType() == YJPModelCallback.class) {
                    Type arg = p.getActualTypeArguments()[0];
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                    break;
                }
            }
            c = c.getSuperclass();
        }
        return RSBase.class;
    }
}

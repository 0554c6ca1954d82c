package com.vellalix.common.temporary.mvpbase;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Presenter base: the page attaches itself (view and context) before its hooks run and detaches
 * when it is destroyed, so an answer arriving later finds {@code mView} null.
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;
    protected Context mContext;

    public void attach(V view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    public void detach() {
        this.mView = null;
    }

    /**
     * Creates the presenter named by the second type argument of {@code mvpBase} in the page's
     * class hierarchy (e.g. {@code LocalStoreActivity extends BaseMvpActivity<View, PresenterImpl>}).
     */
    @SuppressWarnings("unchecked")
    static <P> P create(Class<?> pageClass, Class<?> mvpBase) {
        for (Class<?> c = pageClass; c != null && c != mvpBase; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == mvpBase) {
                Type presenter = ((ParameterizedType) type).getActualTypeArguments()[1];
                if (presenter instanceof ParameterizedType) {
                    presenter = ((ParameterizedType) presenter).getRawType();
                }
                try {
                    return (P) ((Class<?>) presenter).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create presenter " + presenter, e);
                }
            }
        }
        throw new IllegalStateException(pageClass + " names no presenter type");
    }
}

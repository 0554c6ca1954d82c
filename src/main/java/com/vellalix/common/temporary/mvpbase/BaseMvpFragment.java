package com.vellalix.common.temporary.mvpbase;

import android.content.Context;

/**
 * MVP fragment base: the presenter named by the type arguments is created when the fragment is
 * attached (view and context attached before any hook runs) and detached in onDestroy.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mPresenter == null) {
            mPresenter = BasePresenter.create(getClass(), BaseMvpFragment.class);
        }
        mPresenter.attach((V) this, context);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}

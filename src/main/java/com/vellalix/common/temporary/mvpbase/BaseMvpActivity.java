package com.vellalix.common.temporary.mvpbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.vellalix.common.base.BaseActivity;

/**
 * MVP activity base. onSubCreate sets {@link #initLayoutId()} as the content, creates the presenter
 * named by the type arguments and attaches this page (view and context) to it, then runs
 * initIntentExtras(extras, never null), initDatas, initViews, initEvents, initAdapter. The
 * presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onSubCreate(@Nullable Bundle savedInstanceState) {
        setContentView(initLayoutId());
        mPresenter = BasePresenter.create(getClass(), BaseMvpActivity.class);
        mPresenter.attach((V) this, this);

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        initIntentExtras(extras != null ? extras : new Bundle());
        initDatas();
        initViews();
        initEvents();
        initAdapter();
    }

    protected abstract int initLayoutId();

    protected abstract void initIntentExtras(Bundle bundle);

    protected abstract void initDatas();

    protected void initViews() {
    }

    protected abstract void initEvents();

    protected void initAdapter() {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}

package com.vellalix.common.temporary.mvpbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.mirito.shopmall.product.store.R;

/**
 * Fragment base. The view is {@link #initLayoutId()} wrapped in the base root (no-data and loading
 * views laid over it); {@code mView} is that root (= getView()). Once the view exists and
 * onActivityCreated has finished (first onStart after the view was created), initDatas and then
 * initEvents run; they run again for a recreated view.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;
    protected BaseViewModel baseViewModel;
    private boolean viewInitialized;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_fragment, container, false);
        root.addView(inflater.inflate(initLayoutId(), root, false), 0);
        mView = root;
        baseViewModel = newBaseViewModel(root);
        viewInitialized = false;
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!viewInitialized && getView() != null) {
            viewInitialized = true;
            initDatas();
            initEvents();
        }
    }

    protected abstract int initLayoutId();

    protected abstract void initDatas();

    protected abstract void initEvents();

    /**
     * Binds the base views under {@code view} (the fragment's view); the title is the page's
     * title, shown only where that view has a {@code tv_title}.
     */
    protected void init(View view, String title) {
        if (view != null) {
            baseViewModel = newBaseViewModel(view);
        }
        if (baseViewModel != null) {
            baseViewModel.setTitle(title);
        }
    }

    public <T extends View> T findView(@IdRes int id) {
        return mView != null ? mView.<T>findViewById(id) : null;
    }

    /**
     * Shows the no-data view: text (null = default of the error type: 1 no network, 3 server
     * error, 4 service exception, else "暂无数据"), image (0 = default); for 1, 3, 4 a "重新加载"
     * button calls reload().
     */
    public void setNoDataViewShow(int errorType, String text, @DrawableRes int image) {
        if (baseViewModel != null) {
            baseViewModel.setNoDataViewShow(errorType, text, null, image, null, null);
        }
    }

    /**
     * Same with a string resource (0 = default text).
     */
    public void setNoDataViewShow(int errorType, @StringRes int text, @DrawableRes int image) {
        setNoDataViewShow(errorType, text != 0 ? getString(text) : null, image);
    }

    /**
     * Shows or hides the no-data view; hiding it (content shown) also ends the loading view.
     */
    public void setNoDataViewVisible(boolean visible) {
        if (baseViewModel != null) {
            baseViewModel.setNoDataViewVisible(visible);
        }
    }

    /**
     * Shows or hides the loading view (a centred spinner over the fragment).
     */
    public void setProgersssDialogVisible(boolean visible) {
        if (baseViewModel != null) {
            baseViewModel.setLoadingVisible(visible);
        }
    }

    public void hideInputWindow() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        View view = focus != null ? focus : mView;
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reloads the page's data; the no-data view's default button calls it.
     */
    public void reload() {
    }

    /**
     * Name of the bundle (module) the page belongs to.
     */
    protected String getBundleName() {
        return null;
    }

    /**
     * The page's name (statistics); null = none.
     */
    protected String setPageName() {
        return null;
    }

    private BaseViewModel newBaseViewModel(View root) {
        return new BaseViewModel(root, new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }
}

package com.vellalix.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirito.shopmall.product.store.R;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.temporary.mvpbase.BaseViewModel;

/**
 * Activity base. onCreate calls {@link #onSubCreate}, which builds the page (sets its content
 * view). The base then wraps that content in its own root: the page with the no-data view and the
 * loading view laid over it, and, from {@link #init}, a title bar above it unless the page's layout
 * has its own title bar (a view with id {@code layout_back} or {@code layout_title}).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    /** Base views; null until {@link #init} (or the first no-data/loading call). */
    public BaseViewModel baseViewModel;

    private LinearLayout baseRoot;
    private View page;
    private View titleBar;
    private float dragStartX = -1, dragStartY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        onSubCreate(savedInstanceState);
    }

    /**
     * Builds the page: sets the content view and sets up its views.
     */
    protected void onSubCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Puts up the base views: the title bar with this title (back button {@code layout_back}
     * closes the page through onBackPressed), the no-data and loading views.
     */
    protected void init(String title) {
        wrapContent();
        boolean ownTitleBar = page != null
                && (page.findViewById(R.id.layout_back) != null || page.findViewById(R.id.layout_title) != null);
        if (!ownTitleBar && titleBar == null) {
            titleBar = getLayoutInflater().inflate(R.layout.base_title_bar, baseRoot, false);
            baseRoot.addView(titleBar, 0);
        }
        baseViewModel = newBaseViewModel();
        baseViewModel.setTitle(title);
        if (baseViewModel.layout_back != null) {
            baseViewModel.layout_back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            onBackPressed();
        }
    }

    /**
     * Shows the no-data view over the page: text (null = default of the error type: 1 no network,
     * 3 server error, 4 service exception, else "暂无数据"), remark text2 (empty = none), image (0 =
     * default), button text and listener (empty = "重新加载" calling reload() for 1, 3, 4; none else).
     */
    public void setNoDataViewShow(int errorType, String text, String text2, @DrawableRes int image,
                                  String buttonText, View.OnClickListener buttonListener) {
        requireBaseViewModel().setNoDataViewShow(errorType, text, text2, image, buttonText, buttonListener);
    }

    /**
     * Shows or hides the no-data view; hiding it (content shown) also ends the loading view.
     */
    public void setNoDataViewVisible(boolean visible) {
        requireBaseViewModel().setNoDataViewVisible(visible);
    }

    /**
     * Shows or hides the loading view (a centred spinner over the page).
     */
    public void setProgersssDialogVisible(boolean visible) {
        requireBaseViewModel().setLoadingVisible(visible);
    }

    public void hideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reloads the page's data; the no-data view's default button calls it.
     */
    public void reload() {
    }

    /**
     * Listener told when the page is dragged away (swipe from the left edge); null = no drag.
     */
    public OnDragFinishListener getOnDragFinishListener() {
        return null;
    }

    /**
     * The page's name (statistics); null = none.
     */
    protected String setPageName() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        OnDragFinishListener listener = getOnDragFinishListener();
        if (listener != null) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStartX = ev.getRawX() <= edge ? ev.getRawX() : -1;
                dragStartY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragStartX >= 0) {
                float dx = ev.getRawX() - dragStartX;
                dragStartX = -1;
                if (dx > getWindow().getDecorView().getWidth() / 3f && dx > Math.abs(ev.getRawY() - dragStartY)) {
                    listener.onPageFinish();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private BaseViewModel requireBaseViewModel() {
        if (baseViewModel == null) {
            wrapContent();
            baseViewModel = newBaseViewModel();
        }
        return baseViewModel;
    }

    private BaseViewModel newBaseViewModel() {
        return new BaseViewModel(baseRoot, new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }

    /**
     * Moves the page (the content view set by onSubCreate) into the base root, under the no-data
     * and loading views.
     */
    private void wrapContent() {
        if (baseRoot != null) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        page = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        baseRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.base_activity, content, false);
        if (page != null) {
            ViewGroup.LayoutParams params = page.getLayoutParams();
            content.removeView(page);
            FrameLayout baseContent = baseRoot.findViewById(R.id.layout_base_content);
            baseContent.addView(page, 0, params);
        }
        content.addView(baseRoot);
    }
}

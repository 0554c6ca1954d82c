package com.vellalix.common.temporary.mvpbase;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.product.store.R;
import com.vellalix.common.tools.ApiUtils;

/**
 * The base views of a page (activity or fragment), found by id under the page's base root:
 * title bar ({@code layout_back}, {@code tv_title}), no-data view ({@code layout_nodata} with
 * {@code iv_nodata}, {@code tv_nodata}, {@code tv_nodata_remark}, {@code btn_nodata}) and loading
 * view ({@code layout_loading}). Any of them may be null.
 */
public class BaseViewModel {

    public ImageView layout_back;
    public TextView tv_title;
    public View layout_nodata;
    public ImageView iv_nodata;
    public TextView tv_nodata;
    public TextView tv_nodata_remark;
    public Button btn_nodata;
    public View layout_loading;

    /** Runs the page's reload() (the default no-data button of an error). */
    private final Runnable reload;

    public BaseViewModel(View root, Runnable reload) {
        this.reload = reload;
        layout_back = root.findViewById(R.id.layout_back);
        tv_title = root.findViewById(R.id.tv_title);
        layout_nodata = root.findViewById(R.id.layout_nodata);
        iv_nodata = root.findViewById(R.id.iv_nodata);
        tv_nodata = root.findViewById(R.id.tv_nodata);
        tv_nodata_remark = root.findViewById(R.id.tv_nodata_remark);
        btn_nodata = root.findViewById(R.id.btn_nodata);
        layout_loading = root.findViewById(R.id.layout_loading);
    }

    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * Fills and shows the no-data view (and ends the loading view). Empty text: the default text of
     * the error type; image 0: the default picture; empty remark: no remark. Empty button text: a
     * "重新加载" button calling reload() for the error types 1, 3, 4, no button otherwise; a button
     * without listener calls reload().
     */
    public void setNoDataViewShow(int errorType, String text, String text2, @DrawableRes int image,
                                  String buttonText, View.OnClickListener buttonListener) {
        if (layout_nodata == null) {
            return;
        }
        if (tv_nodata != null) {
            tv_nodata.setText(TextUtils.isEmpty(text) ? defaultText(errorType) : text);
        }
        if (tv_nodata_remark != null) {
            tv_nodata_remark.setText(text2);
            tv_nodata_remark.setVisibility(TextUtils.isEmpty(text2) ? View.GONE : View.VISIBLE);
        }
        if (iv_nodata != null) {
            iv_nodata.setImageResource(image != 0 ? image : R.drawable.base_ic_nodata);
        }
        if (btn_nodata != null) {
            boolean isError = errorType == ApiUtils.ERROR_NETWORK || errorType == ApiUtils.ERROR_SERVER
                    || errorType == ApiUtils.ERROR_BUSINESS;
            if (TextUtils.isEmpty(buttonText) && isError) {
                buttonText = btn_nodata.getResources().getString(R.string.base_reload);
            }
            btn_nodata.setText(buttonText);
            btn_nodata.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
            btn_nodata.setOnClickListener(buttonListener != null ? buttonListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNoDataViewVisible(false);
                    if (reload != null) {
                        reload.run();
                    }
                }
            });
        }
        setNoDataViewVisible(true);
        setLoadingVisible(false);
    }

    /**
     * Shows or hides the no-data view. Hiding it means the content is shown, so it ends the loading
     * view too.
     */
    public void setNoDataViewVisible(boolean visible) {
        if (layout_nodata != null) {
            layout_nodata.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            setLoadingVisible(false);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (layout_loading != null) {
            layout_loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewNoDataBackgroundColor(@ColorInt int color) {
        if (layout_nodata != null) {
            layout_nodata.setBackgroundColor(color);
        }
    }

    private String defaultText(int errorType) {
        int res;
        if (errorType == ApiUtils.ERROR_NETWORK) {
            res = R.string.nonetwork_v2;
        } else if (errorType == ApiUtils.ERROR_SERVER) {
            res = R.string.servicerr_v2;
        } else if (errorType == ApiUtils.ERROR_BUSINESS) {
            res = R.string.serviceexp_v2;
        } else {
            res = R.string.base_nodata_default;
        }
        return layout_nodata.getResources().getString(res);
    }
}

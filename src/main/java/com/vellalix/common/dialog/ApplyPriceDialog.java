/*
 * Shows an AlertDialog holding a decimal price field and posts the typed price through
 * ApiUtils.post. Set the shop and SKU with the chained setters before calling show(). The submit
 * button runs submit(), which checks the value, disables the button and sends the body. On success
 * it marks the price applied and dismisses the dialog; on failure it enables the button again and
 * shows a toast. Both the dismiss listener and the success callback go through report(), so each
 * instance calls the listener at most once.
 */
package com.vellalix.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.alvovo.tools.utils.ToastUtils;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;

/**
 * Asks the dealer for a price of a product whose price is shown only after applying. The user
 * types a price and submits it to 申请价格 (body: RequestParams whose data is
 * {"shopId", "productSkuId", "price"}). The listener hears onApply(true) once the server accepts
 * it, or onApply(false) when the dialog is closed without that.
 */
public class ApplyPriceDialog {

    private final Context context;
    private String shopId;
    private ProductSkuVO skuVO;
    private OnApplyListener onApplyListener;

    private AlertDialog dialog;
    private EditText priceEdit;
    /**
     * Set only in the success callback; the dismiss listener reports this value, so any close
     * before the server accepts reports false.
     */
    private boolean applied;
    /**
     * Guards report(): after the first call, later outcomes are dropped. For example, a success
     * that arrives after the user has already closed the dialog stays reported as false.
     */
    private boolean reported;

    public ApplyPriceDialog(Context context) {
        this.context = context;
    }

    public ApplyPriceDialog mShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }

    public ApplyPriceDialog mSkuVO(ProductSkuVO skuVO) {
        this.skuVO = skuVO;
        return this;
    }

    public ApplyPriceDialog setOnApplyListener(OnApplyListener listener) {
        this.onApplyListener = listener;
        return this;
    }

    public void show() {
        priceEdit = new EditText(context);
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.setHint("请输入期望价格（元）");
        dialog = new AlertDialog.Builder(context)
                .setTitle("申请价格")
                .setView(priceEdit)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", null)
                .create();
        // Every close ends here: cancel, back key, outside touch, or the dismiss() called after
        // success.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                report(applied);
            }
        });
        dialog.show();
        // Set after show() so a click does not close the dialog before the server has answered.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        double price;
        // Empty or non-numeric text throws NumberFormatException and becomes 0, so it gets the
        // same toast as a zero or negative price; "12.5" passes as 12.5.
        try {
            price = Double.parseDouble(priceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            ToastUtils.show(context, "请输入正确的价格");
            return;
        }
        ApplyPriceBody body = new ApplyPriceBody();
        body.shopId = shopId;
        // productSkuId is read as an Object and turned to text with String.valueOf, so a numeric
        // id 1001 is sent as "1001"; a missing VO or id sends null.
        Object skuId = skuVO == null ? null : skuVO.productSkuId;
        body.productSkuId = skuId == null ? null : String.valueOf(skuId);
        body.price = price;
        final View submitButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Disabled while the request runs so a second tap cannot post twice; only failed() enables
        // it again.
        submitButton.setEnabled(false);
        ApiUtils.post(context, ApiUrls.申请价格.getUrl(context), new RequestParams(context, body),
                new BaseModelCallback<RSBase>() {
                    @Override
                    public void success(RSBase rsBase) {
                        applied = true;
                        // If the user closed the dialog during the request, dismissing it again
                        // would not reach the dismiss listener, so report(true) is called
                        // directly; it does nothing if that close already reported.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        } else {
                            report(true);
                        }
                    }

                    @Override
                    public void failed(int errorType, Exception e, RSBase appendData) {
                        submitButton.setEnabled(true);
                        // Shows the server's desc when present; a null appendData or a null or
                        // empty desc falls back to the generic message, and the dialog stays open
                        // for another try.
                        boolean hasDesc = appendData != null && appendData.desc != null && !appendData.desc.isEmpty();
                        ToastUtils.show(context, hasDesc ? appendData.desc : "申请失败，请稍后重试");
                    }
                });
    }

    /** Tells the listener once. */
    private void report(boolean success) {
        if (!reported) {
            reported = true;
            if (onApplyListener != null) {
                onApplyListener.onApply(success);
            }
        }
    }

    /** Request data of 申请价格. */
    static class ApplyPriceBody {
        String shopId;
        String productSkuId;
        double price;
    }

    public interface OnApplyListener {
        /** success: the application was accepted by the server. */
        void onApply(boolean success);
    }
}

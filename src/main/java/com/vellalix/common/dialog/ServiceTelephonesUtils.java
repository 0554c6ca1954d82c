/*
 * Takes a list of service numbers and hands one to the system dialer. A null or empty list only
 * shows a toast, and a single number is dialled at once. Several numbers are shown as an
 * AlertDialog list, and tapping a row dials that entry. Every path that places a call ends in
 * dial(), which builds the tel: intent.
 */
package com.vellalix.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alvovo.tools.utils.ToastUtils;

import java.util.List;

/**
 * Calls the dealer's customer service: one number opens the dialer at once, several are offered
 * in a chooser first.
 */
public class ServiceTelephonesUtils {

    private final Context context;

    public ServiceTelephonesUtils(Context context) {
        this.context = context;
    }

    public void onCallContactService(List<String> phones) {
        if (phones == null || phones.isEmpty()) {
            ToastUtils.show(context, "暂无客服电话");
            return;
        }
        if (phones.size() == 1) {
            dial(phones.get(0));
            return;
        }
        // The array keeps the list's order, so which in the click callback indexes the number
        // shown on that row.
        final String[] items = phones.toArray(new String[0]);
        new AlertDialog.Builder(context)
                .setTitle("联系客服")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dial(items[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the dialer with the number filled in (no call permission needed). */
    private void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "无法拨打电话");
        }
    }
}

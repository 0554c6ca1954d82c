/*
 * Stand-in for the mall's coupon-centre page (领券中心) of a dealer shop: a plain fragment showing
 * the coupon-centre text on the background colour passed in "params_arg_set_bg".
 */
package com.vellalix.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DealerCouponsObtainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("领券中心");
        Bundle args = getArguments();
        if (args != null && args.getInt("params_arg_set_bg") != 0) {
            text.setBackgroundColor(ContextCompat.getColor(getContext(), args.getInt("params_arg_set_bg")));
        }
        return text;
    }
}

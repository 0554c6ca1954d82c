/* Stand-in for the mall's combination-product detail page: shows the CombineDetailDatas JSON it was opened with. */
package com.mirito.shopmall.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HostCombineDetailActivity extends Activity {
    public static final String EXTRA_DETAIL = "combine_detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("组合详情\n" + getIntent().getStringExtra(EXTRA_DETAIL));
        setContentView(text);
    }
}

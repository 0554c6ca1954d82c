/*
 * Stand-in for the mall's product-detail module: shows the ProductDetail JSON it was opened with
 * and answers its caller with the row position and a new product state.
 */
package com.mirito.shopmall.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.tools.ApiConstants;

public class HostProductDetailActivity extends Activity {
    public static final String EXTRA_DETAIL = "product_detail";
    public static final String KEY_POSITION = "product_detail_position";
    public static final String KEY_STATE = "product_detail_state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String json = getIntent().getStringExtra(EXTRA_DETAIL);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("商品详情");
        TextView detail = new TextView(this);
        detail.setText(json);
        final EditText state = new EditText(this);
        state.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        state.setHint("新的商品状态");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetail product = new Gson().fromJson(json, ProductDetail.class);
                String text = state.getText().toString().trim();
                Intent result = new Intent();
                result.putExtra(KEY_POSITION, product != null ? product.position : -1);
                result.putExtra(KEY_STATE, text.isEmpty() ? ApiConstants.ProductState.未知.state : Integer.parseInt(text));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(title);
        layout.addView(detail);
        layout.addView(state);
        layout.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}

/*
 * Stand-in for the mall's cart module page: lists the lines of the local cart (YDatabase) by shop,
 * with each shop's amount and count, as opened by ShopCartUtil.jumpShopCar.
 */
package com.mirito.shopmall.host.cart;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantarix.util.Tools;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.vellalix.common.tools.ShopCartUtil;

import java.util.List;

public class ShopCartActivity extends Activity {

    private LinearLayout lines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YDatabase.init(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra(ShopCartUtil.EXTRA_SHOW_BACK, false)) {
            TextView back = new TextView(this);
            back.setText("返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            layout.addView(back);
        }
        TextView title = new TextView(this);
        title.setText("购物车");
        layout.addView(title);
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        layout.addView(lines);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLines();
    }

    /** One text per line, a shop header before each shop's lines and its total after them. */
    private void showLines() {
        lines.removeAllViews();
        YDatabase database = YDatabase.getInstance();
        List<ShopCartCache> cart = database.queryShopCart();
        if (cart.isEmpty()) {
            addText("购物车还是空的");
            return;
        }
        String shopId = null;
        for (int i = 0; i < cart.size(); i++) {
            ShopCartCache line = cart.get(i);
            if (i == 0 || !TextUtils.equals(line.shopId, shopId)) {
                shopId = line.shopId;
                addText("店铺 " + shopId);
            }
            int count = line.getQuantity() + line.getExtraQuantity();
            addText("商品 " + line.skuId + "  ¥" + Tools.formatDouble(line.price) + " x " + count);
            if (i == cart.size() - 1 || !TextUtils.equals(cart.get(i + 1).shopId, shopId)) {
                String[] total = database.queryShopCartTotal(shopId, null);
                addText("合计 ¥" + total[0] + "  共" + total[1] + "件");
            }
        }
    }

    private void addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        lines.addView(view);
    }
}

/*
 * Caches the title text, check-mark image and divider views found in one list row's layout, so
 * code reusing that row need not look them up again.
 */
package com.mirito.shopmall.product.store.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.product.store.R;

public class ItemScreenViewHolder {
    public TextView titleView;
    public ImageView checkedImage;
    public TextView dividerView;

    /**
     * Each field stays null if the given view has no child with the matching id.
     */
    public ItemScreenViewHolder(View convertView) {
        titleView = convertView.findViewById(R.id.tv_search_sort_title);
        checkedImage = convertView.findViewById(R.id.im_search_sort_checked);
        dividerView = convertView.findViewById(R.id.tv_search_sort_divider);
    }
}

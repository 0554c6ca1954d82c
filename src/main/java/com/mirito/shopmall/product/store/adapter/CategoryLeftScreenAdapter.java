/*
 * Backs a single-choice list of SearchCategoryVO items, each drawn in a recycled item_search_sort
 * row through ItemScreenViewHolder. The selected row gets a white background and black text, and
 * the other rows get a transparent background and gray text. setCategories replaces the list
 * outright. selectedPosition starts at 0 until setSelectedPosition changes it.
 */
package com.mirito.shopmall.product.store.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellalix.common.rsbean.SearchCategoryVO;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftScreenAdapter extends BaseAdapter {
    private Context context;
    private List<SearchCategoryVO> categories;
    /**
     * Not clamped; an index outside the list matches no row, so nothing is drawn as selected.
     */
    private int selectedPosition;

    public CategoryLeftScreenAdapter(Context context) {
        this.context = context;
        categories = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder holder;
        // New rows are inflated and tagged once; recycled rows get their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            holder = new ItemScreenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemScreenViewHolder) convertView.getTag();
        }

        SearchCategoryVO product = categories.get(position);
        boolean isSelected = selectedPosition == position;

        holder.titleView.setText(product.categoryName);
        holder.titleView.setTextColor(resolveColor(isSelected ? R.color.textblack_v2 : R.color.textgray1_v2));
        // The check mark and the divider are hidden on every row, so selection shows only through
        // the text color and the row background.
        holder.checkedImage.setVisibility(View.INVISIBLE);
        holder.dividerView.setVisibility(View.INVISIBLE);
        // The background is set on both branches because a recycled row keeps the last color it
        // was given.
        convertView.setBackgroundColor(resolveColor(isSelected ? R.color.white_v2 : R.color.transparent));
        return convertView;
    }

    public void setCategories(List<SearchCategoryVO> categories) {
        List<SearchCategoryVO> list = categories;
        // Null clears the list. No leading entry is added here, so an empty input leaves the list
        // empty.
        if (categories == null) {
            list = new ArrayList<>();
        }

        this.categories.clear();
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // show only after another setCategories call.
        this.categories.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws all rows so both the old and the new selection repaint.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int resolveColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }
}

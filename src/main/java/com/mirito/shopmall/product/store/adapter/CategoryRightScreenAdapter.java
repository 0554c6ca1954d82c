/*
 * Backs a single-choice list of SonSearchCategoryVO entries, using the same recycled
 * item_search_sort rows and the same red check-mark styling as the brand list. Any entry whose
 * name begins with a fixed prefix is shown as that prefix alone. setCategories guarantees at least
 * one row by inserting a placeholder entry when it gets null or an empty list. selectedPosition
 * starts at 0.
 */
package com.mirito.shopmall.product.store.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellalix.common.rsbean.SonSearchCategoryVO;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightScreenAdapter extends BaseAdapter {
    private Context context;
    private List<SonSearchCategoryVO> categories;
    /**
     * Not range-checked; an index with no matching position leaves every row unhighlighted.
     */
    private int selectedPosition;

    public CategoryRightScreenAdapter(Context context) {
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
        // Inflate and tag only for fresh rows; recycled rows reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            holder = new ItemScreenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemScreenViewHolder) convertView.getTag();
        }

        SonSearchCategoryVO product = categories.get(position);
        boolean isSelected = selectedPosition == position;

        // A name that begins with the literal prefix is cut down to exactly that prefix.
        // categoryName must be non-null, or startsWith throws.
        String name = product.categoryName.startsWith("全部") ? "全部" : product.categoryName;
        holder.titleView.setText(name);
        holder.titleView.setTextColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.textblack_v2));
        holder.checkedImage.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // The last row has no divider: with 4 entries, position 3 gives 3 + 1 == 4.
        holder.dividerView.setVisibility(position + 1 == categories.size() ? View.INVISIBLE : View.VISIBLE);
        holder.dividerView.setBackgroundColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.divider_v2));
        return convertView;
    }

    public void setCategories(List<SonSearchCategoryVO> categories) {
        List<SonSearchCategoryVO> list = categories;
        if (list == null) {
            list = new ArrayList<>();
        }
        // An empty list gets one placeholder entry, so the adapter is never empty after this call.
        // If the caller passed an empty list, the placeholder is added to the caller's own list
        // object.
        if (list.isEmpty()) {
            list.add(new SonSearchCategoryVO(null, "全部"));
        }

        this.categories.clear();
        // Entries are copied into the held list, so later changes to the caller's list are not
        // seen until setCategories runs again.
        this.categories.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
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

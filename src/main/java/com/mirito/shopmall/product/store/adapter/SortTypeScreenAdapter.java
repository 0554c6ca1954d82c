/*
 * Backs a single-choice list of SearchProductsScreenView.ProductSortType entries, showing each
 * label in a recycled item_search_sort row through ItemScreenViewHolder. Styling matches the brand
 * list: red text, a check mark and a red divider for the selected row, black text and the normal
 * divider for the rest, and no divider under the last row. selectedPosition starts at 0 and
 * changes only through setSelectedPosition.
 */
package com.mirito.shopmall.product.store.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.viewholder.ItemScreenViewHolder;
import com.mirito.shopmall.product.store.widget.SearchProductsScreenView;

import java.util.ArrayList;
import java.util.List;

public class SortTypeScreenAdapter extends BaseAdapter {
    private Context context;
    private List<SearchProductsScreenView.ProductSortType> sortTypes;
    /**
     * Any int is accepted; a value with no matching position highlights nothing.
     */
    private int selectedPosition;

    public SortTypeScreenAdapter(Context context) {
        this.context = context;
        sortTypes = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return sortTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return sortTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder holder;
        // Inflate and tag only when there is no view to recycle; otherwise the tagged holder is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            holder = new ItemScreenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemScreenViewHolder) convertView.getTag();
        }

        SearchProductsScreenView.ProductSortType product = sortTypes.get(position);
        boolean isSelected = selectedPosition == position;

        holder.titleView.setText(product.label);
        holder.titleView.setTextColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.textblack_v2));
        holder.checkedImage.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // The last row hides its divider: with 2 sort types, position 1 gives 1 + 1 == 2.
        holder.dividerView.setVisibility(position + 1 == sortTypes.size() ? View.INVISIBLE : View.VISIBLE);
        holder.dividerView.setBackgroundColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.divider_v2));
        return convertView;
    }

    public void setSortTypes(List<SearchProductsScreenView.ProductSortType> sortTypes) {
        // A null argument is ignored and keeps the current entries, where the other screen
        // adapters treat null as empty; an empty list still clears them.
        if (sortTypes != null) {
            this.sortTypes.clear();
            this.sortTypes.addAll(sortTypes);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Not clamped, so the caller must pass an existing index for a row to show as selected.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int resolveColor(@ColorRes int resId) {
        // Uses the context given to the constructor, through ContextCompat.
        return ContextCompat.getColor(context, resId);
    }
}

/*
 * Backs a single-choice brand list. setBrands rebuilds the list with a fixed leading entry, and
 * getView fills recycled item_search_sort rows through ItemScreenViewHolder. The selected row gets
 * red text, a visible check mark and a red divider; the other rows get black text and the standard
 * divider color. selectedPosition starts at 0, so the leading entry is highlighted until
 * setSelectedPosition changes it.
 */
package com.mirito.shopmall.product.store.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellalix.common.rsbean.BrandVO;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.viewholder.ItemScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandScreenAdapter extends BaseAdapter {
    private Context context;
    private List<BrandVO> brands;
    /**
     * Any int is accepted; a value outside the list matches no position, so no row is highlighted.
     */
    private int selectedPosition;

    public BrandScreenAdapter(Context context) {
        this.context = context;
        brands = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemScreenViewHolder holder;
        // A holder is inflated and tagged only for a new row; recycled rows reuse the tag, so the
        // tag must stay an ItemScreenViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort, parent, false);
            holder = new ItemScreenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemScreenViewHolder) convertView.getTag();
        }

        BrandVO product = brands.get(position);
        boolean isSelected = selectedPosition == position;

        holder.titleView.setText(product.brandName);
        holder.titleView.setTextColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.textblack_v2));
        holder.checkedImage.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // Hides the divider under the last row: with 3 entries, position 2 gives 2 + 1 == 3.
        holder.dividerView.setVisibility(position + 1 == brands.size() ? View.INVISIBLE : View.VISIBLE);
        holder.dividerView.setBackgroundColor(resolveColor(isSelected ? R.color.red0_v2 : R.color.divider_v2));
        return convertView;
    }

    public void setBrands(List<BrandVO> brands) {
        List<BrandVO> list = brands;
        // A null list is treated as empty, which leaves only the leading entry.
        if (brands == null) {
            list = new ArrayList<>();
        }

        this.brands.clear();
        // The leading entry always goes to index 0, so incoming brands shift by one: the first
        // brand passed in shows at position 1.
        this.brands.add(new BrandVO(null, "全部品牌", false));
        this.brands.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws every row so the previous selection loses its highlight.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Resolves a color resource against the constructor's context through ContextCompat, which
     * works across API levels.
     */
    private int resolveColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }
}

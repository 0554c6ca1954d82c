package com.vellalix.productnew.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row holder that keeps the row's context for its subclasses and adapters.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }
}

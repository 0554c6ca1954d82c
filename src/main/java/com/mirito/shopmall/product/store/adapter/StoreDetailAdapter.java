/*
 * Shows a store's detail page as a list that mixes two kinds of rows, chosen per entry by its type
 * field. Plain rows show a title and value, and some can be tapped to place a call. The details
 * row holds a horizontal strip of store images, which a nested StoreImageAdapter fills, plus an
 * HTML description and a link to a web page. setItems replaces the whole list and redraws it, and
 * each bind reads only the entry at its position.
 */
package com.mirito.shopmall.product.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.dialog.ServiceTelephonesUtils;
import com.vellalix.common.model.WebModel;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.model.StoreDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each StoreDetailItem's type selects its row: TYPE_ITEM inflates store_item_store_detail and
 * TYPE_DETAILS inflates store_item_store_detail_desc.
 */
public class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0x01;
    public static final int TYPE_DETAILS = 0x02;
    private List<StoreDetailItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Created lazily on the first qualifying tap, from that view's context, and then reused for
     * later taps.
     */
    private ServiceTelephonesUtils serviceTelephonesUtils;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is built only for TYPE_ITEM or TYPE_DETAILS, so an entry's type must hold one
        // of these two values.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_store_detail, parent, false);
            holder = new ItemHolder(itemView);
        } else if (viewType == TYPE_DETAILS) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_store_detail_desc, parent, false);
            holder =  new DetailsItemHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemHolder){
            ItemHolder itemHolder = (ItemHolder) holder;
            // Captured as final so the click listener acts on the entry bound now; a recycled view
            // gets a new listener on each bind.
            final StoreDetailItem item = items.get(position);
            itemHolder.bind(items.get(position),position,getItemCount());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does something only when the entry is both expanded (its call icon is
                    // shown) and showDivider (its value is drawn in blue); other rows ignore taps.
                    if(item.expanded && item.showDivider) {//点击拨打这个电话
                        if(serviceTelephonesUtils == null){
                            serviceTelephonesUtils = new ServiceTelephonesUtils(v.getContext());
                        }
                        //onCallContactService ，调用这个方法前 StoreDetailItem 对象必须 expanded 属性为true 且 showDivider为true
                        serviceTelephonesUtils.onCallContactService(item.tags);
                    }
                }
            });
        }else if(holder instanceof DetailsItemHolder){
            DetailsItemHolder itemHolder = (DetailsItemHolder) holder;
            itemHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to TYPE_ITEM, and in-range positions return the
        // entry's type unchanged.
        if(position < 0 || position >= items.size())return TYPE_ITEM;
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * show only after another setItems call; passing null leaves the adapter empty.
     */
    public void setItems(List<StoreDetailItem> items) {
        this.items.clear();
        if(items != null){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String data);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView contentView;
        ImageView callPhoneView;
        View lineView;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_content_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            callPhoneView = (ImageView) itemView.findViewById(R.id.iv_call_phone);
            lineView = itemView.findViewById(R.id.line);
        }

        /**
         * pos and count decide the divider: with 4 rows, only pos 3 (count - 1) hides its line.
         */
        public void bind(StoreDetailItem item, int pos, int count){
            nameView.setText(item.title);
            contentView.setText(item.subtitle);
            // showDivider picks the value colour, text_blue2 versus text_black_666, and expanded
            // toggles the phone icon. The tap rule in onBindViewHolder depends on both.
            contentView.setTextColor(contentView.getContext().getResources().getColor(
                    item.showDivider ? R.color.text_blue2 : R.color.text_black_666));
            callPhoneView.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            lineView.setVisibility(pos == count - 1 ? View.GONE : View.VISIBLE);
        }
    }

    static class DetailsItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        StoreImageAdapter imageAdapter;
        TextView descView;
        View moreView;

        public DetailsItemHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view_store_img);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            imageAdapter = new StoreImageAdapter();
            recyclerView.setAdapter(imageAdapter);
            descView = itemView.findViewById(R.id.tv_store_desc);
            moreView = itemView.findViewById(R.id.tv_more);
        }

        public void bind(final StoreDetailItem item){
            // The image strip is hidden when graphics is null or empty, but the list is still
            // handed to the image adapter.
            recyclerView.setVisibility(item.graphics != null && !item.graphics.isEmpty() ? View.VISIBLE : View.GONE);
            imageAdapter.setGraphics(item.graphics);
            // setGraphics only swaps the list, so this notify is what makes the strip redraw for
            // the newly bound entry.
            imageAdapter.notifyDataSetChanged();

            // actionUrl is rendered as HTML text, and nullToEmpty keeps fromHtml from getting
            // null; the view is hidden when the text is blank.
            descView.setText(Html.fromHtml(StringUtil.nullToEmpty(item.actionUrl)));
            descView.setVisibility(StringUtil.isBlank(item.actionUrl) ? View.GONE : View.VISIBLE);
            // The "more" link appears only when description is non-blank, and the click handler
            // checks this again before opening description as the page URL.
            moreView.setVisibility(StringUtil.isBlank(item.description) ? View.GONE : View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!StringUtil.isBlank(item.description)){
                        Context context = moreView.getContext();
                        Intent intent =new Intent(context, BaseRedirectWebViewActivity.class);
                        WebModel webModel = new WebModel();
                        webModel.setUrl(item.description);
                        webModel.setTitle("经销商介绍");
                        intent.putExtra("web_data", webModel);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

}

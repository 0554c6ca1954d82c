/*
 * Renders a RecyclerView of stores. Each card shows the shop name above a three-column grid of
 * product SKUs, filled by a nested ProductAdapter. setShops replaces the shop list and appendShops
 * extends it; both call updateProduct on each incoming LocalStoreVO before storing it. Tapping a
 * card fills a RouterRules store detail format string with false and the shop, turned into a
 * ShopVO and encoded by ShopCartStringUtil.getUTF8Json, then navigates there through
 * ZenderixRouter. Touches on the inner product grid are handed to the card view, so taps there
 * reach the same click handler.
 */
package com.mirito.shopmall.product.store.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.ShopVO;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.GridItemDecoration;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.model.LocalStoreVO;
import com.lantarix.util.Tools;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalStoreAdapter extends RecyclerView.Adapter<LocalStoreAdapter.ItemStoreViewHolder> {
    /**
     * The adapter owns this list; setShops and appendShops copy entries into it rather than
     * keeping the caller's list.
     */
    private List<LocalStoreVO> shops = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull ItemStoreViewHolder holder,
                                 int position) {
        bindItemStoreViewHolder(holder, position);
    }

    @NonNull
    @Override
    public ItemStoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                  int viewType) {
        return createItemStoreViewHolder(parent, viewType);
    }

    @NonNull
    public ItemStoreViewHolder createItemStoreViewHolder(@NonNull ViewGroup parent,
                                                         int viewType) {
        return new ItemStoreViewHolder(inflateItemView(parent, R.layout.store_item_local_store));
    }

    public void bindItemStoreViewHolder(@NonNull final ItemStoreViewHolder holder,
                                        int position) {
        final LocalStoreVO shop = shops.get(position);
        holder.nameView.setText(shop.shopName);
        // A new ProductAdapter is made on every bind, so a recycled card always shows the grid of
        // the shop now at this position.
        holder.productList.setAdapter(new ProductAdapter(shop.productSkuList));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The format string is filled with false and the encoded ShopVO, in that order.
                // Only shopId and shopName are carried, because toShopVO copies nothing else.
                String url = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false, ShopCartStringUtil.getUTF8Json(toShopVO(shop)));
                ZenderixRouter.getClient(holder.mContext).build(url)
                        .navigate();
            }
        });
    }

    /**
     * Copies just shopId and shopName into a fresh ShopVO; every other field keeps its default.
     */
    private ShopVO toShopVO(LocalStoreVO source) {
        ShopVO shopVO = new ShopVO();
        shopVO.shopId = source.shopId;
        shopVO.shopName = source.shopName;
        return shopVO;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    private View inflateItemView(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public void setShops(List<LocalStoreVO> shops) {
        this.shops.clear();
        appendShops(shops);
    }

    public void appendShops(List<LocalStoreVO> shops) {
        // Read before appending so the insert range starts at the old end of the list.
        int previousCount = this.shops.size();
        if (shops != null) {
            for (LocalStoreVO shop : shops) {
                // updateProduct runs once per shop as it arrives, not on each bind.
                shop.updateProduct();
                this.shops.add(shop);
            }
        }

        // A list that was empty before the call gets a full refresh; this covers every setShops
        // call, since setShops clears first. Otherwise only the new tail is announced: with 10
        // shops and 5 appended, positions 10 to 14 are inserted. A null or empty append to a
        // non-empty list announces a range of zero items.
        if (previousCount == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(previousCount, this.shops.size() - previousCount);
        }
    }

    /**
     * Built once per inflated card. The grid's layout manager, spacing decoration and touch
     * forwarding are set here rather than in bind, so rebinding does not stack extra decorations.
     */
    static class ItemStoreViewHolder extends BaseViewHolder {
        RecyclerView productList;
        TextView nameView;

        private ItemStoreViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            productList = itemView.findViewById(R.id.recycler);
            // Three columns; mContext is read after super(itemView) has run.
            productList.setLayoutManager(new GridLayoutManager(mContext, 3));
            productList.addItemDecoration(new GridItemDecoration.Builder(mContext)
                    .setColorResource(R.color.transparent)
                    .setVerticalSpan(R.dimen.space_12)
                    .setHorizontalSpan(R.dimen.space_12)
                    .setShowLastLine(false).build());
            // Forward touches on the product grid to the item so the whole card stays clickable
            productList.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The card's own onTouchEvent result decides whether the grid consumes the
                    // event.
                    return itemView.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * An inner class, so it can call the outer inflateItemView. It holds one shop's SKU list by
     * reference.
     */
    class ProductAdapter extends RecyclerView.Adapter<ItemProductViewHolder> {
        private List<ProductSkuVO> skus;

        @Override
        public void onBindViewHolder(@NonNull ItemProductViewHolder holder,
                                     int position) {
            bindProductViewHolder(holder, position);
        }

        @NonNull
        @Override
        public ItemProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        int viewType) {
            return createProductViewHolder(parent, viewType);
        }

        private ProductAdapter(List<ProductSkuVO> skus) {
            this.skus = skus;
        }

        @NonNull
        public ItemProductViewHolder createProductViewHolder(@NonNull ViewGroup parent,
                                                             int viewType) {
            return new ItemProductViewHolder(inflateItemView(parent, R.layout.store_item_local_store_product));
        }

        public void bindProductViewHolder(@NonNull ItemProductViewHolder holder,
                                          int position) {
            ProductSkuVO skuVO = skus.get(position);
            ImageLoader.getInstance().displayImage(skuVO.imgUrl, holder.productImage);
            holder.productName.setText(skuVO.getProductNameAndTag(holder.mContext, false));

            // When the parsed price reports gone, the text is cleared on purpose so a recycled
            // cell does not keep another product's price.
            Tools.DisplayPrice price = Tools.DisplayPrice.parse(skuVO.productPrice, 1, true);
            if (!price.isGone()) {
                holder.productPrice.setText(price.priceSpannable1);
            } else {
                holder.productPrice.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // A null SKU list shows as an empty grid instead of throwing.
            return skus != null ? skus.size() : 0;
        }
    }

    static class ItemProductViewHolder extends BaseViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productPrice;

        private ItemProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.iv_picture);
            productName = itemView.findViewById(R.id.tv_product_name);
            productPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}

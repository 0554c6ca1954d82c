/*
 * Lists a store's product SKUs in dealer-style rows and keeps each row's cart count in step with
 * the local cart database. setSkus and appendSkus load SKUs and stamp each one with a count read
 * from the cart cache before it is added. refreshCartNumbers re-reads those counts later. Binding
 * passes the login type, the user state and the listeners into ItemDealerViewHolder, and taps on a
 * row or its apply button go to OnItemClickListener with the SKU.
 */
package com.mirito.shopmall.product.store.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.productnew.adapter.viewholder.ItemDealerViewHolder;
import com.vellalix.productnew.interfaces.OnBatchAddClickListener;
import com.mirito.shopmall.product.store.R;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

public class StoreProductListAdapter extends RecyclerView.Adapter<ItemDealerViewHolder> {

    public List<ProductSkuVO> skus = new ArrayList<>();
    private int loginType;
    private int userState;
    private StoreProductListAdapter.OnItemClickListener onItemClickListener;
    private OnBatchAddClickListener onBatchAddClickListener;
    private YDatabase database;

    public StoreProductListAdapter() {
        // The user state is read once here, so a later change isn't seen by this adapter.
        database = YDatabase.getInstance();
        userState = SPStorage.getUserState();
    }

    @Override
    public void onBindViewHolder(ItemDealerViewHolder holder, int position) {
        bindHolder((ItemDealerViewHolder) holder, position);
    }

    @Override
    public ItemDealerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemDealerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        return new ItemDealerViewHolder(inflateItemView(parent, R.layout.item_dealer_product));
    }

    /**
     * Each bind pushes the current listener, login type and user state into the holder before
     * show, so a recycled holder never keeps another row's settings.
     */
    public void bindHolder(ItemDealerViewHolder holder, final int position) {

        final ProductSkuVO sku = skus.get(position);
        holder.setOnBatchAddClickListener(onBatchAddClickListener);
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.show(sku,false);
        // The holder's in-store view is always hidden in this list.
        holder.getInStoreView().setVisibility(View.GONE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, sku);
                }
            }
        });

        holder.getApply().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemApply(v, position, sku);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    private View inflateItemView(@NonNull ViewGroup parent, @LayoutRes int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * Clearing first leaves oriSize at 0 inside appendSkus, so a replace always triggers a full
     * redraw; passing null just empties the list.
     */
    public void setSkus(List<ProductSkuVO> skus) {
        this.skus.clear();
        appendSkus(skus);
    }
    /**
     * Each SKU gets updateShow and its cart count before it is added. If the list was empty
     * before, it does a full refresh; otherwise it announces only the new range, e.g. 10 existing
     * plus 5 new gives notifyItemRangeInserted(10, 5).
     */
    public void appendSkus(List<ProductSkuVO> skus) {
        int oriSize = this.skus.size();
        if (skus != null) {
            for (ProductSkuVO sku : skus) {
                sku.updateShow();
                updateCurrentNumber(sku);
                this.skus.add(sku);
            }
        }
        if(oriSize == 0){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(oriSize, this.skus.size() - oriSize);
        }
    }

    /**
     * The count is the quantity plus the extra quantity from the cache, for example 3 and 2 give 5,
     * and 0 when the cache has no entry; when the extra quantity is 0 the sum is simply the quantity.
     */
    private void updateCurrentNumber(ProductSkuVO sku) {
        // The cart entry is looked up by the SKU id together with its local source info, so the
        // same SKU from another source has its own count.
        ShopCartCache shopCartCache = database.queryShopCart(sku.productSkuId, sku.getLocalSourceIdInfo());
        if (shopCartCache != null) {
            if (shopCartCache.getExtraQuantity() == 0) {
                sku.mCurrentNumber = shopCartCache.getQuantity();
            } else {
                sku.mCurrentNumber = shopCartCache.getExtraQuantity() + shopCartCache.getQuantity();
            }
        }else {
            sku.mCurrentNumber = 0;
        }
    }

    /**
     * Re-reads the cart cache for every loaded SKU, for example after the cart changes elsewhere,
     * then redraws all rows.
     */
    public void refreshCartNumbers(){
        if(skus == null || skus.isEmpty())return;
        for (ProductSkuVO sku : skus) {
            updateCurrentNumber(sku);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions and ApiConstants.ProductState.未知 are ignored; otherwise the new state
     * is stored on the SKU and only that row is rebound.
     */
    public void updateProductState(int position, int productState){
        if(position < 0 || position >= getItemCount())return;
        if(productState == ApiConstants.ProductState.未知.state)return;
        skus.get(position).productState = productState;
        notifyItemChanged(position);
    }

    /**
     * This setter doesn't notify, so rows already bound keep the old login type until they are
     * bound again.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
    public void setOnBatchAddClickListener(OnBatchAddClickListener onBatchAddClickListener) {
        this.onBatchAddClickListener = onBatchAddClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ProductSkuVO productSku);
        void onItemApply(View view, int position, ProductSkuVO productSku);
    }

}

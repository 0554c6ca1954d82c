/*
 * Stand-in for the mall's home-page module's shop-promotion adapter: loads the shop's promotions
 * through the store's StorePromotionListPresenterImpl (all pages) and binds them with
 * ItemStorePromotionViewHolder.
 */
package com.mirito.shopmall.host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mirito.shopmall.product.store.R;
import com.mirito.shopmall.product.store.adapter.viewholder.ItemStorePromotionViewHolder;
import com.mirito.shopmall.product.store.mvp.contract.StorePromotionListContract;
import com.mirito.shopmall.product.store.mvp.presenter.StorePromotionListPresenterImpl;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HostPromotionAdapter extends DelegateAdapter.Adapter<ItemStorePromotionViewHolder> {
    private static final int PAGE_SIZE = 20;

    private final List<PromotionVO> promotions = new ArrayList<>();

    /** Delivers the adapter once the first page has promotions, null when the shop has none or the request fails. */
    public static void load(final Context context, final String shopId, final RouterCallback callback) {
        final HostPromotionAdapter adapter = new HostPromotionAdapter();
        final StorePromotionListPresenterImpl presenter = new StorePromotionListPresenterImpl();
        presenter.attach(new StorePromotionListContract.View() {
            private int page = 1;

            @Override
            public void showPromotions(RSBaseDataList<PromotionVO> result) {
                List<PromotionVO> data = result != null && result.data != null ? result.data : new ArrayList<PromotionVO>();
                adapter.promotions.addAll(data);
                if (page == 1) {
                    ZenderixRouter.deliver(callback, adapter.promotions.isEmpty() ? null : adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (data.size() >= PAGE_SIZE) {
                    presenter.requestPromotions(shopId, ++page, PAGE_SIZE);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (page == 1) ZenderixRouter.deliver(callback, null);
            }

            @Override
            public void onShowToast(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, context);
        presenter.requestPromotions(shopId, 1, PAGE_SIZE);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ItemStorePromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemStorePromotionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_item_store_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemStorePromotionViewHolder holder, int position) {
        PromotionVO promotion = promotions.get(position);
        holder.bindPromotion(promotion);
        // Counts down to the start of a coming promotion or to the end of a running one.
        long now = System.currentTimeMillis();
        long start = time(promotion.startTime);
        long end = time(promotion.endTime);
        boolean coming = start > now;
        holder.bindCountDown(coming || end > now, promotion, coming ? "距开始" : "距结束");
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}

/*
 * Binds one marketing promotion to a RecyclerView row: its name, a large picture loaded through
 * the shared ImageLoader, a description, an optional user-level tag and an optional countdown. The
 * constructor finds every view once and keeps it in a field, so the row can be recycled and bound
 * again without new lookups. bindPromotion and bindCountDown are independent calls. The caller
 * decides whether the countdown shows and supplies its text, while the promotion supplies the
 * start and end times.
 */
package com.mirito.shopmall.product.store.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductTagItemVO;
import com.vellalix.common.rsbean.PromotionVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.TimeCountDownTextView;
import com.mirito.shopmall.product.store.R;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.List;

/**
 * 列表项 - 营销活动
 */
public class ItemStorePromotionViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private ImageView moreIconView;
    private TimeCountDownTextView countDownView;
    private TextView levelTagMsgView;
    private LinearLayout levelTagLayout;
    private ImageView largePictureView;
    private TextView descView;

    /**
     * Shared singleton loader, fetched once per holder.
     */
    private ImageLoader imageLoader;

    public ItemStorePromotionViewHolder(View view) {
        super(view);

        nameView = view.findViewById(R.id.tv_sale_name);
        moreIconView = view.findViewById(R.id.iv_sale_more_icon);
        countDownView = view.findViewById(R.id.tv_sale_count_down);
        levelTagMsgView = view.findViewById(R.id.tv_activity_user_level_tag_msg);
        levelTagLayout = view.findViewById(R.id.layout_activity_user_level_tag);
        largePictureView = view.findViewById(R.id.iv_sale_large_picture);
        descView = view.findViewById(R.id.tv_sale_desc);

        imageLoader = ImageLoader.getInstance();

        // Lets the picture keep its image's aspect ratio when its bounds are measured.
        largePictureView.setAdjustViewBounds(true);
    }

    /**
     * Expects the picture's parent to be a LinearLayout, otherwise the cast throws; on a
     * 1080-pixel-wide screen the height becomes 360 pixels.
     */
    private void setPictureHeight(Context context) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) largePictureView.getLayoutParams();
        // 图片高度为屏幕宽度的三分之一
        layoutParams.height = DisplayUtil.getWidthPixels(context) / 3;
        largePictureView.setLayoutParams(layoutParams);
    }

    public void bindPromotion(PromotionVO promotionVO) {
        nameView.setText(promotionVO.name);
        imageLoader.displayImage(promotionVO.imgUrl, largePictureView);
        descView.setText(promotionVO.desc);

        List<ProductTagItemVO> productTags = promotionVO.productTags;
        // A null or empty tag list hides the whole tag layout; otherwise only the first tag's
        // detail is shown and any further tags are ignored.
        if (productTags != null && !productTags.isEmpty()) {
            levelTagLayout.setVisibility(View.VISIBLE);
            ProductTagItemVO productTag = productTags.get(0);
            levelTagMsgView.setText(productTag.tagDetail);
        } else {
            levelTagLayout.setVisibility(View.GONE);
        }
    }

    public void bindCountDown(boolean showCountDown, PromotionVO promotionVO, String countDownDesc) {
        if (showCountDown) {
            countDownView.setTipsStrType(TimeCountDownTextView.TipsStrType.简单提示.type);
            countDownView.setText(countDownDesc, promotionVO.startTime, promotionVO.endTime);
            countDownView.setVisibility(View.VISIBLE);
        } else {
            countDownView.setVisibility(View.GONE);
        }
    }
}

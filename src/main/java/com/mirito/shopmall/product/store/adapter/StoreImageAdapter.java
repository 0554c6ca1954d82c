/*
 * Fills the horizontal image strip on the store detail page with one tile per GraphicsVO, which
 * can be a still image or a video. setGraphics only stores the list, so the caller must notify
 * afterwards. bindItem loads the tile's URL and shows a play icon for videos. Tapping a tile
 * routes to playVideo or showImage, which open a web page or a full-screen image viewer.
 */
package com.mirito.shopmall.product.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.GraphicsVO;
import com.vellalix.products.activity.ProductImageDisplayActivity;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.product.store.R;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺图片
 */
public class StoreImageAdapter extends RecyclerView.Adapter<StoreImageAdapter.ItemViewHolder> {

    /**
     * May be null until setGraphics is called, and getItemCount treats null as zero tiles.
     */
    protected List<GraphicsVO> graphics;



    public StoreImageAdapter() {
    }



    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The change isn't announced to the RecyclerView, so the caller calls a notify method after
     * this.
     */
    public void setGraphics(List<GraphicsVO> graphics) {
        this.graphics = graphics;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.store_details_item_image, parent, false));
    }

    public void bindItem(final ItemViewHolder holder, int position) {
        // Positions outside the list leave the holder as it is.
        if(position < 0 || position >= graphics.size())return;

        final GraphicsVO graphic = graphics.get(position);
        // A null entry or blank URL clears the recycled holder's old image, icon and click handler.
        if(graphic == null|| StringUtil.isBlank(graphic.graphicUrl)){
            holder.videoPlayView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(null, holder.imageView);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // isVideoType decides both the play overlay here and, on tap, whether the URL opens as a
        // video page or in the image viewer.
        holder.videoPlayView.setVisibility(graphic.isVideoType() ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(graphic.graphicUrl, holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtil.isBlank(graphic.graphicUrl)){
                    if(graphic.isVideoType()){
                        playVideo(holder.imageView.getContext(),graphic.graphicUrl);
                    }else{
                        showImage(holder.imageView.getContext(),graphic.graphicUrl);
                    }
                }
            }
        });
    }

    /**
     * The video URL is wrapped in a WebModel and sent under the "web_data" extra to the web view
     * activity, with a fixed page title.
     */
    public void playVideo(Context context, String videoUrl) {
        if(StringUtil.isBlank(videoUrl))return;
        Intent intent =new Intent(context, BaseRedirectWebViewActivity.class);
        WebModel webModel = new WebModel();
        webModel.setUrl(videoUrl);
        webModel.setTitle("视频播放");
        intent.putExtra("web_data", webModel);
        context.startActivity(intent);
    }

    /**
     * The viewer gets a one-item "images" list and starts at "position" 0. A blank URL shows a
     * toast instead.
     */
    public void showImage(Context context, String bigImgUrl) {
        if(StringUtil.isBlank(bigImgUrl)){
            ToastUtils.show(context,"获取图片失败");
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(bigImgUrl);
        Intent intent = new Intent(context, ProductImageDisplayActivity.class);
        intent.putExtra("position", 0);
        intent.putStringArrayListExtra("images", images);
        context.startActivity(intent);
    }

    /**
     * Zero when graphics is null, so onBindViewHolder is never reached with a null list.
     */
    public int getItemCount() {
        return graphics == null ? 0 : graphics.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public ImageView imageView, videoPlayView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            imageView = itemView.findViewById(R.id.iv_product_img);
            videoPlayView = itemView.findViewById(R.id.img_video_play);
        }

    }
}

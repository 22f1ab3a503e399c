/*
 * Supplies banner pages for the youth banner library from a list of image address strings.
 * onCreateHolder builds each page as a full-size ImageView. onBindView loads that page's string
 * into it with Glide.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<String, BannerAdapter.BannerViewHolder> {

    private Context mContext;

    public BannerAdapter(List<String> datas, Context context) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both axes makes each page fill the banner.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // The crop runs before the rounding, so the 20-pixel corner radius is cut from the already
        // cropped image. dontAnimate shows the loaded image without a fade.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20));
        Glide.with(mContext).load(data).centerCrop()

                .dontAnimate().apply(options).into(holder.imageView);

    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}

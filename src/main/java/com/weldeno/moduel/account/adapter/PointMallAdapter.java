/*
 * Shows the points mall as cards with an image, name, price and remaining stock, using a portrait
 * or landscape card layout chosen from the session orientation. The price text depends on the
 * item's payType: 1 means points only, and 2 means points plus a cash amount whose currency suffix
 * depends on the SDK_Language value read through MetaDataUtil. Card taps go to the listener set
 * with setOnPointMallItemListener, which receives the item and its position. setNewData replaces
 * the list, and clearData empties it in place; both redraw every card.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldeno.listener.OnPointMallItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

public class PointMallAdapter extends RecyclerView.Adapter<PointMallAdapter.ViewHolder> {

    private Activity mContext;
    private List<PointMallBean> mList;
    private OnPointMallItemListener onPointMallItemListener;

    public PointMallAdapter(Activity context, List<PointMallBean> list){
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ?
                R.layout.muu_point_mall_item_por : R.layout.muu_point_mall_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(mList != null && mList.size() > 0){
            // Glide loads the image asynchronously and ties the request to the activity. A reused
            // holder's new load replaces any pending load for that ImageView.
            Glide.with(mContext).load(mList.get(position).getGoodsImgUrl()).into(holder.goodsImg);
            int payType = mList.get(position).getPayType();
            holder.goodsName.setText(mList.get(position).getGoodsName());
            TextMuuUtils.setTextViewStyles(holder.goodsName);
            // Only payType 1 and 2 set goodsPoint; for any other value the view keeps whatever
            // text it already had.
            if(payType == 1){
                // For example, goodsPoint 500 shows "500 " followed by the localized points label.
                holder.goodsPoint.setText(mList.get(position).getGoodsPoint() + " " +
                        ViewUtil.getString(mContext,"string_user_integral_2_4")
                );
            }else if(payType == 2){
                // For example, an item with 500 points and amount 99 reads "500 <points label> +
                // 99 THB" when the value is "th". Any other value, including a missing one, ends
                // the text in " VND".
                if(TextUtils.equals(MetaDataUtil.getKey(mContext, "SDK_Language"), "th")){
                    //泰文
                    holder.goodsPoint.setText(mList.get(position).getGoodsPoint() + " " +
                            ViewUtil.getString(mContext,"string_user_integral_2_4") + " + " +
                            mList.get(position).getAmount() + " THB"
                    );
                }else{
                    //越南
                    holder.goodsPoint.setText(mList.get(position).getGoodsPoint() + " " +
                            ViewUtil.getString(mContext,"string_user_integral_2_4") + " + " +
                            mList.get(position).getAmount() + " VND"
                    );
                }

            }
            // Shows remaining stock over total stock with a full-width colon. For example, surplus
            // 3 and total 10 show "<label>：3 / 10".
            holder.goodsSurplus.setText(ViewUtil.getString(mContext,"string_surplus_2") + "：" +
                    String.valueOf(mList.get(position).getGoodsSurplus()) + " / " +
                    String.valueOf(mList.get(position).getGoodsTotal()));
            holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onPointMallItemListener != null){
                        // Passes the item and position captured when the card was bound.
                        onPointMallItemListener.OnItemCliskListener(mList.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(mList != null && mList.size() > 0){
            return mList.size();
        }else{
            return 0;
        }
    }

    public void setOnPointMallItemListener(OnPointMallItemListener listener){
        this.onPointMallItemListener = listener;
    }

    public void setNewData(List<PointMallBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the caller's list object itself, because the adapter holds the same reference. If the
     * list is null, it only triggers the redraw.
     */
    public void clearData() {
        if(mList != null){
            mList.clear();
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView goodsImg;
        private TextView goodsName;
        private TextView goodsPoint;
        private ConstraintLayout goodsLayout;
        private TextView goodsSurplus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            goodsImg = itemView.findViewById(R.id.goods_img);
            goodsName = itemView.findViewById(R.id.goods_name);
            goodsPoint = itemView.findViewById(R.id.goods_point);
            goodsLayout = itemView.findViewById(R.id.point_mall_layout);
            goodsSurplus = itemView.findViewById(R.id.goods_surplus);
        }
    }
}

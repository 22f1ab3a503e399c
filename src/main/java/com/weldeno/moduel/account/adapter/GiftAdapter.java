/*
 * Turns a list of GiftBean into gift rows showing name, end time, description, the remaining share
 * as percent text and progress bar, and a claim state. onBindViewHolder derives the enabled state,
 * fading and status text from the gift status and remaining quantity. It also attaches a click
 * listener that passes the position and the whole list to OnIteamClickListener. The list and the
 * listener are static fields, so every GiftAdapter instance reads whatever was last set through
 * any constructor, setDataList or setOnItemClick call.
 */
package com.weldeno.moduel.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    /**
     * Static, so it is shared by all instances and outlives any one adapter.
     */
    private static List<GiftBean> giftList;

    private Activity activity;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView giftName;
        TextView endTime;
        TextView surplusQuantity;
        ProgressBar giftSurplusQuantityPb;
        ConstraintLayout nodataConstLayout;
        TextView receiveImg;
        TextView giftNameTvTitle;
        TextView deadlineTimeTvTitle;
        TextView receiveStatusTv;
        TextView giftDescription;
        ConstraintLayout itemLayout;
        ImageView noReceiveImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            giftName = itemView.findViewById(R.id.all_gift_name_tv);
            endTime = itemView.findViewById(R.id.all_gift_time_tv);
            surplusQuantity = itemView.findViewById(R.id.gift_surplus_quantity);
            giftSurplusQuantityPb = itemView.findViewById(R.id.gift_surplus_quantity_pb);
            giftNameTvTitle = itemView.findViewById(R.id.gift_name_tv_title);
            deadlineTimeTvTitle = itemView.findViewById(R.id.deadline_time_tv_title);
            nodataConstLayout = itemView.findViewById(R.id.cons_layout_invalid);
            receiveImg = itemView.findViewById(R.id.gift_receive_btn);
            receiveStatusTv = itemView.findViewById(R.id.gift_recevie_status_tv);
            giftDescription = itemView.findViewById(R.id.gift_content_tv);
            itemLayout = itemView.findViewById(R.id.receive_layout);
            noReceiveImg = itemView.findViewById(R.id.no_receive_img);
        }
    }

    /**
     * Also static and shared, so setOnItemClick on any instance replaces the listener for all of
     * them.
     */
    private static OnIteamClickListener onRecyclerClickListener;

    public interface OnIteamClickListener {
        void onItemClick(int position, List<GiftBean> List);
    }

    public void setOnItemClick(OnIteamClickListener onRecyclerClickListener) {
        this.onRecyclerClickListener = onRecyclerClickListener;
    }

    /**
     * 构造函数
     */
    public GiftAdapter(List<GiftBean> list, Activity activity) {
        this.giftList = list;
        this.activity = activity;
    }

    /**
     * Replaces the shared list reference only; callers need to notify the adapter so rows are
     * rebound.
     */
    public void setDataList(List<GiftBean> list) {
        this.giftList = list;
    }

    /**
     * 创建条目视图
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Portrait in SdkSession picks the _por item layout. Both layouts must contain every id
        // that ViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_allgift_por_item : R.layout.muu_allgift_item, parent, false);
        return new GiftAdapter.ViewHolder(view);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.giftName.setText(giftList.get(position).getGiftName());
        holder.endTime.setText(giftList.get(position).getEndTime());
        holder.giftDescription.setText(giftList.get(position).getGiftDescription());
        String getSurGiftQuantity = giftList.get(position).getSurplusQuantity();
        // The surplus quantity is shown as a percentage, so a value of "35" gives the surplus text
        // followed by "35%".
        holder.surplusQuantity.setText(ViewUtil.getString(activity, "string_surplus_2") + giftList.get(position).getSurplusQuantity() + "%");
        // Status "0" means claimable. If none remain ("0"), the row is disabled, faded to 0.4 and
        // labelled as all claimed; otherwise it is enabled at full opacity with no status text.
        // Status "1" means already claimed: the row is disabled and faded. Any other status leaves
        // the recycled holder's previous state in place.
        if (TextUtils.equals(giftList.get(position).getGiftStatus(), "0")) {
            if (TextUtils.equals(getSurGiftQuantity, "0")) {
                holder.itemLayout.setEnabled(false);
                holder.noReceiveImg.setVisibility(View.VISIBLE);
                holder.itemLayout.setAlpha(0.4f);
                holder.receiveStatusTv.setText(ViewUtil.getString(activity, "string_finish_receive_4"));
            } else {
                holder.itemLayout.setEnabled(true);
                holder.noReceiveImg.setVisibility(View.GONE);
                holder.itemLayout.setAlpha(1f);
                holder.receiveStatusTv.setText("");
            }

        } else if (TextUtils.equals(giftList.get(position).getGiftStatus(), "1")) {
            holder.itemLayout.setEnabled(false);
            holder.itemLayout.setAlpha(0.4f);
            holder.noReceiveImg.setVisibility(View.VISIBLE);
            holder.receiveStatusTv.setText(ViewUtil.getString(activity, "string_have_received_2"));
        }
        // The same string drives the progress bar, so "35" sets progress 35. It must parse as an
        // int, since Integer.valueOf throws NumberFormatException otherwise. An empty or null
        // value leaves the bar at the recycled holder's progress.
        if (!TextUtils.isEmpty(getSurGiftQuantity)) {
            holder.giftSurplusQuantityPb.setProgress(Integer.valueOf(getSurGiftQuantity).intValue());
        }
        // Disabled rows from the status branches above do not fire click on touch, so only
        // claimable rows reach the listener. The listener receives the position captured at bind
        // time and whatever list the static field holds when tapped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onRecyclerClickListener) {
                    onRecyclerClickListener.onItemClick(position, giftList);

                }
            }
        });


    }

    /**
     * 获取总数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return giftList != null && giftList.size() > 0 ? giftList.size() : 0;
    }
}

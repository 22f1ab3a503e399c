/*
 * Turns a list of CouponBean into clickable coupon rows, where an int type given at construction
 * decides what a row tap means. With type 1, a row tap reports that coupon's id to
 * OnCouponClickListener.Receive. With type 2, a row tap calls UseCoupon and the action text is
 * relabelled; any other type binds rows with no callback. The layout depends on the session
 * orientation. setNewListData swaps the backing list, after which the caller must notify the
 * adapter so the rows redraw.
 */
package com.weldeno.moduel.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.listener.OnCouponClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.CouponBean;
import com.rallero.api.R;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView couponTitle;
        private TextView couponContent;
        private TextView couponTimeout;
        private TextView couponUseNum;
        private TextView receiveCouponTv;
        private ConstraintLayout couponLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            couponTitle = itemView.findViewById(R.id.coupon_title_tv);
            couponContent = itemView.findViewById(R.id.coupon_content_tv);
            couponTimeout = itemView.findViewById(R.id.coupon_timeout_tv);
            couponUseNum = itemView.findViewById(R.id.coupon_user_num_tv);
            receiveCouponTv = itemView.findViewById(R.id.receive_coupon_tv);
            couponLayout = itemView.findViewById(R.id.coupon_item_const_layout);
        }
    }

    private List<CouponBean> couponList;
    private Context mContext;
    private OnCouponClickListener onCouponClickListener;
    /**
     * Fixed for the adapter's life and compared against 1 and 2 in onBindViewHolder.
     */
    private int mType;

    public CouponListAdapter(Context context, int type, List<CouponBean> list, OnCouponClickListener listener) {
        this.couponList = list;
        this.mContext = context;
        this.onCouponClickListener = listener;
        mType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Portrait picks the _por layout, otherwise the landscape one is used. Each layout must
        // hold the six ids that ViewHolder reads.
        View view = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_coupon_list_por_item : R.layout.muu_coupon_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String orderCoin = couponList.get(position).getOrderCoin();
        String giveCoin = couponList.get(position).getGiveCoin();
        String reduceCoin = couponList.get(position).getReduceCoin();
        String type = couponList.get(position).getType();
        String limitTime = couponList.get(position).getLimitTime();
        String usageNum = couponList.get(position).getUsageNum();
        holder.couponTitle.setText(couponList.get(position).getTitle());
        // Type "1" gives spend-and-gift text, "3" gives spend-and-reduce text, and other types get
        // a generic label. For example, type "1" with orderCoin "50" and giveCoin "5" gives the
        // full text, "50", a new line, the present text and "5".
        holder.couponContent.setText(TextUtils.equals(type, "1") ? mContext.getResources().getString(R.string.string_full_4) + orderCoin + "\n" + mContext.getResources().getString(R.string.string_present_4) + giveCoin : (TextUtils.equals(type, "3") ? mContext.getResources().getString(R.string.string_full_4) + orderCoin + "\n" + mContext.getResources().getString(R.string.string_reduce_4) + reduceCoin : mContext.getResources().getString(R.string.string_other_coupon_4)));
        // A limitTime that is null, empty or "null" hides the expiry row. The explicit GONE
        // matters because holders are reused.
        if (!TextUtils.isEmpty(limitTime) && limitTime != null && !TextUtils.equals(limitTime, "null")) {
            holder.couponTimeout.setVisibility(View.VISIBLE);
            holder.couponTimeout.setText(mContext.getResources().getString(R.string.string_out_time_2) + "  " + limitTime);
        } else {
            holder.couponTimeout.setVisibility(View.GONE);
        }

        holder.couponUseNum.setText(mContext.getResources().getString(R.string.string_coupon_4) + " X  " + usageNum);
        // The listener captures the bound position and looks up couponList only when tapped. After
        // the list changes, rows must be rebound before the id matches the visible row. A null
        // listener makes taps do nothing.
        holder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onCouponClickListener) {
                    if (mType == 2) {
                        onCouponClickListener.UseCoupon();
                    } else if (mType == 1) {
                        onCouponClickListener.Receive(couponList.get(position).getCouponId());

                    }

                }
            }
        });
        // Only type 2 sets this text; for type 1 the label keeps the layout's text. This stays
        // consistent across recycled holders because every row in one adapter shares mType.
        if (mType == 2) {
            holder.receiveCouponTv.setText(mContext.getResources().getString(R.string.string_use_4));
        }
    }

    @Override
    public int getItemCount() {
        return couponList != null && couponList.size() > 0 ? couponList.size() : 0;
    }

    /**
     * Only replaces the reference; no notify call is made here.
     */
    public void setNewListData(List<CouponBean> RefreshList) {
        this.couponList = RefreshList;

    }
}

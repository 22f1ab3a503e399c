/*
 * Turns a list of CouponBean into RecyclerView rows of available coupons. Each row shows a title,
 * a coupon rule line, a remaining count and an optional expiry time. The row layout is chosen from
 * the session orientation when a holder is created. onBindViewHolder reads the bean at the
 * position and fills the holder's four text views.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.CouponBean;
import com.rallero.api.R;

import java.util.List;

public class AvailableCouponAdapter extends RecyclerView.Adapter<AvailableCouponAdapter.ViewHolder> {
    private List<CouponBean> mList;
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titileContent;
        private TextView couponTitle;
        private TextView remainTimes;
        private TextView timeoutTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titileContent = itemView.findViewById(R.id.coupon_title_content);
            couponTitle = itemView.findViewById(R.id.coupon_title_tv);
            remainTimes = itemView.findViewById(R.id.remain_times_tv);
            timeoutTv = itemView.findViewById(R.id.coupon_timeout_tv);
        }
    }
    /**
     * Used for string resources in onBindViewHolder; row inflation uses the parent's context
     * instead.
     */
    private Context mContext;

    /**
     * 构造函数
     * @param context
     * @param list
     */
    public AvailableCouponAdapter(Context context,List<CouponBean> list){
        this.mContext=context;
        mList=list;
    }
    /**
     * 创建条目视图
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Portrait orientation in SdkSession picks the _por layout, and any other value picks the
       // landscape one. Both layouts must contain the four ids that ViewHolder looks up.
       View view = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation()==Configuration.ORIENTATION_PORTRAIT?R.layout.muu_available_coupon_item_por:R.layout.muu_available_coupon_item,parent,false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String orderCoin = mList.get(position).getOrderCoin();
        String giveCoin = mList.get(position).getGiveCoin();
        String reduceCoin = mList.get(position).getReduceCoin();
        String type = mList.get(position).getType();
        String limitTime = mList.get(position).getLimitTime();
        // Type "1" builds a two-line spend-and-gift text, type "3" builds a spend-and-reduce text,
        // and anything else gets a fixed generic label. For example, type "3" with orderCoin "100"
        // and reduceCoin "10" gives the full text, "100", a line break, the reduce text and "10".
        holder.couponTitle.setText(TextUtils.equals(type,"1")?mContext.getResources().getString(R.string.string_full_4)+orderCoin+"\n"+mContext.getResources().getString(R.string.string_present_4)+giveCoin:(TextUtils.equals(type,"3")?mContext.getResources().getString(R.string.string_full_4)+orderCoin+"\n"+mContext.getResources().getString(R.string.string_reduce_4)+reduceCoin:mContext.getResources().getString(R.string.string_other_coupon_4)));
        holder.titileContent.setText(mList.get(position).getTitle());
        holder.remainTimes.setText(mContext.getResources().getString(R.string.string_coupon_4)+" X  "+mList.get(position).getRemainTimes());
        // The expiry row is hidden when limitTime is null, empty or the literal string "null", and
        // shown otherwise. Setting GONE in the else branch clears the visibility left over from a
        // recycled holder.
        if(!TextUtils.isEmpty(limitTime)&&limitTime!=null&&!TextUtils.equals(limitTime,"null")){
            holder.timeoutTv.setVisibility(View.VISIBLE);
            holder.timeoutTv.setText(mContext.getResources().getString(R.string.string_out_time_2)+"  "+limitTime);
        }else{
            holder.timeoutTv.setVisibility(View.GONE);
        }

    }

    /**
     * 获取总数
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList!=null&&mList.size()>0?mList.size():0;
    }
}

/*
 * Lists recharge orders, showing each order's time, order number, amount and a status icon in one
 * row layout. A null or empty list shows no rows. The list is passed only through the constructor
 * and there is no setter. New data therefore means changing that same list and notifying the
 * adapter, or creating a new adapter.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.RechargeRecordInfo;
import com.rallero.api.R;

import java.util.List;

//充值记录列表
public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {

    private Activity mActivity;
    private List<RechargeRecordInfo> mRechargeList;

    public RechargeRecordAdapter(List<RechargeRecordInfo> list, Activity activity){
        this.mRechargeList = list;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public RechargeRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.muu_recharge_record_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeRecordAdapter.ViewHolder holder, int position) {
        if(mRechargeList != null && mRechargeList.size() > 0){
            holder.rechargeTime.setText(mRechargeList.get(position).getRechargeTime());
            holder.rechargeOrder.setText(mRechargeList.get(position).getOrderNumber());
            holder.rechargeMoney.setText(mRechargeList.get(position).getOrderMoney());
            // Only the status string "2" gets the paid icon; every other value, including null,
            // gets the failed icon. TextUtils.equals compares null without throwing.
            if(TextUtils.equals(mRechargeList.get(position).getOrderStatus(),"2")){
                holder.orderStatusImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.muu_recharge_pay_icon));
            }else{
                holder.orderStatusImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.muu_recharge_failed_icon));
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mRechargeList != null && mRechargeList.size() > 0){
            return mRechargeList.size();
        }else{
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView rechargeTime;
        private TextView rechargeOrder;
        private TextView rechargeMoney;
        private TextView rechargeService;
        private TextView rechargeRole;
        private ImageView orderStatusImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rechargeTime = itemView.findViewById(R.id.item_recharge_record_time);
            rechargeOrder = itemView.findViewById(R.id.item_recharge_record_order);
            rechargeMoney = itemView.findViewById(R.id.item_recharge_record_money);
            orderStatusImg = itemView.findViewById(R.id.recharge_record_order_status);
        }
    }
}

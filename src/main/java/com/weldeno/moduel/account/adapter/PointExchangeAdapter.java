/*
 * Lists point-exchange orders, showing each order's goods name, platform order number, points
 * spent and exchange time in one fixed layout. A null or empty list shows no rows. setNewData
 * swaps the list and redraws all rows at once.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.PointOrderInfo;
import com.rallero.api.R;

import java.util.List;

/** 积分兑换记录
 */
public class PointExchangeAdapter extends RecyclerView.Adapter<PointExchangeAdapter.ViewHolder> {

    private List<PointOrderInfo> mList;
    private Context mContext;

    public PointExchangeAdapter(List<PointOrderInfo> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public PointExchangeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.muu_point_order_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PointExchangeAdapter.ViewHolder holder, int position) {
        // Repeats getItemCount's check; with a non-empty list, RecyclerView only binds positions
        // below the list's size.
        if(mList != null && mList.size() > 0){
            holder.name.setText(mList.get(position).getGoodsName());
            holder.order.setText(mList.get(position).getPlatformOrderno());
            holder.point.setText(mList.get(position).getPoint());
            holder.time.setText(mList.get(position).getExchangeTime());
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

    /**
     * Keeps the given list by reference. Later changes the caller makes to that list show on
     * screen only after another notify call.
     */
    public void setNewData(List<PointOrderInfo> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView name;//商品名
        private TextView order;//订单号
        private TextView point;//兑换积分
        private TextView time;//兑换时间

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.item_point_exchange_name);
            order = itemView.findViewById(R.id.item_point_exchange_order);
            point = itemView.findViewById(R.id.item_point_exchange_point);
            time = itemView.findViewById(R.id.item_point_exchange_time);
        }
    }

}

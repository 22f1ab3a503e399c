/*
 * Shows platform-coin transaction records, one row per item with its time, coin amount and
 * channel. It uses one layout for every orientation. A null list counts as empty. setNewData only
 * swaps the list reference, so the caller has to notify the adapter for the rows to change.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.PlatformCoinBean;
import com.rallero.api.R;

import java.util.List;

//平台币交易列表
public class PlatformCoinAdapter extends RecyclerView.Adapter<PlatformCoinAdapter.ViewHolder> {

    private Context mContext;
    private List<PlatformCoinBean> mList;

    public PlatformCoinAdapter(Context context, List<PlatformCoinBean> list){

        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.muu_platform_coin_record_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The list is read without a null check. RecyclerView binds a row only when getItemCount
        // returned a positive size, so the list is non-null here.
        holder.platformCoinTime.setText(mList.get(position).getTime());
        holder.platformCoinMoney.setText(mList.get(position).getCoinNumber());
        holder.platformCoinChannel.setText(mList.get(position).getChannel());
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows, so RecyclerView never calls onBindViewHolder
        // in either case.
        if(mList != null && mList.size() > 0){
            return mList.size();
        }else{
            return 0;
        }
    }

    public void setNewData(List<PlatformCoinBean> list){
        this.mList = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView platformCoinTime;
        private TextView platformCoinMoney;
        private TextView platformCoinChannel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            platformCoinTime = itemView.findViewById(R.id.item_platform_coin_time);
            platformCoinMoney = itemView.findViewById(R.id.item_platform_coin_money);
            platformCoinChannel = itemView.findViewById(R.id.item_platform_coin_channel);
        }
    }
}

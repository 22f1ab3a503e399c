/*
 * Each row inflates muu_vip_rule_item and binds a Formbean's left and right texts to its two text
 * views. The list is read by position on every bind, so changes to it show only once the adapter
 * is told to refresh.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.Formbean;
import com.rallero.api.R;

import java.util.List;

/**
 * Two-column table of a VIP privilege page. Row 0 is the header and is shown in bold.
 */
public class VipRechargeRuleAdapter extends RecyclerView.Adapter<VipRechargeRuleAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never called with it.
     */
    private List<Formbean> data;
    private Context mContext;

    public VipRechargeRuleAdapter(List<Formbean> data, Context context) {
        this.data = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching lets the row take the RecyclerView's layout
        // params, while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.muu_vip_rule_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The typeface is set on every bind, not only for row 0, because holders are recycled: a
        // holder that showed the bold header can be reused for a lower row and would otherwise
        // stay bold.
        Typeface face = position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        holder.leftTv.setTypeface(face);
        holder.rightTv.setTypeface(face);
        holder.leftTv.setText(data.get(position).getLeft());
        holder.rightTv.setText(data.get(position).getRight());
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Looks up the two text views once per inflated row, so later binds reuse them instead of
     * searching again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView leftTv;
        TextView rightTv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            leftTv = itemView.findViewById(R.id.vip_rule_left_tv);
            rightTv = itemView.findViewById(R.id.vip_rule_right_tv);
        }
    }
}

/*
 * Shows VIP privilege entries and styles each one by its position and the VIP level held in its
 * VipModuleBean. Each position has its own unlock threshold. Below it, the entry gets the default
 * text style, the plain icon and a hidden corner mark. Above it, the entry gets the highlighted
 * style, the equity icon and, for some positions, a corner mark text. A click reports the position
 * to OnVipModuleClickListener whether the entry is locked or not, and setNewData replaces the list
 * and redraws every row.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.listener.OnVipModuleClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.VipModuleBean;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

public class VipPrivilegeAdapter extends RecyclerView.Adapter<VipPrivilegeAdapter.ViewHolder> {

    private Context mContext;
    private List<VipModuleBean> list;
    /**
     * May be null, which makes clicks do nothing.
     */
    private OnVipModuleClickListener listener;

    public VipPrivilegeAdapter(Context context, List<VipModuleBean> list, OnVipModuleClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The layout follows the SdkSession orientation at creation time, and both layouts must
        // provide the four ids that ViewHolder reads.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_recycler_vip_por_item : R.layout.muu_recycler_vip_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.vipModuleName.setText(list.get(position).getVipModuleName());
        // The listener gets the position captured at this bind, not the bean, so the receiver must
        // map it back to its own list.
        holder.vipModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(position);
            }
        });
        // Read from this position's bean, and compared below against thresholds that differ by
        // position.
        int currentVipLv = list.get(position).getCurrentVipLv();

        // Each position unlocks its highlighted style at its own VIP level
        if (position == 0) {
            // Position 0 is always highlighted with the plain icon and no mark, at any level.
            holder.angleMarkImg.setVisibility(View.INVISIBLE);
            TextMuuUtils.setTextViewStyles(holder.vipModuleName);
            holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
        }
        else if (position == 1) {
            // Position 1 unlocks at level 1, and the mark then shows the string_receive_2 resource
            // text.
            if (currentVipLv <= 0) {
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.angleMarkImg.setVisibility(View.INVISIBLE);
            } else {
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.angleMarkImg.setVisibility(View.VISIBLE);
                holder.angleMarkImg.setText(ViewUtil.getString(mContext, "string_receive_2"));
            }

        }
        else if (position == 2) {
            // Position 2 unlocks at level 1 like position 1, but its mark stays hidden.
            holder.angleMarkImg.setVisibility(View.INVISIBLE);
            if (currentVipLv <= 0) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
            } else {
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
            }
        }
        else if (position == 3) {

            // Position 3 unlocks at level 5, and its mark grows with level: 5 to 7 gives 1%, 8 and
            // 9 give 2%, 10 and above gives 3%. For example, level 8 fails the first test because
            // 8 > 7, then passes the second.
            if (currentVipLv <= 4) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                holder.angleMarkImg.setVisibility(View.INVISIBLE);
            } else {
                if (currentVipLv > 4 && currentVipLv <= 7) {
                    holder.angleMarkImg.setText("1%");
                } else if (currentVipLv > 7 && currentVipLv <= 9) {
                    holder.angleMarkImg.setText("2%");
                } else if (currentVipLv > 9) {
                    holder.angleMarkImg.setText("3%");
                }
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                holder.angleMarkImg.setVisibility(View.VISIBLE);
            }
        }
        else if (position == 4) {
            // Position 4 unlocks at level 6, and its mark is always a count of 1 followed by the
            // string_times_4 resource text.
            if (currentVipLv <= 5) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                holder.angleMarkImg.setVisibility(View.INVISIBLE);
            } else {
                holder.angleMarkImg.setText("1 " + ViewUtil.getString(mContext, "string_times_4"));
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                holder.angleMarkImg.setVisibility(View.VISIBLE);
            }
        }
        else if (position == 5) {
            // Position 5 unlocks at level 7, and its mark stays hidden.
            holder.angleMarkImg.setVisibility(View.INVISIBLE);
            if (currentVipLv <= 6) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
            } else {
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
            }
        }
        else if (position == 6) {
            // Row 6 unlocks at level 8. The mark shows 1, 2 or 3 times for levels 8, 9 and 10 and
            // above.
            if (currentVipLv <= 7) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                holder.angleMarkImg.setVisibility(View.INVISIBLE);
            } else {
                // This branch runs only for levels above 7, so every level is 8, 9 or at least 10,
                // and one of the three tests always sets the text.
                if (currentVipLv == 8) {
                    holder.angleMarkImg.setText("1 " + ViewUtil.getString(mContext, "string_times_4"));
                } else if (currentVipLv == 9) {
                    holder.angleMarkImg.setText("2 " + ViewUtil.getString(mContext, "string_times_4"));
                } else if (currentVipLv >= 10) {
                    holder.angleMarkImg.setText("3 " + ViewUtil.getString(mContext, "string_times_4"));
                }
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                holder.angleMarkImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report 0 rows.
        if (list != null && list.size() > 0)
            return list.size();
        return 0;
    }

    /**
     * Holds one entry's icon, its name, the clickable container and angleMarkImg, a TextView that
     * carries the corner mark text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView vipModuleIcon;
        private TextView vipModuleName;
        private ConstraintLayout vipModule;
        private TextView angleMarkImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vipModuleIcon = itemView.findViewById(R.id.vip_module_icon);
            vipModuleName = itemView.findViewById(R.id.vip_module_name);
            vipModule = itemView.findViewById(R.id.vip_module);
            angleMarkImg = itemView.findViewById(R.id.angle_mark_img);
        }
    }

    /**
     * Notifies a full data change, so every visible row is rebound with the new levels and
     * positions.
     */
    public void setNewData(List<VipModuleBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}

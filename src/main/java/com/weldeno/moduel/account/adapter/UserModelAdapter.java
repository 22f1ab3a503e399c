/*
 * Renders UserModelInfo entries as rows with a name and an image, styled by each entry's
 * isModelClick flag. Enabled entries show the normal image, white text and full opacity. Disabled
 * ones show the unclick image, a muted color and reduced opacity. Tapping an enabled row passes
 * its model type to the OnUserModeClickListener given to the constructor, while taps on disabled
 * rows do nothing.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.UserModelInfo;
import com.weldeno.listener.OnUserModeClickListener;
import com.weldeno.local.SdkSession;
import com.rallero.api.R;

import java.util.List;

public class UserModelAdapter extends RecyclerView.Adapter<UserModelAdapter.ViewHolder> {

    private Context mContext;
    private List<UserModelInfo> list;
    /**
     * May be null, and clicks are then ignored.
     */
    private OnUserModeClickListener onClickListener;

    public UserModelAdapter(Context mContext, List<UserModelInfo> list, OnUserModeClickListener onClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_user_model_por_item : R.layout.muu_user_model_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.userModelName.setText(list.get(position).getModelName());
        // Read once at bind time and captured by the click listener below, so a later change to
        // the flag only takes effect after the row is bound again.
        boolean isClick = list.get(position).isModelClick();
        if (isClick) {
            holder.userModelName.setTextColor(mContext.getResources().getColor(R.color.ch_white));
            holder.userModelImg.setImageDrawable(list.get(position).getModelImg());
            // Alpha runs from 0 to 255: 255 is fully opaque, and the 51 below is 51/255, or 20
            // percent opacity.
            holder.userModelImg.setAlpha(255);
        } else {
            holder.userModelName.setTextColor(mContext.getResources().getColor(R.color.muu_color_unclick));
            holder.userModelImg.setImageDrawable(list.get(position).getModelUnclickImg());
            holder.userModelImg.setAlpha(51);
        }
        holder.userModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick && onClickListener != null) {
                    // Uses the position captured at bind time and forwards only that entry's model
                    // type.
                    onClickListener.UserModelClick(list.get(position).getModelType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty one both yield 0 rows.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView userModelName;
        private ImageView userModelImg;
        private LinearLayout userModelLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userModelName = itemView.findViewById(R.id.user_model_name);
            userModelImg = itemView.findViewById(R.id.user_model_img);
            userModelLayout = itemView.findViewById(R.id.user_model_layout);
        }
    }
}

/*
 * Binds a list of TaskBean rows into a RecyclerView. Each row shows a title, an optional time
 * limit split into day and hour text, a coupon description, and a button that opens a recharge
 * auto-login page. The row layout is picked from the session orientation when a holder is created,
 * and onBindViewHolder fills that holder's views from the bean at the given position. The button's
 * click builds a URL from build constants, app metadata, stored preferences and the current
 * session, then passes it to WebviewUtils.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.TaskBean;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

    /**
     * Used for resource string lookups and, when it is an Activity, passed as the host to the URL
     * helpers and WebviewUtils.
     */
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports 0 and no row is ever bound.
     */
    private List<TaskBean> taskList;

    public TaskAdapter(Context mContext, List<TaskBean> taskList) {
        this.mContext = mContext;
        this.taskList = taskList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Orientation comes from SdkSession, not from the parent's configuration. Both layouts
        // must declare every id that ViewHolder looks up.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_task_adapter_por_item : R.layout.muu_task_adapter_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.taskTitle.setText(taskList.get(position).getTitle());
        // A limit of 0 hides the label and the day/hour block together. Both branches set
        // visibility explicitly because a recycled holder keeps the state of the row it showed
        // before.
        if (taskList.get(position).getLimitTime() == 0) {
            holder.limitTimeTv.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            holder.limitTimeTv.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);

            holder.taskDayTime.setText(TimeUtils.getTimeDay(taskList.get(position).getLimitTime()));
            holder.taskHourTime.setText(TimeUtils.getTimeHour(taskList.get(position).getLimitTime()));
        }

        TaskBean.CouponInfo couponInfo = taskList.get(position).getCouponInfo();

        // Only coupon type "1" (coin given) and "3" (amount reduced) set the content text. A null
        // coupon or any other type leaves taskContent empty.
        holder.taskContent.setText("");
        if (couponInfo!=null) {
            if (TextUtils.equals(couponInfo.getType(), "1")) {
                holder.taskContent.setText(ViewUtil.getString(mContext, "string_more_give_4") + couponInfo.getGiveCoin());
            } else if (TextUtils.equals(couponInfo.getType(), "3")) {
                holder.taskContent.setText(ViewUtil.getString(mContext, "string_more_reduce_4") + couponInfo.getReduceAmt());
            }
        }


        holder.taskGotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when the adapter was built with a non-Activity context, and that null
                // is passed on to MetaDataUtil, SpUtil and WebviewUtils as is.
                Activity mActivity = null;
                if (mContext instanceof Activity) {
                    mActivity = (Activity) mContext;
                }
                // The stored payment URL plus "/" is the base only when HOST_RECHARGE_ONLINE is
                // true and the metadata key Service_Type equals "1". Every other case uses
                // HOST_RECHARGE. The query then carries the app id, the MD5 of the current user id
                // and the Base64 of the session token.
                String url = (HttpConsts.HOST_RECHARGE_ONLINE ? TextUtils.equals("1", MetaDataUtil.getKey(mActivity, "Service_Type")) ? SpUtil.getString(mActivity, MuuConsts.SP_PAYMENT_URL, "") + "/" : HttpConsts.HOST_RECHARGE : HttpConsts.HOST_RECHARGE)
                        + "login/autoLogin?game_id=" + SdkSession.getInstance().getAppId()
                        + "&userid=" + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId())
                        + "&token=" + CryptionUtil.enBase64(SdkSession.getInstance().getToken());

                WebviewUtils.isOpenByBrowser(mActivity, true, url);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (taskList != null && taskList.size() > 0) {
            return taskList.size();
        }
        return 0;
    }

    /**
     * Only swaps the list reference and makes no notify call, so the caller must refresh the
     * adapter before the change appears.
     */
    public void setNewDataList(List<TaskBean> taskList) {
        this.taskList = taskList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView taskTitle;
        private TextView taskDayTime;
        private TextView taskHourTime;
        private TextView taskGotoTv;
        private TextView limitTimeTv;
        private LinearLayout timeLayout;
        private TextView taskContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            taskTitle = itemView.findViewById(R.id.task_title_tv);
            taskDayTime = itemView.findViewById(R.id.task_time_day_tv);
            taskHourTime = itemView.findViewById(R.id.task_time_hour_tv);
            taskGotoTv = itemView.findViewById(R.id.task_go_to_tv);
            limitTimeTv = itemView.findViewById(R.id.timle_limit_tv);
            timeLayout = itemView.findViewById(R.id.task_time_layout);
            taskContent = itemView.findViewById(R.id.task_content);
        }
    }
}

/*
 * Lists the user's gift packs, showing each pack's name, code, end time and description. The row
 * layout is portrait or landscape, chosen from the session orientation. Tapping a row's receive
 * area copies that gift's code to the system clipboard and shows a toast. setMyGiftList swaps the
 * list without notifying, so callers refresh the view themselves. getItemCount and binding read
 * the list directly, so it has to be non-null.
 */
package com.weldeno.moduel.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.MyGiftBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

//我的礼包列表适配器
public class MyGiftAdapter extends RecyclerView.Adapter<MyGiftAdapter.ViewHolder> {
    private List<MyGiftBean> giftList;
    private Activity activity;

    public MyGiftAdapter(List<MyGiftBean> giftList, Activity activity) {
        this.giftList = giftList;
        this.activity = activity;
    }

    public void setMyGiftList (List<MyGiftBean> giftList){
        this.giftList = giftList;
    }

    @NonNull
    @Override
    public MyGiftAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.ch_my_gift_por_item : R.layout.ch_my_gift_item, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.giftName.setText(giftList.get(position).getGiftName());
        holder.giftCode.setText(giftList.get(position).getGiftCode());
        holder.giftEndTime.setText(giftList.get(position).getEndTime());
        holder.giftContent.setText(giftList.get(position).getGiftDescription());

        // The line count is only known after the TextView has been laid out, so the check runs in
        // a posted Runnable. Descriptions longer than two lines become scrollable inside the row.
        holder.giftContent.post(new Runnable() {
            @Override
            public void run() {
                if (holder.giftContent.getLineCount() > 2){
                    holder.giftContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        });

        //点击复制礼品码
        holder.receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service comes from the session's application context; the activity
                // is used only for the toast and the string lookup.
                ClipboardManager cm = (ClipboardManager) SdkSession.getInstance().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the code as plain text with the clip description "Label". The gift is
                // looked up by the position captured when the row was bound.
                ClipData mClipData = ClipData.newPlainText("Label", giftList.get(position).getGiftCode());
                cm.setPrimaryClip(mClipData);
                CHToast.show(activity, ViewUtil.getString(activity, "string_gift_code_copy_success_2"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return giftList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView giftName;//礼包名称
        TextView giftCode;//礼品码
        TextView giftEndTime;//结束时间
        TextView giftContent;//礼包内容
        TextView giftCodeCopyBtn;//复制礼品码按钮
        ConstraintLayout receiveLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            giftName = itemView.findViewById(R.id.my_gift_name_tv);
            giftCode = itemView.findViewById(R.id.my_gift_code_tv);
            giftEndTime = itemView.findViewById(R.id.my_gift_time_tv);
            giftContent = itemView.findViewById(R.id.gift_content_tv);
            giftCodeCopyBtn = itemView.findViewById(R.id.copy_btn_tv);
            receiveLayout = itemView.findViewById(R.id.receive_layout);
        }
    }
}

/*
 * Lays out VIP level icons, one row for each entry in the level info's exp list. The first and
 * last positions get no icon setup, so they act as end padding. For every other position n, the
 * row shows the drawable named vip_level_icon_(n-1), and its size and alpha come from the matching
 * getIsAlpha entry and the session orientation. Every row's icon sends taps to the rule-click
 * listener. setLvinfo swaps the data without notifying, so the caller has to notify the adapter
 * for the rows to change.
 */
package com.weldeno.moduel.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.LevelInfo;
import com.weldeno.listener.OnVipLvRuleClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * Both the item count and the per-row icon flags come from this object. getIsAlpha is read at
     * the same position as getExp, so it needs an entry for every position that is not at either
     * end.
     */
    private LevelInfo lvInfo;
    private OnVipLvRuleClickListener listener;
    private static String[] colorList = new String[]{"#787878","#CFB3B3","#FFFFFF","#FEBF59","#EFF0F0","#FFFA46","#F1E46B","#FFE548","#FFC1C1","#E7CCB1","#FCDDFF"};

    public LevelAdapter(Activity mContext, LevelInfo info,OnVipLvRuleClickListener listener) {

        this.lvInfo = info;
        this.mContext = mContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_user_level_por_item : R.layout.muu_user_level_item, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(lvInfo != null && lvInfo.getExp() != null && lvInfo.getExp().size() > 0){
            // Skips the first and last positions. For example, with 5 exp entries only positions 1
            // to 3 get icons, namely vip_level_icon_0 to vip_level_icon_2.
            if(position != 0 && position != lvInfo.getExp().size() - 1){
                // The drawable is found by name through ViewUtil, so each level index needs a
                // drawable with that numbered name.
                holder.userLevelImg.setBackgroundResource(ViewUtil.getDrawableRs(mContext,"vip_level_icon_" +(position -1)));
                ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams)holder.userLevelImg.getLayoutParams());
                int orientation = SdkSession.getInstance().getOrientation();
                // True shows the icon fully opaque at the larger size; false fades it to 10
                // percent and shrinks it. Sizes are dp values multiplied by screen density and
                // truncated. For example, at density 3.0 a full landscape icon is
                // (int)(3.0*83.3)=249 by (int)(3.0*66.7)=200 px. The faded portrait size uses the
                // same numbers as the full landscape size.
                if(lvInfo.getIsAlpha().get(position)){
                    holder.userLevelImg.setAlpha(1f);
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
                        params.width = (int) (ScreenUtil.getMetrics(mContext.getApplication()).density * 83.3);
                        params.height = (int) (ScreenUtil.getMetrics(mContext.getApplication()).density * 66.7);
                    }else{
                        params.width = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*120);
                        params.height = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*96);
                    }
                }else{
                    holder.userLevelImg.setAlpha(0.1f);//设置透明度,1不透明
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
                        params.width = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*60);
                        params.height = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*48);
                    }else{
                        params.width = (int) (ScreenUtil.getMetrics(mContext.getApplication()).density * 83.3);
                        params.height = (int) (ScreenUtil.getMetrics(mContext.getApplication()).density * 66.7);
                    }
                }
            }
            // Attached on every bind, including the end positions, and it replaces any earlier
            // listener on the recycled view.
            holder.userLevelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.vipLvRuleClick();
                    }
                }
            });
        }
    }

    public LevelInfo getData(){
        return this.lvInfo;
    }

    @Override
    public int getItemCount() {
        // The row count equals the exp size. An empty or missing exp list gives no rows at all,
        // not even the end padding rows.
        if(lvInfo != null && lvInfo.getExp() != null && lvInfo.getExp().size() > 0){
            return lvInfo.getExp().size();
        }else{
            return 0;
        }
    }

    public void setLvinfo(LevelInfo info){
        this.lvInfo = info;
    }

    private void setTextViewStyles(TextView textView) {
        int[] colors = {0xFBF1FF, 0xFF725C};
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getHeight(), colors, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView userLevelImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            userLevelImg = itemView.findViewById(R.id.user_vip_level_img);
        }
    }
}

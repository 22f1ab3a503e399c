/*
 * Shows a list of goods categories as rows, each with a name, an underline and a background.
 * onCreateViewHolder picks a portrait or landscape row layout from the session orientation.
 * onBindViewHolder styles each row by its item's isShowBottom flag, so the caller marks the chosen
 * category in the data and then calls setNewData to redraw. Row taps send only the adapter
 * position to the listener set by setTypeItemListener, and the caller maps it back to its own
 * list.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.GoodsType;
import com.weldeno.listener.OnGoodsTypeListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.TextMuuUtils;
import com.rallero.api.R;

import java.util.List;

//商品分类列表
public class GoodsTypeAdapter extends RecyclerView.Adapter<GoodsTypeAdapter.ViewHolder> {

    private Context mContext;
    private List<GoodsType> list;
    /**
     * Set after construction through setTypeItemListener; while it is null, row taps do nothing.
     */
    private OnGoodsTypeListener listener;

    public GoodsTypeAdapter(Context context, List<GoodsType> list){

        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Orientation is read only when a holder is created, so holders that already exist keep
        // their inflated layout until the list creates new ones.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_goods_type_por_item : R.layout.muu_goods_type_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(list != null && list.size() > 0){
            holder.typeName.setText(list.get(position).getTypeName());
            // The selected row gets a visible underline, the highlight background and the text
            // style from setTextViewStyles. The else branch resets all three because holders are
            // reused, and a recycled row would otherwise keep the highlighted look.
            if(list.get(position).isShowBottom()){
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.goodsTypeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.muu_mall_type_item_bg));
                TextMuuUtils.setTextViewStyles(holder.typeName);
            }else{
                holder.bottomLine.setVisibility(View.INVISIBLE);
                holder.goodsTypeLayout.setBackground(null);
                TextMuuUtils.setDefaultStyles(holder.typeName);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(list != null && list.size() > 0){
            return list.size();
        }else{
            return 0;
        }
    }

    public void setTypeItemListener(OnGoodsTypeListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying its contents, then redraws every row.
     */
    public void setNewData(List<GoodsType> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView typeName;
        private View bottomLine;
        private ConstraintLayout goodsTypeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            typeName = itemView.findViewById(R.id.typeName);
            bottomLine = itemView.findViewById(R.id.type_bottom_line);
            goodsTypeLayout = itemView.findViewById(R.id.goods_type_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured during binding, so
                    // it follows moved items. NO_POSITION is returned while the item is being
                    // removed or the data is waiting for a layout pass.
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION && listener != null){
                        listener.onTypeClick(position);
                    }
                }
            });
        }
    }
}

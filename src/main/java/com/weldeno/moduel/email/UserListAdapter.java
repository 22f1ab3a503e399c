/*
 * Feeds a list of LoginHistory records into a ListView, one row per record showing its email, game
 * name and last time. Rows are recycled, with their looked-up child views kept in a ViewHolder
 * stored as the row's tag. A tap on a row's button hands that record's email to the SelectListener
 * given at construction. The list is used by reference, and a null list counts as empty.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.utils.ViewUtil;

import java.util.List;

/**
 * <p>
 * <p>ListView Adapter</p>
 */
public class UserListAdapter extends BaseAdapter {

    private List<LoginHistory> items;

    private LayoutInflater infalter;
    private SelectListener selectedListener;
    private Activity activity;

    public UserListAdapter(Activity activity, List<LoginHistory> items, SelectListener selectListener) {
        this.activity = activity;
        this.items = items;
        this.selectedListener = selectListener;
        this.infalter = LayoutInflater.from(activity);
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never asks getItem for a position.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public LoginHistory getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no per-item ids.
        return 0;
    }


    /**
     * Looks up view ids by resource name at run time through ViewUtil rather than through
     * generated constants.
     */
    private int getIdForViewUtil(String resName) {
        return ViewUtil.getIdRs(activity, resName);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, and the root is cast to RelativeLayout, so the layout's
            // root must be a RelativeLayout.
            RelativeLayout layout = (RelativeLayout) infalter.inflate(
                    ViewUtil.getLayoutRs(activity, "ch_item_login_history_info"), null);
            viewHolder.click = layout.findViewById(getIdForViewUtil("ch_account_btn"));
            viewHolder.email = layout.findViewById(getIdForViewUtil("ch_account_email"));
            viewHolder.gameName = layout.findViewById(getIdForViewUtil("ch_account_game"));
            viewHolder.time = layout.findViewById(getIdForViewUtil("ch_account_time"));
            convertView = layout;
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so no findViewById lookups happen again.
            viewHolder = (ViewHolder) convertView.getTag();

        }
        final LoginHistory account = getItem(position);
        viewHolder.email.setText(account.email);
        viewHolder.gameName.setText(account.gameName);
        viewHolder.time.setText(account.lastTime);

        // A new listener is set on every bind so that a recycled row reports the email of its
        // current record, not the one it first showed.
        viewHolder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedListener.selected(account.email);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        Button click;
        TextView email;
        TextView gameName;
        TextView time;
    }

    public interface SelectListener {

        /**
         * Receives the email of the tapped record.
         */
        void selected(String account);
    }


}

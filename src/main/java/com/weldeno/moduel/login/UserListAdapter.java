/*
 * Lists saved accounts as rows showing each user name, marks the row whose name equals the
 * selected account, and wires each row's delete button to forget that account. Deleting removes it
 * from this adapter's list, from the session's cached list and from the local database, then tells
 * the DeleteListener the name and whether any account is left.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.utils.ViewUtil;

import java.util.List;

/**
 * The saved accounts of LoginDialog's drop-down. Each row has a delete button that forgets the
 * account on this device.
 */
public class UserListAdapter extends BaseAdapter {

    public interface DeleteListener {
        /**
         * isNoAccount is true when the deletion left this adapter's list empty.
         */
        void delete(String userName, boolean isNoAccount);
    }

    private final Activity activity;
    private final List<LoginUserInfo> users;
    private final DeleteListener listener;
    /**
     * Compared against LoginUserInfo.userName, not userId.
     */
    private String selected;

    public UserListAdapter(Activity activity, List<LoginUserInfo> users, DeleteListener listener) {
        this.activity = activity;
        this.users = users;
        this.listener = listener;
    }

    /** Highlights the row of this account name. */
    public void setSelected(String account) {
        selected = account;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ViewUtil.getLayoutRs(activity, "ch_item_login_user"), parent, false);
        }
        final LoginUserInfo info = users.get(position);
        TextView name = convertView.findViewById(ViewUtil.getIdRs(activity, "ch_item_login_name"));
        name.setText(info.userName);
        // TextUtils.equals accepts nulls, so with no selection set no row is marked.
        convertView.setSelected(TextUtils.equals(selected, info.userName));
        // The listener is set again on each bind, because a recycled row would otherwise still
        // delete the account it showed before.
        convertView.findViewById(ViewUtil.getIdRs(activity, "ch_item_login_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(info);
            }
        });
        return convertView;
    }

    private void delete(LoginUserInfo info) {
        // LoginUserInfo does not override equals, so both removals match this exact object only.
        users.remove(info);
        List<LoginUserInfo> saved = SdkSession.getInstance().getUserList();
        if (saved != null) {
            saved.remove(info);
        }
        UserDBHelper.deleteUser(activity, info.userId);
        notifyDataSetChanged();
        if (listener != null) {
            // isEmpty is read after the removal, so deleting the last account reports true.
            listener.delete(info.userName, users.isEmpty());
        }
    }
}

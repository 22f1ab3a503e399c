/*
 * Lists the accounts that the findAccount request reports for this device, and lets the user pick
 * one to fill into the login dialog. The static showDialog fetches this data first. Only on
 * success does it close the calling dialog, hide the parent and open this one. initDialog shows
 * either the account list or a no-history message, and makes the support email tappable to copy
 * when one is present. Picking an account or pressing back dismisses this dialog and shows the
 * parent again.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;

import java.util.List;

public class ForgetIdDialog extends BaseDialog implements View.OnClickListener {

    private View back;
    private IDialogAction parentDialog;
    private ListView listView;
    private UserListAdapter myBaseAdapter;
    private TextView tv;
    private ForgetEntry entry;
    private TextView tvService;
    private View noData;

    public ForgetIdDialog(IDialogAction parentDialog, ForgetEntry entry) {
        super(parentDialog.getActivity(), "ch_dialog_forget_id");
        this.parentDialog =parentDialog;
        this.entry = entry;
    }

    @Override
    protected void initDialog() {
        tvService = getView("ch_dialog_forget_tv_custom");
        noData =  getView("ch_dialog_forget_img_no_data");
        back =  getView("ch_dialog_forget_back");
        listView = getView("ch_dialog_forget_lv");
        tv = getView("ch_dialog_forget_tv");
        back.setOnClickListener(this);
        // A null accounts list covers both a missing and an empty array, because parseJsonArr
        // returns null for either.
        if (entry != null && entry.accounts != null) {
            setData(entry.accounts);
        } else {
            tv.setText(getString("string_no_account_history"));
            noData.setVisibility(View.VISIBLE);
        }
        if (entry != null && !TextUtils.isEmpty(entry.service)) {
            tvService.setVisibility(View.VISIBLE);
            tvService.setText(getString("string_customer_service") + entry.service);
            // Tapping the support line copies the address to the clipboard as plain text.
            tvService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 新建一个可以添加到粘贴板的数据内容
                    ClipData clip = ClipData.newPlainText("Email", entry.service);
                    // 把数据集设置（复制）到粘贴板
                    clipboard.setPrimaryClip(clip);
                    CHToast.show(v.getContext(), getString("string_copy_email_address"));
                }
            });
        }
    }

    private void setData(List<LoginHistory> entries) {
        tv.setText(getString("string_history_your_account"));
        myBaseAdapter = new UserListAdapter(activity, entries, new UserListAdapter.SelectListener() {
            @Override
            public void selected(String account) {
                selectAccount(account);
            }
        });
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(myBaseAdapter);
        // With more than two entries the list is capped at 150dp tall; with one or two entries it
        // keeps its layout height.
        if (entries.size() > 2) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = ViewUtil.dp2px(activity, 150);
            listView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so every click here means back.
        handleBackAction();
    }

    @Override
    protected void handleBackAction() {
        dismiss();
        parentDialog.show();
    }

    private void selectAccount(String account) {
        // The picked account is forwarded only when the parent is a LoginDialog; otherwise picking
        // an account just returns to the parent.
        if (parentDialog instanceof LoginDialog) {
            ((LoginDialog) parentDialog).setFindAccount(account);
        }
        handleBackAction();
    }

    public static void showDialog(final IDialogAction currentDialog, final IDialogAction parentDialog) {
        final Activity activity = parentDialog.getActivity();
        LoadingDialog.start(activity);
        EmailRequestApi.findAccount(new IRequestListener<ForgetEntry>() {
            @Override
            public void success(ForgetEntry data) {
                LoadingDialog.stop();
                // The current dialog is dismissed but the parent is only hidden, so
                // handleBackAction can show it again later. On failure both dialogs stay as they
                // were.
                currentDialog.dismiss();
                parentDialog.hide();
                new ForgetIdDialog(parentDialog, data).show();
            }

            @Override
            public void failed(int resultCode, String error) {
                LoadingDialog.stop();
                CHToast.show(activity, error);
            }
        });
    }

}

/*
 * Runs the first step of a forgotten password: the user enters an email and a locally displayed
 * verification code, and a matching code sends a send-code request. The raw response is parsed
 * here. A non-200 status shows the server message and, if the data holds a support email, opens a
 * dialog that copies it to the clipboard. A 200 status with an "email" value replaces this dialog
 * with ForgetPwdDialog. The forgotten-ID link hands control to ForgetIdDialog, and going back
 * reopens the parent dialog.
 */
package com.weldeno.moduel.email;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHAlertDialog;
import com.weldeno.ui.widget.CHAuthCodeView;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 忘记密码
 * **/
public class ForgetDialog extends BaseDialog implements View.OnClickListener {

    private View back;
    private CHEditText editEmail;
    private CHAuthCodeView codeView;
    private CHEditText editCode;
    private View btn;
    private View forgetId;
    /**
     * The dialog that launched this one; it is shown again on back and passed on to ForgetIdDialog
     * and ForgetPwdDialog.
     */
    private IDialogAction parentDialog;

    public ForgetDialog(IDialogAction parentDialog) {
        super(parentDialog.getActivity(), "ch_dialog_forget");
        this.parentDialog = parentDialog;
    }

    @Override
    protected void initDialog() {
        back = getView("ch_dialog_forget_back");
        forgetId = getView("ch_dialog_forget_tv_forget_id");
        btn = getView("ch_dialog_forget_submit");
        editEmail = getView("ch_dialog_forget_edit_email");
        editCode = getView("ch_dialog_forget_edit_code");
        codeView = getView("ch_dialog_forget_auth_view");
        back.setOnClickListener(this);
        forgetId.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back){
            handleBackAction();
        }else if (v == btn) {
            submit();
        } else if (v == forgetId) {
            ForgetIdDialog.showDialog(this, parentDialog);
        }
    }

    @Override
    protected void handleBackAction() {
        // Runs the base back handling first, then brings the parent dialog back.
        super.handleBackAction();
        parentDialog.show();
    }

    private void submit() {
        final String email = editEmail.getContentText();
        String code = editCode.getContentText();
        if(!VerifyFormatUtil.verifyEmail(email)){
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }
        // Compares the typed code with the code view's own value using exact, case-sensitive
        // equals; on a mismatch the view's click handler runs before returning.
        if (!codeView.getAuthCode().equals(code)) {
            CHToast.show(activity, getString("ch_forget_verify_auth_code_format"));
            codeView.performClick();
            return;
        }
        codeView.performClick();
        LoadingDialog.start(activity);
        EmailRequestApi.sendCodeByError(email, new IRequestListener<String>() {
            @Override
            public void success(String data) {
                LoadingDialog.stop();
                // An empty or unparseable body leaves json null and falls through to the generic
                // failure at the end.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                    }
                    if (json != null) {
                        int code = JsonUtil.getStatusCode(json);
                        String msg = JsonUtil.getServerMsg(json);
                        Map<String, String> map;
                        // Status and message come from the body, so a non-200 status is handled
                        // here rather than through failed.
                        if (code != 200) {  //失败时弹框联系客服
                            // 点击复制黏贴板
                            CHToast.show(activity, msg);
                            map = JsonUtil.getMapFromJson(JsonUtil.getJsonData(json));
                            if (map != null) {
                                String service = map.get("kf_email");
                                // The support dialog appears only when the data carries a
                                // non-empty "kf_email".
                                if (!TextUtils.isEmpty(service)) showServiceDialog(service);
                            }
                            return;
                        } else { // code = 200 发送邮箱成功
                            // 跳转至忘记密码页
                            map = JsonUtil.getMapFromJson(JsonUtil.getJsonData(json));
                            if (map != null) {
                                String oldEmail = map.get("email");
                                if (!TextUtils.isEmpty(oldEmail)) {
                                    dismiss();
                                    new ForgetPwdDialog(parentDialog, email, oldEmail).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached for an empty or unparseable body, missing data, or a 200 reply without
                // "email". It goes through failed, so the loading dialog stops and the message is
                // toasted.
                failed(0, "Unknown response error(1005)");
            }

            @Override
            public void failed(int resultCode, String error) {
                LoadingDialog.stop();
                CHToast.show(activity, error);
            }
        });
    }

    private void showServiceDialog(final String serviceEmail) {
        CHAlertDialog dialog = new CHAlertDialog(activity);
        // The dialog is shown before its title, content and buttons are set.
        dialog.show();
        dialog.setTitle(ViewUtil.getString(activity, "ch_login_del_dialog_title"));
        dialog.setContent(getString("string_please_contact_customer") + serviceEmail);
        // Cancel passes a null listener; only OK copies the address.
        dialog.setCancelButton(ViewUtil.getString(activity, "ch_login_del_dialog_cancel"), null);
        dialog.setOkButton(ViewUtil.getString(activity, "ch_login_del_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the support address as plain text labelled "Email", then confirms with a
                // toast and closes the dialog.
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 新建一个可以添加到粘贴板的数据内容
                ClipData clip = ClipData.newPlainText("Email", serviceEmail);
                // 把数据集设置（复制）到粘贴板
                clipboard.setPrimaryClip(clip);
                CHToast.show(v.getContext(), "The email has been copied to the paste board");
                dialog.dismiss();
            }
        });
    }
}

/*
 * Changes the account password from a form with the old password, the new one and a repeat of the
 * new one. Three watchers keep the submit button enabled only while all three fields are
 * non-empty. On submit, the trimmed new and repeat values must match and the new one must differ
 * from the old. Both old and new are then hashed with CryptionUtil.encodeMd5 and sent through
 * UserRequestApi.modifyPwd. Success closes the dialog with a message; failure shows the server
 * error and keeps the form open.
 */
package com.weldeno.moduel.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

public class ModifyPwdDialog extends BaseDialog implements View.OnClickListener {

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText againPwdEt;
    private boolean isOldPwdInput;
    private boolean isNewPwdInput;
    /**
     * Together these three flags record which fields hold text, and the button is enabled only
     * when all three are true.
     */
    private boolean isAgaginNewPwdInput;
    private TextView modifyPwdBtn;
    private ImageView backImg;

    public ModifyPwdDialog(IDialogAction dialogAction) {
        // The IDialogAction is used only to obtain the activity that hosts the dialog.
        super(dialogAction.getActivity(), "ch_account_modify_pwd_dialog");
    }

    @Override
    protected void initDialog() {
        modifyPwdBtn = getView("modify_pwd_btn_tv");
        oldPwdEt = getView("old_pwd_input_edit");
        newPwdEt = getView("new_pwd_input_edit");
        againPwdEt = getView("again_pwd_input_edit");
        backImg = getView("modify_pwd_dialog_back");
        modifyPwdBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        editEvent();

    }

    /**
     * 监听输入
     */
    private void editEvent() {
        oldPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher updates only its own flag and tests the other two. The button
                // therefore turns on only with the edit that fills the last empty field, and
                // clearing any one field turns it off.
                if (s.length() > 0) {
                    isOldPwdInput = true;
                    if (isNewPwdInput && isAgaginNewPwdInput) {
                        modifyPwdBtn.setEnabled(true);
                    } else {
                        modifyPwdBtn.setEnabled(false);
                    }

                } else {
                    isOldPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
                }
            }
        });

        newPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isNewPwdInput = true;
                    if (isOldPwdInput && isAgaginNewPwdInput) {
                        modifyPwdBtn.setEnabled(true);
                    } else {
                        modifyPwdBtn.setEnabled(false);
                    }

                } else {
                    isNewPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
                }

            }
        });

        againPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isAgaginNewPwdInput = true;
                    if (isOldPwdInput && isNewPwdInput) {
                        modifyPwdBtn.setEnabled(true);
                    } else {
                        modifyPwdBtn.setEnabled(false);
                    }
                } else {
                    isAgaginNewPwdInput = false;
                    modifyPwdBtn.setEnabled(false);
                }

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view == modifyPwdBtn) {
            if (ViewUtil.isFastClick()) {
                return;
            }
            // againNewPws holds the new-password field and pws holds the repeat field. Both are
            // trimmed, so "abc " and "abc" count as a match.
            String againNewPws = newPwdEt.getText().toString().trim();
            String pws = againPwdEt.getText().toString().trim();
            if (!TextUtils.equals(againNewPws, pws)) {
                CHToast.show(getContext(), getString("string_new_pws_different_2"));
                return;
            }
            String oldPws = oldPwdEt.getText().toString().trim();
            String newPws = newPwdEt.getText().toString().trim();
            // This runs after the match test, so with old "abc", new "abc" and repeat "abd" the
            // user sees the mismatch message first.
            if (TextUtils.equals(oldPws, newPws)) {
                CHToast.show(getContext(), getString("string_old_new_pwd_identical_2"));
                return;
            }

            // Only these digests are passed to the request; the plain texts stay in the dialog.
            String md5Old = CryptionUtil.encodeMd5(oldPws);
            String md5New = CryptionUtil.encodeMd5(newPws);

            // The loading dialog is stopped in both callbacks.
            LoadingDialog.start(activity);
            UserRequestApi.modifyPwd(md5Old, md5New, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> data) {
                    LoadingDialog.stop();
                    dismiss();
                    CHToast.show(activity, getString("string_modify_password_success_2"));

                }

                @Override
                public void failed(int code, String error) {
                    LoadingDialog.stop();
                    // On failure the form keeps its input, so the user can correct it and
                    // resubmit.
                    CHToast.show(activity, error);
                }
            });
        } else if (view == backImg) {
            dismiss();
        }
    }
}

/*
 * Shows a change-password form whose submit button is enabled by text watchers only while all
 * three fields hold text, then validates the entries on click and sends MD5 digests of the old and
 * new passwords through UserRequestApi.modifyPwd. The host dialog is captured in a static field by
 * newInstance, and the back button asks that host to switch to fragment index 0. onCreateView
 * binds the views before the watchers are attached, so the flags and the button refer to the
 * current layout.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Pattern;

public class ModifyPwdFragment extends Fragment implements View.OnClickListener {
    /**
     * Static so newInstance can store the host before any instance exists; the value is shared by
     * every ModifyPwdFragment, and each call writes only the field that matches the passed
     * dialog's type.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;
    private TextView modifyPwdBtn;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText againPwdEt;
    private LinearLayout backBtn;

    /**
     * Each flag records whether its field currently holds at least one character; together the
     * three decide whether modifyPwdBtn is enabled.
     */
    private boolean isOldPwdInput;
    private boolean isNewPwdInput;
    private boolean isAgaginNewPwdInput;

    /**
     * Stores the host by its concrete type, either CustomerSdkDialog or CustomerPorSdkDialog; any
     * other DialogFragment leaves both static fields as they were, so the back button then reaches
     * whichever host was stored earlier.
     */
    public static ModifyPwdFragment newInstance(DialogFragment mDialogFragment) {
        if (mDialogFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) mDialogFragment;
        } else if (mDialogFragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) mDialogFragment;
        }
        return new ModifyPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.muu_fragment_modify_pwd, container, false);
        initFragment(rootView);
        return rootView;
    }

    private void initFragment(View view) {
        modifyPwdBtn = view.findViewById(R.id.modify_pwd_btn_tv);
        oldPwdEt = view.findViewById(R.id.old_pwd_input_edit);
        newPwdEt = view.findViewById(R.id.new_pwd_input_edit);
        againPwdEt = view.findViewById(R.id.again_pwd_input_edit);
        backBtn = view.findViewById(R.id.modify_pwd_linear_layout_back);

        // Resets each field to Typeface.DEFAULT after inflation, replacing any typeface set for
        // these views by the layout or the input type.
        oldPwdEt.setTypeface(Typeface.DEFAULT);
        newPwdEt.setTypeface(Typeface.DEFAULT);
        againPwdEt.setTypeface(Typeface.DEFAULT);

        modifyPwdBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        editEvent();
    }

    /**
     * Attaches one watcher per field. Each watcher updates its own flag and enables the button
     * only when the other two flags are also true. Typing old, new and confirm text in any order
     * enables the button on the last field filled, and clearing any field disables it.
     */
    private void editEvent() {
        oldPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is measured before trimming, so a field holding only spaces counts as
                // filled here but is trimmed to empty in onClick.
                if (editable.length() > 0) {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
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
            // Both click branches skip the click when ViewUtil.isFastClick() returns true.
            if (!ViewUtil.isFastClick()) {
                // Values are trimmed, so " abc12 " is checked and sent as "abc12".
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd = newPwdEt.getText().toString().trim();
                String againPwd = againPwdEt.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: VerifyFormatUtil on both new entries, the pattern on the new password,
                // equality of the two new entries, then difference from the old password.
                if (!VerifyFormatUtil.verifyPassWord(newPwd) || !VerifyFormatUtil.verifyPassWord(againPwd)) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_password_need_length_error_2"));
                    return;
                }
                // New password: 5-20 letters or digits only
                if (!Pattern.compile("[a-zA-Z0-9]{5,20}").matcher(newPwd).matches()) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_password_format_error_tips_2"));
                    return;
                }
                if (!TextUtils.equals(newPwd, againPwd)) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_new_pws_different_2"));
                    return;
                } else if (TextUtils.equals(oldPwd, newPwd)) {
                    CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_old_new_pwd_identical_2"));
                    return;
                }
                // modifyPwd receives only these CryptionUtil digests, not the typed text.
                String oldPwdMd5 = CryptionUtil.encodeMd5(oldPwd);
                String newPwdMd5 = CryptionUtil.encodeMd5(newPwd);
                // The loading dialog opens before the request, and each callback stops it, so both
                // outcomes close it.
                LoadingDialog.start(getActivity());
                UserRequestApi.modifyPwd(oldPwdMd5, newPwdMd5, new IRequestListener<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> v) {
                        LoadingDialog.stop();
                        // Clearing the fields fires their watchers, which reset all three flags
                        // and disable the button until the form is filled again.
                        oldPwdEt.setText("");
                        newPwdEt.setText("");
                        againPwdEt.setText("");
                        CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_modify_password_success_2"));
                    }

                    @Override
                    public void failed(int code, String msg) {
                        LoadingDialog.stop();
                        // The server's message is shown as received.
                        CHToast.show(getActivity(), msg);
                    }
                });
            }
        } else if (view == backBtn) {
            if (!ViewUtil.isFastClick()) {
                // The two static hosts are checked separately, so any host stored by newInstance
                // receives replaceFragment(0).
                if (sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }
                if (sdkPorDialog != null) {
                    sdkPorDialog.replaceFragment(0);
                }
            }
        }
    }

}

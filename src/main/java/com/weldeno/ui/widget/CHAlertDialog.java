package com.weldeno.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;

/**
 * Alert with a title, a text and up to two buttons (a button shows once it is set). A button
 * without a listener only closes the alert.
 */
public class CHAlertDialog extends BaseDialog {
    private String title, content, okText, cancelText;
    private View.OnClickListener okListener, cancelListener;
    private boolean created;

    public CHAlertDialog(Activity activity) {
        super(activity, "ch_dialog_alert");
    }

    @Override
    protected void initDialog() {
        created = true;
        apply();
    }

    public void setTitle(String title) {
        this.title = title;
        apply();
    }

    public void setContent(String content) {
        this.content = content;
        apply();
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        this.okText = text;
        this.okListener = listener;
        apply();
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        apply();
    }

    /** Puts the texts and buttons on the views once the layout is there. */
    private void apply() {
        if (!created) {
            return;
        }
        ((TextView) getView("ch_alert_title")).setText(title);
        ((TextView) getView("ch_alert_content")).setText(content);
        setButton((Button) getView("ch_alert_ok"), okText, okListener);
        setButton((Button) getView("ch_alert_cancel"), cancelText, cancelListener);
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}

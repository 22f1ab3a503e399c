/*
 * Loads the HTML string straight into a web view rather than fetching a page; the close view only
 * dismisses the dialog.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.weldeno.base.BaseDialog;

/**
 * Shows a banner's HTML content in a web view, with a close button.
 */
public class WebviewDialog extends BaseDialog {

    private final String htmlContent;

    public WebviewDialog(Activity activity, String htmlContent) {
        super(activity, "muu_dialog_webview");
        this.htmlContent = htmlContent;
        setCancel(true);
    }

    @Override
    protected void initDialog() {
        WebView webView = getView("webview_content");
        // With a null base URL, relative links and resources in the HTML resolve against
        // about:blank; the string is read as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        getView("webview_close_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

/*
 * Shows an error dialog for a failed order verification, built from the
 * "ch_verifyorder_error_dialog" layout, with cancel and retry taps forwarded to an
 * OnVerifyOrderClickListener. initDialog looks up the views and wires the click and touch
 * listeners. Touches on the failure image go to a GestureDetector, and a double tap there shows a
 * toast with the stored error code and message.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.ViewUtil;

public class VerifyOrderErrorDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelTv;
    private TextView retryTv;
    private OnVerifyOrderClickListener listener;
    private int errorCode;
    private String errorString;
    private ImageView imageView;

    /**
     * Keeps the code, message and listener for later use. The listener may be null, and then
     * cancel and retry taps do nothing.
     */
    public VerifyOrderErrorDialog(Activity activity, int code,String errString, OnVerifyOrderClickListener listener) {
        super(activity, "ch_verifyorder_error_dialog");
        this.listener = listener;
        this.errorCode=code;
        this.errorString=errString;
    }

    @Override
    protected void initDialog() {
        cancelTv = getView("verify_order_cancel_text");
        retryTv = getView("verify_order_retry_text");
        imageView = getView("img_check_list_fail");
        cancelTv.setOnClickListener(this);
        retryTv.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Passing every touch on the image to gestureDetector is what lets it recognise a double
        // tap. The returned value decides whether the touch counts as consumed.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    GestureDetector gestureDetector = new GestureDetector(this.getActivity(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With code 1001 and message "timeout" the toast reads "(code:1001_msg:timeout)".
            CHToast.show(VerifyOrderErrorDialog.this.activity, "(code:" + errorCode + "_msg:" + errorString + ")");
            return super.onDoubleTap(e);
        }
    });

    /**
     * Left empty, so this dialog adds no back-press handling of its own.
     */
    @Override
    protected void handleBackAction() {

    }

    @Override
    public void onClick(View view) {
        // Only the cancel and retry views are acted on. A tap on the image also reaches here but
        // matches neither branch. Each action runs only when ViewUtil.isFastClick() returns false.
        if (view == cancelTv) {
            if (!ViewUtil.isFastClick()) {
                if (null != listener) {
                    listener.cancel();
                }
            }
        } else if (view == retryTv) {
            if (!ViewUtil.isFastClick()) {
                if (null != listener) {
                    listener.retry();
                }
            }
        }
    }

    public interface OnVerifyOrderClickListener {
        void cancel();

        void retry();
    }

}

/*
 * Abstract dialog base that resolves its window style and layout from resource names when
 * constructed. In onCreate it adjusts screen density, inflates the layout, applies the cancel
 * flag, wires back-key and dismiss handling, and calls initDialog last. Subclasses change
 * behaviour through initDialog, onDismissAction and handleBackAction. setCancel only takes effect
 * if called before onCreate runs, because onCreate reads the flag once.
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;

public abstract class BaseDialog extends AlertDialog implements IDialogAction {

    protected Activity activity;

    private int layoutId;
    private boolean cancelable;

    public BaseDialog(Activity context, String layoutId) {
        // Defaults isBg to false, so the base style is used.
        this(context, false, layoutId);
    }

    public BaseDialog(Activity context, boolean isBg, String layoutId) {
        // isBg picks which of two named style resources becomes the dialog theme.
        super(context, isBg ? ViewUtil.getStyleRs(context, "ch_no_bg_style") : ViewUtil.getStyleRs(context, "ch_base_style"));
        this.activity = context;
        this.layoutId = getResId("layout", layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated after the density change.
        ScreenUtil.modifyDensity(activity.getApplication(), activity);
        setContentView(layoutId);
        // One flag drives both outside-touch and back-key cancelling; it stays false unless
        // setCancel(true) was called earlier.
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        setOnKeyListener(new BackListener());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissAction();
            }
        });
        // Clearing these window flags lets views in the custom layout take focus and bring up the
        // soft keyboard.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        // Called last so subclasses can look up views from the already inflated layout.
        initDialog();
    }

    public void setCancel(boolean cancel) {
        this.cancelable = cancel;
    }

    public boolean cancelabel() {
        return cancelable;
    }

    protected void initDialog() {
    }

    protected void onDismissAction() {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    protected <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    protected <T extends View> T getView(String viewId) {
        return (T) findViewById(ViewUtil.getIdRs(activity, viewId));
    }

    /**
     * Maps a type name to the matching ViewUtil lookup; the colour type is spelled colors, and any
     * unmatched type yields 0.
     */
    protected int getResId(String type, String resName) {
        if (type.equals("style")) {
            return ViewUtil.getStyleRs(activity, resName);
        } else if (type.equals("id")) {
            return ViewUtil.getIdRs(activity, resName);
        } else if (type.equals("layout")) {
            return ViewUtil.getLayoutRs(activity, resName);
        } else if (type.equals("drawable")) {
            return ViewUtil.getDrawableRs(activity, resName);
        } else if (type.equals("colors")) {
            return ViewUtil.getColorRs(activity, resName);
        } else {
            return 0;
        }
    }

    protected String getString(String id) {
        return ViewUtil.getString(activity, id);
    }

    class BackListener implements OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only the first key-down of a back press is handled, so holding the key does not
            // repeat handleBackAction; returning true consumes the event, so the dialog's own back
            // handling does not run.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                handleBackAction();
                result = true;
            }
            return result;
        }
    }

    /**
     * The default dismisses, which then reaches onDismissAction through the dismiss listener set
     * in onCreate.
     */
    protected void handleBackAction() {
        dismiss();
    }

}

/*
 * Wraps the given content in a FrameLayout that is added to the activity's android.R.id.content on
 * the first show; later shows and hides only toggle its visibility. The With builder collects
 * views and flags, and create hands them to the private constructor, which picks the one view that
 * moves: the content itself in a modal float whose container fills the page, otherwise the whole
 * container. Dragging, the tuck runnable and onFloatToShow all move that target, and a single
 * pending tuck on the container's queue is restarted by countDownHide and cancelled by dragging
 * and destroy.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.listener.OnLogoClickListener;

/**
 * The float logo, laid over the activity's own content (no overlay window, so no permission).
 * It can be dragged by its logo, snaps to the nearer side when auto-align is on, and after a few
 * idle seconds tucks half of itself behind that side. It stays inside the screen's height.
 * After destroy() nothing shows it again.
 */
public class MuuFloatWindow {

    /**
     * Milliseconds of idle time before the tuck runs.
     */
    private static final long TUCK_DELAY = 3000;

    private final Activity activity;
    private final View contentView;
    private final TextView hintView;
    private final FrameLayout container;
    private final View target;
    private final boolean autoAlign;
    private View bgView;
    private ImageView logo;
    private boolean destroyed;
    /**
     * True between a tuck and the next onFloatToShow, which only moves the float back while it is
     * set.
     */
    private boolean tucked;

    private final Runnable tuck = new Runnable() {
        @Override
        public void run() {
            tucked = true;
            hintView.setVisibility(View.GONE);
            (bgView != null ? bgView : contentView).setAlpha(0.5f);
            // Half the logo's width, or the content's when no logo was set, goes past the edge:
            // with parent 1080, target 120 and logo 100 wide, a right-side tuck sets X to 1080 -
            // 120 + 50 = 1010.
            int half = (logo != null ? logo.getWidth() : contentView.getWidth()) / 2;
            target.setX(atLeft() ? -half : parentWidth() - target.getWidth() + half);
        }
    };

    private MuuFloatWindow(With w) {
        activity = w.activity;
        contentView = w.contentView;
        hintView = w.hintView;
        autoAlign = w.autoAlign;
        bgView = w.bgView;
        logo = w.logo;
        container = new FrameLayout(activity);
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A modal float covers the page and takes its taps; otherwise only the logo's own area counts.
        int size = w.modality ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        container.setClickable(w.modality);
        // A modal container fills its parent, so moving it would not move the logo; the content
        // inside it is moved instead.
        target = w.modality ? contentView : container;
        target.setX(w.x);
        target.setY(w.y);
        // each layout keeps the logo inside its parent's height (a start below a short screen's bottom)
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                View parent = (View) v.getParent();
                if (parent != null && parent.getHeight() > 0) {
                    // Clamps Y into 0..parentHeight - viewHeight: parent 800, view 100 and Y 750
                    // give 700, and a negative Y gives 0; X is not clamped.
                    v.setY(Math.max(0, Math.min(v.getY(), parent.getHeight() - v.getHeight())));
                }
            }
        });
        // Dragging needs both setMoveAble(true) and a logo from setMoveDrawable; without them the
        // float stays at its start location.
        if (w.moveAble && logo != null) {
            logo.setOnTouchListener(new Dragger());
        }
    }

    public void show() {
        if (destroyed) {
            return;
        }
        // Adding only while it has no parent keeps repeated shows from inserting the container
        // twice.
        if (container.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container);
        }
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void reShow() {
        show();
    }

    public void destroy() {
        destroyed = true;
        // Cancels a pending tuck so it cannot run on the removed view.
        container.removeCallbacks(tuck);
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    public boolean isShowing() {
        return !destroyed && container.getParent() != null && container.getVisibility() == View.VISIBLE;
    }

    /** Tucks the logo half behind the side after a few idle seconds. */
    public void countDownHide() {
        container.removeCallbacks(tuck);
        // Removing first keeps at most one tuck pending, so each call restarts the full delay.
        container.postDelayed(tuck, TUCK_DELAY);
    }

    /** Brings a tucked logo fully back, then counts down again. */
    public void onFloatToShow() {
        if (tucked) {
            tucked = false;
            (bgView != null ? bgView : contentView).setAlpha(1f);
            // Snaps flush to the nearer side: X 0 on the left, parentWidth minus the target's
            // width on the right.
            target.setX(atLeft() ? 0 : parentWidth() - target.getWidth());
        }
        countDownHide();
    }

    public void onClickFloatLogo(OnLogoClickListener listener) {
        onFloatToShow();
        if (listener != null) {
            listener.FlotLogoClick();
        }
    }

    public static boolean isAppOpsOn(Context context) {
        // Overlay permission exists only from Android M; earlier versions report true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openOpsSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
    }

    private int parentWidth() {
        View parent = (View) target.getParent();
        // 0 before the target has a parent, so atLeft and the edge positions then use a width of
        // 0.
        return parent != null ? parent.getWidth() : 0;
    }

    private boolean atLeft() {
        // Compares the target's centre with the parent's: X 300 and width 120 give 360, left of
        // 540 in a 1080-wide parent; a tie counts as left.
        return target.getX() + target.getWidth() / 2f <= parentWidth() / 2f;
    }

    /** Moves the float with the finger; a touch that does not move is a click on the logo. */
    private class Dragger implements View.OnTouchListener {
        private float downX, downY, startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = target.getX();
                    startY = target.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                    // A move counts as a drag only past the system touch slop, so small jitter
                    // still ends as a click; starting a drag cancels any pending tuck.
                    if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                        container.removeCallbacks(tuck);
                    }
                    if (dragging) {
                        // Offsets come from raw screen coordinates, which stay stable while the
                        // target moves under the finger.
                        target.setX(startX + dx);
                        target.setY(startY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // This handler consumes every event, so the logo's click listener runs
                        // only through performClick here.
                        v.performClick();
                    } else {
                        if (autoAlign) {
                            // Snaps to the side the centre is nearer to, the same rule the tuck
                            // uses.
                            target.setX(atLeft() ? 0 : parentWidth() - target.getWidth());
                        }
                        countDownHide();
                    }
                    break;
                default:
                    break;
            }
            // Returning true keeps this gesture's MOVE and UP events coming to this handler.
            return true;
        }
    }

    public static class With {
        private final Activity activity;
        private final View contentView;
        private final TextView hintView;
        private boolean autoAlign, modality, moveAble;
        private ImageView logo;
        private View bgView;
        private int x, y;

        public With(Activity activity, View contentView, TextView hintView) {
            this.activity = activity;
            this.contentView = contentView;
            this.hintView = hintView;
        }

        public With setAutoAlign(boolean autoAlign) {
            this.autoAlign = autoAlign;
            return this;
        }

        public With setModality(boolean modality) {
            this.modality = modality;
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            this.moveAble = moveAble;
            return this;
        }

        /** The logo view (the drag handle) and the image it shows. */
        public With setMoveDrawable(ImageView logo, Drawable drawable) {
            this.logo = logo;
            logo.setImageDrawable(drawable);
            return this;
        }

        /** The panel that dims while the logo is tucked away. */
        public With setBgView(View bgView) {
            this.bgView = bgView;
            return this;
        }

        /**
         * Applied as the target's initial X and Y; the layout listener later pulls Y back inside
         * the parent.
         */
        public With setStartLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public MuuFloatWindow create() {
            return new MuuFloatWindow(this);
        }
    }
}

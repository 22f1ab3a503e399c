package com.weldeno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash's video view: it fills the space it is given instead of keeping the clip's size.
 */
public class MuuSplashVideoView extends VideoView {

    public MuuSplashVideoView(Context context) {
        super(context);
    }

    public MuuSplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuuSplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}

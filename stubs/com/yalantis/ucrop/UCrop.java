package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Small working replacement for the UCrop image-cropping library (outside code that can't be had):
 * collects the source and output Uri, the aspect ratio and the largest result size, and starts
 * UCropActivity for a result, which crops and writes the JPEG.
 */
public class UCrop {
    static final String EXTRA_SOURCE = "ucrop.source";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_ASPECT_X = "ucrop.aspect.x";
    static final String EXTRA_ASPECT_Y = "ucrop.aspect.y";
    static final String EXTRA_MAX_WIDTH = "ucrop.max.width";
    static final String EXTRA_MAX_HEIGHT = "ucrop.max.height";
    static final String EXTRA_CIRCLE = "ucrop.circle";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_CIRCLE, options.circleDimmedLayer);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Options {
        boolean circleDimmedLayer;

        /** the crop frame is shown round (this replacement shows no frame) */
        public void setCircleDimmedLayer(boolean circle) {
            circleDimmedLayer = circle;
        }
    }
}

package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small working replacement for UCrop's crop screen (outside code that can't be had): reads the
 * source picture, cuts the largest centred part of the asked aspect ratio, scales it down to the
 * largest result size, writes it as JPEG to the output Uri and finishes with RESULT_OK and the
 * output Uri as data (RESULT_CANCELED when the picture can't be read or written).
 */
public class UCropActivity extends Activity {
    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream is = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(is);
            if (picture == null) {
                throw new IllegalArgumentException("not a picture: " + source);
            }
            Bitmap cropped = crop(picture, in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            try (OutputStream os = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            Log.e(TAG, "crop failed: " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap picture, float aspectX, float aspectY, int maxWidth, int maxHeight) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) {
                w = Math.round(h * aspectX / aspectY);
            } else {
                h = Math.round(w * aspectY / aspectX);
            }
        }
        Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        float scale = 1f;
        if (maxWidth > 0 && w > maxWidth) {
            scale = (float) maxWidth / w;
        }
        if (maxHeight > 0 && h * scale > maxHeight) {
            scale = (float) maxHeight / h;
        }
        if (scale < 1f) {
            part = Bitmap.createScaledBitmap(part, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return part;
    }
}

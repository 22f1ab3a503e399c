/*
 * Draws a four-digit code it generates itself; the constructor makes the first code, each click
 * replaces it and redraws, and getAuthCode returns the code currently drawn.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A local captcha: draws four random digits; a click draws new ones.
 */
public class CHAuthCodeView extends View {

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;

    public CHAuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        newCode();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newCode();
            }
        });
    }

    public String getAuthCode() {
        return code;
    }

    private void newCode() {
        // 1000 plus 0..8999 gives 1000..9999, so the code always has four digits and never a
        // leading zero.
        code = String.valueOf(1000 + random.nextInt(9000));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getHeight() * 0.6f);
        // Five slots for four digits: with width 200 the step is 40 and digits start at x 24, 64,
        // 104, 144; odd digits sit lower, at 0.75 instead of 0.65 of the height.
        float step = getWidth() / 5f;
        for (int i = 0; i < code.length(); i++) {
            canvas.drawText(code.substring(i, i + 1), step * (i + 0.6f), getHeight() * (0.65f + (i % 2) * 0.1f), paint);
        }
    }
}

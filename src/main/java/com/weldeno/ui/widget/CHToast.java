/*
 * Shows short messages in a toast that uses a custom layout found by name. Each call builds a
 * fresh Toast, inflates its view, sets the text and shows it. A private reflective helper can
 * replace a toast's window animation by reaching into its internal fields.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.utils.ViewUtil;

import java.lang.reflect.Field;

/**
 * toast管理器
 */
public class CHToast {
    public static void show(Context context, String msg) {
        // Defaults the duration to Toast.LENGTH_SHORT.
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int time) {
        Toast toast = new Toast(context);
        toast.setDuration(time);
        // Anchored to the bottom of the screen with a 100 px vertical offset.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        View view = LayoutInflater.from(context).inflate(ViewUtil.getLayoutRs(context, "ch_view_toast"), null);
        toast.setView(view);
        TextView tv = view.findViewById(ViewUtil.getIdRs(context, "ch_toast_tv"));
        tv.setText(msg);
        toast.show();
    }

    /**
     * 通过反射去掉原有动画效果，替换成自己指定的动画效果
     *
     * @param toast
     * @param animStyle style文件中定义的动画
     */
    private static void setAnim(Toast toast, int animStyle) {
        try {
            // A missing field or access failure is caught below and only logged, and the toast
            // keeps its default animation.
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = animStyle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用反射获取对象的某个属性值
     *
     * @param object
     * @param fieldName
     * @return Object
     */
    private static Object getField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent.
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

}

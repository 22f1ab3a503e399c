package com.m2.m2frame.changeavatar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An action sheet: the items at the bottom of the screen and a cancel button. A click closes it and
 * tells the listener the item's position (destructive items first, then the others) or -1 for
 * cancel.
 */
public class AlertView {
    public enum Style {
        ActionSheet
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (items.isEmpty()) {
            builder.setMessage(msg);
        }
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onItemClickListener.onItemClick(AlertView.this, which);
            }
        });
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    onItemClickListener.onItemClick(AlertView.this, -1);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}

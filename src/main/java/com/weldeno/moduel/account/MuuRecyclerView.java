package com.weldeno.moduel.account;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the "my gifts" list, placed in layouts by its class name.
 */
public class MuuRecyclerView extends RecyclerView {

    public MuuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

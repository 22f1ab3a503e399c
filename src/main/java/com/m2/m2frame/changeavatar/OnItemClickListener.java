package com.m2.m2frame.changeavatar;

/** Told which item of an AlertView was clicked: its position, or -1 for cancel. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}

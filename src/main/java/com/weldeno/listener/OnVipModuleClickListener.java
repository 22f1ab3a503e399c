package com.weldeno.listener;

/**
 * A tap on a VIP privilege module, by its position in the list.
 */
public interface OnVipModuleClickListener {

    void onClick(int position);
}

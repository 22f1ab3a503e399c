/*
 * Told when the VIP level rule entry is clicked; it passes no data.
 */
package com.weldeno.listener;

public interface OnVipLvRuleClickListener {

    void vipLvRuleClick();
}

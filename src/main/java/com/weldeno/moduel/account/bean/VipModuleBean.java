package com.weldeno.moduel.account.bean;

import android.graphics.drawable.Drawable;

/**
 * One VIP privilege of the privilege grid: its locked and unlocked icon, its name and the
 * user level it is shown for.
 */
public class VipModuleBean {
    private Drawable vipModuleIcon;
    private Drawable vipModuleIconEquity;
    private String vipModuleName;
    private int currentVipLv;

    public VipModuleBean(Drawable vipModuleIcon, Drawable vipModuleIconEquity, String vipModuleName, int currentVipLv) {
        this.vipModuleIcon = vipModuleIcon;
        this.vipModuleIconEquity = vipModuleIconEquity;
        this.vipModuleName = vipModuleName;
        this.currentVipLv = currentVipLv;
    }

    public Drawable getVipModuleIcon() {
        return vipModuleIcon;
    }

    public Drawable getVipModuleIconEquity() {
        return vipModuleIconEquity;
    }

    public String getVipModuleName() {
        return vipModuleName;
    }

    public int getCurrentVipLv() {
        return currentVipLv;
    }
}

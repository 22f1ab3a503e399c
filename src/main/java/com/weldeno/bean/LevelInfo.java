package com.weldeno.bean;

import java.util.List;

/**
 * The VIP level strip: exp thresholds per level (padded with a 0 at both ends), which entry is
 * highlighted, the user level and the user exp.
 */
public class LevelInfo {
    private List<Integer> exp;
    private List<Boolean> isAlpha;
    private String userLevel;
    private String userLvExp;

    public List<Integer> getExp() {
        return exp;
    }

    public void setExp(List<Integer> exp) {
        this.exp = exp;
    }

    public List<Boolean> getIsAlpha() {
        return isAlpha;
    }

    public void setIsAlpha(List<Boolean> isAlpha) {
        this.isAlpha = isAlpha;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserLvExp() {
        return userLvExp;
    }

    public void setUserLvExp(String userLvExp) {
        this.userLvExp = userLvExp;
    }
}

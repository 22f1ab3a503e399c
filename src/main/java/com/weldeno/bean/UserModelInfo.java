/*
 * Plain mutable holder for one entry: an int type, a name, a click flag and two drawables, one of
 * them named for the unclicked state. It is filled either through the full constructor or through
 * the no-argument constructor followed by setters.
 */
package com.weldeno.bean;

import android.graphics.drawable.Drawable;

public class UserModelInfo {
    private int modelType;
    private Drawable modelImg;
    private Drawable modelUnclickImg;
    private String modelName;
    private boolean isModelClick;

    /**
     * Leaves every field at its default: type 0, null drawables and name, flag false.
     */
    public UserModelInfo(){

    }

    public UserModelInfo(int modelType, Drawable modelImg, Drawable modelUnclickImg, String modelName, boolean isModelClick) {
        this.modelType = modelType;
        this.modelImg = modelImg;
        this.modelUnclickImg = modelUnclickImg;
        this.modelName = modelName;
        this.isModelClick = isModelClick;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public Drawable getModelImg() {
        return modelImg;
    }

    public void setModelImg(Drawable modelImg) {
        this.modelImg = modelImg;
    }

    public Drawable getModelUnclickImg() {
        return modelUnclickImg;
    }

    public void setModelUnclickImg(Drawable modelUnclickImg) {
        this.modelUnclickImg = modelUnclickImg;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean isModelClick() {
        return isModelClick;
    }

    /**
     * The setter is setModelClick while the field is isModelClick, matching the is-prefixed
     * getter.
     */
    public void setModelClick(boolean modelClick) {
        isModelClick = modelClick;
    }
}

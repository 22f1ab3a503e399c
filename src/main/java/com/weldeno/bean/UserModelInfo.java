package com.weldeno.bean;

import android.graphics.drawable.Drawable;

/**
 * Plain mutable holder. The no-arg constructor leaves type 0, click false, and the name and both
 * drawables null.
 */
public class UserModelInfo {
    private int modelType;
    /**
     * Despite the "Id" suffix, these two fields hold Drawable objects, not resource ids.
     */
    private Drawable modelImgId;
    private Drawable modelUnclickImgId;
    private String modelName;
    private boolean isModelClick;

    public UserModelInfo(){

    }

    public UserModelInfo(int modelType, Drawable modelImgId, Drawable modelUnclickImgId, String modelName, boolean isModelClick) {
        this.modelType = modelType;
        this.modelImgId = modelImgId;
        this.modelUnclickImgId = modelUnclickImgId;
        this.modelName = modelName;
        this.isModelClick = isModelClick;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public Drawable getModelImgId() {
        return modelImgId;
    }

    public void setModelImgId(Drawable modelImgId) {
        this.modelImgId = modelImgId;
    }

    public Drawable getModelUnclickImgId() {
        return modelUnclickImgId;
    }

    public void setModelUnclickImgId(Drawable modelUnclickImgId) {
        this.modelUnclickImgId = modelUnclickImgId;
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

    public void setModelClick(boolean modelClick) {
        isModelClick = modelClick;
    }
}

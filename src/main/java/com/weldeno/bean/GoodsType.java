package com.weldeno.bean;

/**
 * A goods category of the point mall (point/goodsType); showBottom marks the selected one.
 */
public class GoodsType {
    private int typeId;
    private String typeName;
    private boolean showBottom;

    public GoodsType(int typeId, String typeName, boolean showBottom) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.showBottom = showBottom;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }
}

package com.weldeno.moduel.account.bean;

/**
 * One row of a VIP privilege table: the level column and the value column.
 */
public class Formbean {
    private String left;
    private String right;

    public Formbean(String left, String right) {
        this.left = left;
        this.right = right;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }
}

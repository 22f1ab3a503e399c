/*
 * Told the list position of the goods category that was clicked.
 */
package com.weldeno.listener;

public interface OnGoodsTypeListener {

    void onTypeClick(int position);
}

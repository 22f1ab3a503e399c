/*
 * Told whether a dialog's confirm or its cancel choice was clicked.
 */
package com.weldeno.listener;

public interface OnSureDialogListener {

    void onSureClick();

    void onCancelClick();
}

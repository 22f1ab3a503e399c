package com.weldeno.listener;

/**
 * A tap on a module of the user centre; type is the module's type.
 */
public interface OnUserModeClickListener {

    void UserModelClick(int type);
}

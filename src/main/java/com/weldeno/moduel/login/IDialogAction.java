package com.weldeno.moduel.login;

import android.app.Activity;

/**
 * A dialog that a child dialog can hide, show again or close (BaseDialog implements it).
 */
public interface IDialogAction {

    Activity getActivity();

    void show();

    void hide();

    void dismiss();
}

package com.rallero.api;

/**
 * Told when SDK init has finished and when its update dialog has been closed.
 */
public interface InitCallBack {

    void initFinished(boolean success);

    void updateDialogClosed();
}

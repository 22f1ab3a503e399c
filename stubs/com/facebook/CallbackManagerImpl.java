/**
 * Stand-in for Facebook Login (outside service): the CallbackManager that the Factory makes.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public final class CallbackManagerImpl implements CallbackManager {

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        // An unregistered request code gives false here, with no static-callback fallback as in
        // the Facebook SDK.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}

/**
 * Stand-in for Facebook Login (outside service): hands the host activity's results to the
 * callbacks registered for their request codes.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}

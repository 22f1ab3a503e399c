/*
 * Activity that sets richApp to itself during creation and passes both its base context and any
 * override configuration through RalleRo before the superclass receives them.
 */
package com.m2.m2frame;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.rallero.api.RalleRo;

public class ChannelAppActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that code run inside the superclass's onCreate already
        // sees this instance in richApp.
        richApp = this;
        super.onCreate(savedInstanceState);
        
        if (!isTaskRoot()) {
            return;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by RalleRo before the framework attaches it.
        super.attachBaseContext(RalleRo.getContextThemeWrapper(newBase));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The superclass only ever sees the configuration returned by RalleRo, never the one
        // passed in here.
        super.applyOverrideConfiguration(RalleRo.getConfiguration(overrideConfiguration));
    }
}

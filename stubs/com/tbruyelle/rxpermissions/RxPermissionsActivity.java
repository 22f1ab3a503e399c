package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * Part of the small working replacement for RxPermissions (outside code that can't be had): an
 * invisible Activity that asks Android for the permissions and hands the answer to RxPermissions.
 */
public class RxPermissionsActivity extends Activity {
    private static final int REQUEST = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(RxPermissions.EXTRA_PERMISSIONS), REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.getInstance(this).onResult(getIntent().getStringArrayExtra(RxPermissions.EXTRA_PERMISSIONS));
        finish();
    }
}

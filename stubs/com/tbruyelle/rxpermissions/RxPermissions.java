package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Small working replacement for the RxPermissions library (outside code that can't be had): asks
 * Android for the permissions that are not granted yet (through RxPermissionsActivity, which holds
 * the system's request) and emits once whether all of them are granted.
 */
public class RxPermissions {
    static final String EXTRA_PERMISSIONS = "rxpermissions.permissions";
    /** the request Android is asked now */
    private static PublishSubject<Boolean> waiting;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        if (granted(permissions)) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        waiting = subject;
        Intent intent = new Intent(context, RxPermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return subject;
    }

    /** Android's answer, from RxPermissionsActivity */
    void onResult(String[] permissions) {
        PublishSubject<Boolean> subject = waiting;
        waiting = null;
        if (subject != null) {
            subject.onNext(granted(permissions));
            subject.onCompleted();
        }
    }

    private boolean granted(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

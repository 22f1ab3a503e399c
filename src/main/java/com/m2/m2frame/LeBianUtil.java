/*
 * Every method repeats the same steps: Class.forName on sdkClassName, getMethod with the exact
 * parameter types, then invoke with a null receiver because the targets are static. Nothing is
 * cached between calls, and the only shared state is the lazily created instance. Results are
 * unboxed from the Object that invoke returns.
 */
package com.m2.m2frame;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reflection wrapper around the optional LebianSdk; every call logs and falls back
 * to a default value when the SDK class is not present.
 */
public class LeBianUtil {
    /**
     * Tag for the class-not-found message that every method logs; other failures go to
     * printStackTrace instead.
     */
    private static final String TAG = "LeBianUtil";

    /**
     * Set on the first getInstance call and returned unchanged after that; nothing resets it.
     */
    private static LeBianUtil mLeBianUtil;

    private final String sdkPackageName = "com.excelliance.assetsonly";
    /**
     * Passed to Class.forName in every method; if it does not resolve, each call takes the
     * ClassNotFoundException branch and returns its default.
     */
    private final String sdkClassName = "com.excelliance.assetsonly.LebianSdk";

    private LeBianUtil() {
    }

    public static LeBianUtil getInstance() {
        if (mLeBianUtil == null) {
            mLeBianUtil = new LeBianUtil();
        }
        return mLeBianUtil;
    }

    /**
     * A missing method raises NoSuchMethodException, and an exception thrown inside the SDK
     * arrives wrapped in InvocationTargetException; both land in the generic catch and are
     * printed, not logged under TAG.
     */
    public void downloadFullRes(Context context) {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method downloadFullResMethod = jClass.getMethod("downloadFullRes", Context.class);
            downloadFullResMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMethod matches parameter types exactly, so boolean.class selects a primitive boolean
     * parameter; noPrompt is boxed for invoke and unboxed again by reflection.
     */
    public void downloadFullRes(Context context, boolean noPrompt) {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method downloadFullResMethod = jClass.getMethod("downloadFullRes", Context.class, boolean.class);
            downloadFullResMethod.invoke(null, context, noPrompt);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void twiceLoad(Context activity) {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method twiceLoadMethod = jClass.getMethod("twiceLoad", Context.class);
            twiceLoadMethod.invoke(null, activity);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setResExtracting(Context activity, boolean isProgress) {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method resExtractingMethod = jClass.getMethod("setResExtracting", Context.class, boolean.class);
            resExtractingMethod.invoke(null, activity, isProgress);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getResCachePath(Context context) {
        // The default is kept on every failure path, so an empty string means either an empty path
        // from the SDK or a failed call.
        String cachePath = "";
        try {
            Class jClass = Class.forName(sdkClassName);
            Method resCachePathMethod = jClass.getMethod("getResCachePath", Context.class);
            // A non-String result throws ClassCastException, which is caught below and leaves the
            // empty default; a null result is returned as null.
            cachePath = (String) resCachePathMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachePath;
    }

    public boolean isDownloadFinished(Context context) {
        boolean isFinished = false;
        try {
            Class jClass = Class.forName(sdkClassName);
            Method isFinishedMethod = jClass.getMethod("isDownloadFinished", Context.class);
            // Casting the Object to boolean unboxes a Boolean; a null result throws
            // NullPointerException, which the generic catch absorbs, so false is returned.
            isFinished = (boolean) isFinishedMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinished;
    }

    public long getTotalSize(Context context, boolean isZip) {
        // Zero is both the fallback and a possible real size, so callers cannot tell a missing SDK
        // from an empty total.
        long totalSize = 0;
        try {
            Class jClass = Class.forName(sdkClassName);
            Method totalSizeMethod = jClass.getMethod("getTotalSize", Context.class, boolean.class);
            // The (long) cast accepts only a Long; if the SDK returned, say, an Integer 5, the
            // ClassCastException is caught and 0 is returned instead of 5.
            totalSize = (long) totalSizeMethod.invoke(null, context, isZip);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    public long getCurrentDlSize(Context context) {
        // Uses the same zero fallback and Long-only unboxing as getTotalSize.
        long currentSize = 0;
        try {
            Class jClass = Class.forName(sdkClassName);
            Method currentDlSizeMethod = jClass.getMethod("getCurrentDlSize", Context.class);
            currentSize = (long) currentDlSizeMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentSize;
    }

    public void openDownload(Context context) {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method openDlMethod = jClass.getMethod("openDownload", Context.class);
            openDlMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDownload(Context context){
        try {
            Class jClass = Class.forName(sdkClassName);
            Method closeDlMethod = jClass.getMethod("closeDownload", Context.class);
            closeDlMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int singleFileDownload(Context context, String fileName) {
        // Stays 0 when the class, the method or the call fails, which is the same value the SDK
        // might return itself.
        int result = 0;
        try {
            Class jClass = Class.forName(sdkClassName);
            Method singleDlMethod = jClass.getMethod("singleFileDownload", Context.class, String.class);
            // The (int) cast requires an Integer result; anything else is caught and leaves 0.
            result = (int) singleDlMethod.invoke(null, context,  fileName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Registers a dynamic proxy of the SDK's progress callback interface, backed by the given handler.
     */
    public void getDownloadProportion(Context context, InvocationHandler invocationHandler) {
        try {
            // The callback interface is also resolved by name; if it is absent, the
            // ClassNotFoundException branch logs the same message as for the SDK class.
            Class iCallback = Class.forName("com.excelliance.assetsonly.IDownloadProportionCallback");
            // The proxy implements the SDK interface through that interface's class loader, and
            // every call on it, including equals, hashCode and toString, is routed to
            // invocationHandler.
            Object object = Proxy.newProxyInstance(iCallback.getClassLoader(), new Class<?>[]{iCallback}, invocationHandler);

            Class jClass = Class.forName(sdkClassName);
            // The lookup uses the loaded interface as the second parameter type, so the proxy
            // built above can be passed where the SDK expects its callback.
            Method proportionCallback = jClass.getMethod("getDownloadProportion", Context.class, iCallback);
            proportionCallback.invoke(null, context, object);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSmallPkg(Context context) {
        boolean isSmallPkg = false;
        try {
            Class jClass = Class.forName(sdkClassName);
            Method isSmallPkgMethod = jClass.getMethod("isSmallPkg", Context.class);
            // Unboxed as in isDownloadFinished: a missing class, a failed call or a null result
            // all give false.
            isSmallPkg = (boolean) isSmallPkgMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSmallPkg;
    }

    public void twiceLoadBackground(Context context) {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method executeTwiceMethod = jClass.getMethod("twiceLoadBackground", Context.class);
            executeTwiceMethod.invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void twiceLoadBackgroundStop() {
        try {
            Class jClass = Class.forName(sdkClassName);
            // getMethod with no parameter types selects the zero-argument method, and invoke is
            // given no arguments.
            Method executeTwiceMethod = jClass.getMethod("twiceLoadBackgroundStop");
            executeTwiceMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only to the SDK's static destroy(); mLeBianUtil is not cleared, so getInstance
     * keeps returning this same wrapper.
     */
    public void destroy() {
        try {
            Class jClass = Class.forName(sdkClassName);
            Method destroyMethod = jClass.getMethod("destroy");
            destroyMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "LebianSdk\u7c7b\u6ca1\u6709\u627e\u5230");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sends app events to Firebase Analytics through one shared instance. setContext has to be called
 * before any event method, because each event method builds the FirebaseAnalytics object from that
 * context the first time it finds it missing. Login and sign-up events carry a source label picked
 * from a tag code, and the game-progress events carry the current local time. A recharge is
 * converted to a rounded USD amount, which triggers cumulative tier events, and is then also
 * logged as a standard purchase event in its own currency.
 */
package com.weldeno.moduel.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseMgr {

    /**
     * Bundle key for the login source; REGISTER_TYPE below is the sign-up source key, and both
     * keys are Chinese labels used as-is.
     */
    private static String LOGIN_TYPE = "登录来源";
    private static String REGISTER_TYPE = "注册来源";
    private static String RECHARGE_AMOUNT = "recharge_amount";
    private static String MONEY_UNIT = "money_unit";

    private FirebaseMgr() {}

    /**
     * volatile makes the fully built instance visible to other threads under the double-checked
     * locking in getInstance.
     */
    private static volatile FirebaseMgr instance = null;

    private FirebaseAnalytics analytics;
    private Context mContext;

    /**
     * The lock is taken only while the instance is still missing, and the second null check stops
     * two threads from both creating it.
     */
    public static FirebaseMgr getInstance() {
        if (instance == null) {
            synchronized (FirebaseMgr.class) {
                if (instance == null) {
                    instance = new FirebaseMgr();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * With no context set this does nothing and analytics stays null.
     */
    private void init() {
        if (mContext != null) {
            analytics = FirebaseAnalytics.getInstance(mContext);
        }
    }

    //登录
    public void loginEvent(String loginTag) {
        if (analytics == null) {
            init();
        }
        // The current SDK user id is set before each login event, so Firebase ties that login and
        // later events to this user.
        analytics.setUserId(SdkSession.getInstance().getCurrentUserId());
        Bundle bundle = new Bundle();
        // Tags "1" and "6" both mean account login, "2" guest, "3" FB and "7" Google; any other
        // tag still logs the login event, but with an empty bundle.
        if (TextUtils.equals(loginTag, "1") || TextUtils.equals(loginTag, "6")) {
            bundle.putString(LOGIN_TYPE, "账号登录");
        } else if (TextUtils.equals(loginTag, "2")) {
            bundle.putString(LOGIN_TYPE, "游客登录");
        } else if (TextUtils.equals(loginTag, "3")) {
            bundle.putString(LOGIN_TYPE, "FB账号登录");
        } else if (TextUtils.equals(loginTag, "7")) {
            bundle.putString(LOGIN_TYPE, "Google账号登录");
        }
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        LogUtil.debugLog("__Firebase__Login__");
    }

    //注册
    public void registerEvent(String registerTag) {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        // Tag "1" means platform sign-up, "2" FB and "3" Google; any other tag logs the sign-up
        // event with an empty bundle.
        if (TextUtils.equals(registerTag, "1")) {
            bundle.putString(REGISTER_TYPE, "平台注册");
        } else if (TextUtils.equals(registerTag, "2")) {
            bundle.putString(REGISTER_TYPE, "FB注册");
        } else if (TextUtils.equals(registerTag, "3")) {
            bundle.putString(REGISTER_TYPE, "Google注册");
        }
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        LogUtil.debugLog("__Firebase__Register__");
    }

    //创建角色
    public void createRoleEvent() {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("createRole_time", getCurrentTime());
        // The event name is a Chinese label passed to Firebase unchanged; the next three methods
        // follow the same pattern with their own names and time keys.
        analytics.logEvent("创建角色", bundle);
        LogUtil.debugLog("__Firebase__createRole__");
    }

    //完成新手任务
    public void tutorialCompleteEvent() {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tutorialComplete_time", getCurrentTime());
        analytics.logEvent("完成新手任务", bundle);
        LogUtil.debugLog("__Firebase__tutorialComplete__");
    }

    //开始新手任务事件
    public void eventNoviceTaskStart() {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("eventNoviceTaskStart_time", getCurrentTime());
        analytics.logEvent("开始新手任务", bundle);
        LogUtil.debugLog("__Firebase__eventNoviceTaskStart__");
    }

    //CDN开始
    public void eventCDNStart() {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("eventCDNStart_time", getCurrentTime());
        analytics.logEvent("CDN开始", bundle);
        LogUtil.debugLog("__Firebase__eventCDNStart__");
    }

    //CDN结束
    public void eventCDNEnd() {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("eventCDNEnd_time", getCurrentTime());
        analytics.logEvent("CDN结束", bundle);
        LogUtil.debugLog("__Firebase__eventCDNEnd__");
    }

    /**
     * Logs an event under whatever name the caller passes, with the device id from SdkSession
     * attached.
     */
    public void customFirebase(String key) {
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", SdkSession.getInstance().getAdid());
        analytics.logEvent(key, bundle);
        LogUtil.debugLog("__Firebase__自定义__:" + key);
    }

    //充值
    public void rechargeEvent(float rechargeAmount, String moneyUnit) {
        LogUtil.debugLog("__Firebase__recharge:" + rechargeAmount + ";;;" + moneyUnit);
        // USD is kept as-is, CNY is divided by 7.08, THB by 32.49, and any other unit, null
        // included, by 23000; for example 70.8 CNY becomes 10.0.
        double usdMoney;
        //计算usd
        usdMoney = TextUtils.equals(moneyUnit, "USD") ? rechargeAmount
                : TextUtils.equals(moneyUnit, "CNY") ? rechargeAmount / 7.08f
                : TextUtils.equals(moneyUnit, "THB") ? rechargeAmount / 32.49F : rechargeAmount / 23000.0F;
        // Rounds to cents: 4.986 becomes Math.round(498.6) = 499, then 4.99, which reaches the
        // 4.99 tier.
        usdMoney = Math.round(usdMoney * 100) / 100.0;

        LogUtil.debugLog("__Firebase__usdMoney:" + usdMoney);

        //按美元金额档位上报，达到的每个档位都上报一次
        if (usdMoney < 0.99) {
            //不满足条件
        } else if (usdMoney >= 0.99 && usdMoney < 4.99) {
            // Amounts under 0.99 USD log no tier event but still reach the purchase event below.
            if (analytics == null) {
                init();
            }
            Bundle bundle = new Bundle();
            analytics.logEvent("充值_0_99", bundle);

        } else if (usdMoney >= 4.99 && usdMoney < 9.99) {
            if (analytics == null) {
                init();
            }
            Bundle bundle = new Bundle();
            analytics.logEvent("充值_0_99", bundle);
            analytics.logEvent("充值_4_99", bundle);

        } else if (usdMoney >= 9.99 && usdMoney < 29.99) {
            if (analytics == null) {
                init();
            }
            Bundle bundle = new Bundle();
            analytics.logEvent("充值_0_99", bundle);
            analytics.logEvent("充值_4_99", bundle);
            analytics.logEvent("充值_9_99", bundle);

        } else if (usdMoney >= 29.99 && usdMoney < 49.99) {
            if (analytics == null) {
                init();
            }
            Bundle bundle = new Bundle();
            // Tiers are cumulative: 35 USD falls in this branch and logs the four events from 0_99
            // up to 29_99, one after another, sharing one empty bundle.
            analytics.logEvent("充值_0_99", bundle);
            analytics.logEvent("充值_4_99", bundle);
            analytics.logEvent("充值_9_99", bundle);
            analytics.logEvent("充值_29_99", bundle);

        } else if (usdMoney >= 49.99 && usdMoney < 99.99) {
            if (analytics == null) {
                init();
            }
            Bundle bundle = new Bundle();
            analytics.logEvent("充值_0_99", bundle);
            analytics.logEvent("充值_4_99", bundle);
            analytics.logEvent("充值_9_99", bundle);
            analytics.logEvent("充值_29_99", bundle);
            analytics.logEvent("充值_49_99", bundle);

        } else if (usdMoney >= 99.99) {
            if (analytics == null) {
                init();
            }
            Bundle bundle = new Bundle();
            analytics.logEvent("充值_0_99", bundle);
            analytics.logEvent("充值_4_99", bundle);
            analytics.logEvent("充值_9_99", bundle);
            analytics.logEvent("充值_29_99", bundle);
            analytics.logEvent("充值_49_99", bundle);
            analytics.logEvent("充值_99_99", bundle);
        }

        if (analytics == null) {
            init();
        }

        Bundle bundle = new Bundle();
        // The purchase value is the original amount in its original currency; going through the
        // float's string form gives 9.99 for 9.99f instead of 9.989999771118164.
        LogUtil.debugLog("double:_" + Double.valueOf(String.valueOf(rechargeAmount)));
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(String.valueOf(rechargeAmount)));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, moneyUnit);
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        LogUtil.debugLog("__FIREBASE__RECHARGE_SUCCESS");
    }

    //等级档位
    public void levelGear(int levelGear) {
        LogUtil.debugLog("等级档位Ⅰ__:" + levelGear);
        if (analytics == null) {
            init();
        }
        Bundle bundle = new Bundle();
        // Only gear 1 logs an event; every other value just writes the debug line above.
        if (levelGear == 1) {
            analytics.logEvent("等级档位Ⅰ", bundle);
            LogUtil.debugLog("等级档位Ⅰ__Success");
        }
    }

    /**
     * A new formatter is made on each call and formats the time in the device's default time zone.
     */
    private String getCurrentTime() {
        //获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}

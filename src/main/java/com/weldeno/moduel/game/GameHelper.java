/*
 * Handles the enter-game and level-up requests for the caller and keeps a daily online-time
 * counter for the review prompt. A successful enterGame reports back, queries purchases and starts
 * a one-minute timer. Each time that timer finishes, coreHeart adds 60 seconds to a stored per-day
 * total and restarts the timer until the total reaches 1800. A failed enterGame opens a dialog
 * that either retries with a loading indicator or exits through the callback.
 */
package com.weldeno.moduel.game;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.google.GoogleCoreMgr;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.ui.widget.CHAlertDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.rallero.api.RalleRo;

import java.util.Random;

public class GameHelper {
    /**
     * Shared timer for the online counter; each successful enterGame with a callback assigns a new
     * one, and coreHeart restarts or cancels whichever one is current.
     */
    public static CountDownTimer onlineTimer;

    public static void enterGame(final Activity activity, final EnterGameCallBack callback, final boolean retry) {
        // Success and failure both stop the loading dialog under the same flag, so stop is only
        // called when start was.
        if (retry) {
            LoadingDialog.start(activity);
        }
        GameRequestApi.enterGame(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                if (retry) {
                    LoadingDialog.stop();
                }
                // The purchase query and the online timer are started only when a callback was
                // given.
                if (callback != null) {
                    callback.success();

                    LogUtil.debugLog("__EnterGame_Success__:");
                    GoogleProductMgr.getInstance().queryPurchases();
                    /**
                     * 在线计时，每分钟触发一次评价弹窗心跳
                     */
                    onlineTimer = new CountDownTimer(60000, 1000) {
                        // Only onFinish matters here; the one-second ticks do nothing.
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            coreHeart(activity);
                        }
                    };
                    onlineTimer.start();
                }
            }

            @Override
            public void failed(int errorCode, String error) {
                if (retry) {
                    LoadingDialog.stop();
                }
                retry(activity, callback, errorCode, error);
            }
        });
    }

    /**
     * 评价弹窗心跳：累计当天在线时长，满1800秒时按概率弹出评价
     */
    private static void coreHeart(Activity activity) {
        String info = SpUtil.getString(activity, MuuConsts.CORE_INFO, MuuConsts.DEFAULT_STRING);
        // The stored value splits into three fields in order: online seconds, the date they belong
        // to, and whether the review was already shown. The indexes below rely on that order.
        String[] strings = info.split(MuuConsts.SPLIT_STRING);
        if (strings != null && strings.length > 0) {
            String onliteTime = strings[0];
            String regularDate = strings[1];
            String showFlag = strings[2];
            String date = TimeUtils.getTimeString();
            LogUtil.debugLog("coreHeart__:" + showFlag + "__" + onliteTime + "__" + regularDate + "__" + date);
            // A stored date other than today's starts a new day: seconds go back to 0 and the
            // shown flag to false before this minute is added, so the first run of a day saves 60.
            if (!TextUtils.equals(regularDate, date)) {
                onliteTime = "0";
                regularDate = TimeUtils.getTimeString();
                SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo("0", regularDate, "false"));
                showFlag = "false";
            }
            // Adds one minute per timer run; from a day start the total goes 60, 120, and so on,
            // and lands exactly on 1800 on the thirtieth run.
            int onTimeSeconds = Integer.parseInt(onliteTime);
            onTimeSeconds += 60;
            String finalOnlinetime = String.valueOf(onTimeSeconds);
            SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo(finalOnlinetime, regularDate, showFlag));
            LogUtil.debugLog("_____User_onlineTime___：" + finalOnlinetime);
            // Uses equality, not >=, so the roll happens once per day at 1800. nextInt(10) gives 0
            // to 9, and 0, 1 and 2 pass, a 3 in 10 chance. Example: stored 1740 with flag false
            // becomes 1800; a roll of 2 saves flag true and launches the review flow.
            if (TextUtils.equals(finalOnlinetime, String.valueOf(1800)) && TextUtils.equals(showFlag, "false")) {
                int rate = new Random().nextInt(10);
                LogUtil.debugLog("__Ranwom__:" + rate);
                if (rate <= 2) {
                    SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo(finalOnlinetime, regularDate, "true"));
                    GoogleCoreMgr.getInstance().launchReviewFlow(activity);
                    if (onlineTimer != null) {
                        onlineTimer.cancel();
                    }
                }
            }

            // Below 1800 the same timer is started again for another minute. At 1800 or above it
            // is cancelled, so counting stops until a later successful enterGame creates a new
            // timer.
            if (Integer.parseInt(finalOnlinetime) < 1800) {
                if (onlineTimer != null) {
                    onlineTimer.start();
                }
            } else {
                if (onlineTimer != null) {
                    onlineTimer.cancel();
                }
            }
        }
    }

    private static void retry(final Activity activity, final EnterGameCallBack callback,
                              int errorCode, String error) {
        // The back-action hook is overridden with an empty body, so only the two buttons set below
        // lead anywhere.
        final CHAlertDialog dialog = new CHAlertDialog(activity) {
            @Override
            public void handleBackAction() {
                //do nothing
            }
        };
        dialog.show();
        dialog.setTitle(ViewUtil.getString(activity, "ch_enter_game_retry_dialog_title"));
        // The raw error text from the failed request is appended to the localized message.
        String content = ViewUtil.getString(activity, "ch_enter_game_retry_dialog_content") + error;
        dialog.setContent(content);
        dialog.setOkButton(ViewUtil.getString(activity, "ch_gp_verify_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Retrying passes true so the loading dialog covers the new request; a further
                // failure opens a fresh retry dialog.
                enterGame(activity, callback, true);
            }
        });
        dialog.setCancelButton(ViewUtil.getString(activity, "string_cancel_2"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit goes through RalleRo.handleBackAction. The dialog is dismissed and exit() is
                // called only inside its Runnable.
                RalleRo.handleBackAction(activity, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.exit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Wraps GameRequestApi.levelUp for the game callback; only the error message reaches
     * callback.failed, and the error code is dropped.
     */
    public static void levelUp(final GameCallBack callback) {
        GameRequestApi.levelUp(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void failed(int errorCode, String error) {
                if (callback != null) {
                    callback.failed(error);
                }
            }
        });
    }
}

package com.m2.m2frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.m2.m2frame.changeavatar.ChangeAvatarUtil;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;
import com.m2.rich_muyou.R;
import com.weldeno.utils.CrashHandler;

/**
 * The game's Activity: holds the game's view, creates the channel and hands it the Activity's
 * life (create, pause, resume, stop, destroy, results, the back key, permission results).
 * A subclass sets richApp before onCreate.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    protected static AppActivity richApp;
    private ChannelBase mChannel;

    public static AppActivity getActivity() {
        return richApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the game draws into this view
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.rgb(16, 24, 32));
        setContentView(gameView);

        ChannelUtils.actionActivity = this;
        mChannel = new MainChannelBase();
        ChannelAndroid.setChannel(mChannel);
        mChannel.activityCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mChannel.activityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mChannel.activityResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mChannel.activityStop();
    }

    @Override
    protected void onDestroy() {
        mChannel.activityDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChannel.activityResult(requestCode, resultCode, data);
        // the avatar's camera, gallery and crop results
        ChangeAvatarUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // the channel decides: the script handles it, or the tip shows while it is not ready
        mChannel.keybackActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** the user id that crash reports carry */
    public void buglyUserId(String userId) {
        CrashHandler.getInstance().setUserId(userId);
        Log.i(TAG, "crash report user id: " + userId);
    }

    /** shown for the back key while the game is not ready for it */
    public void showTips() {
        Toast.makeText(this, getString(R.string.m2_tips_wait), Toast.LENGTH_SHORT).show();
    }
}

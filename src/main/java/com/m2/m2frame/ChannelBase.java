package com.m2.m2frame;

import android.content.Intent;
import android.os.Bundle;

/**
 * The channel the game talks to: the script's calls come in through com.m2.sdk.ChannelAndroid,
 * and AppActivity hands it the Activity's life. A build's channel (MainChannelBase) fills it in.
 */
public abstract class ChannelBase {

    public abstract boolean getHasinit();

    public abstract void init(String param);

    public abstract void login(String param);

    public abstract void logout(String param);

    public abstract void pay(String param);

    public abstract void extenInter(String type, String ext);

    public abstract void userCenter();

    public abstract boolean checkNetwork();

    public abstract boolean activityExist();

    public abstract void activityCreate(Bundle savedInstanceState);

    public abstract void activityPause();

    public abstract void activityResume();

    public abstract void activityStop();

    public abstract void activityDestory();

    public abstract boolean activityResult(int requestCode, int resultCode, Intent data);

    public abstract void keybackActivity();

    public abstract void platformExit();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

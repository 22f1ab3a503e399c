/*
 * Holds the SDK's process-wide runtime state in a lazily created singleton: app identifiers, the
 * current user's login details, the cached account list, game info and session flags. init stores
 * a context, preferring the application context over the activity. The two-argument form also
 * records the screen orientation, marks the app as launched, remembers the activity's simple class
 * name and registers a LifecyclerObserver with the process lifecycle. clear drops the singleton,
 * so the next getInstance returns a fresh, empty session and every setter has to be called again.
 * Bind-flag getters turn the server's "1" strings into booleans.
 */
package com.weldeno.local;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.LogUtil;
import com.rallero.api.LifecyclerObserver;

import java.util.List;

/**
 * SDK运行时数据记录
 */
public class SdkSession {

	// SDK版本号
	private String sdkVersion = "43320230601";
	// 平台ID
	private int platformId = 1;
	// app的Key
	private String appKey;
	// 横竖屏
	private static int orientation;
	//设备号
	private String deviceNo;
	private int appId;
	private String userName;
	private String userId;
	private String token;
	private Context ctx;
	private FragmentManager fragmentManager;
	// 初始化信息
	private SourceInfo sourceInfoEntry;
	private String adid;
	// 用户列表
	private List<LoginUserInfo> listUsers;	
	// 游戏信息
	private GameInfo gameInfo;
	// 是否绑定，为1时表示已绑定
	private String isBindEmail;
	private String mac;
	//用户注册账号类型
	private String accountType;
	// 是否进入游戏
	private boolean isIntoGame;
	// 用户是否登录状态
	private boolean isLogin;
	private String registerTime;//用户注册时间
	private String isBindMobile;//用户是否绑定手机号，为1时表示用户已绑定手机号，其他：未绑定
	private String isBindGift;//是否绑定原生礼包，为1时表示用户已绑定，其他：未绑定
	private String userLv;// 用户等级，为空时返回0
	private String isAccountSign;//账号登录标识，为空时返回1
	private boolean isLaunchApp;// 是否完成首次启动App
	private String notice;//游戏内公告
	private String activityName;//当前activity name

	/**
	 * Written only by getInstance and clear.
	 */
	private static SdkSession sdkSession;
	
	private SdkSession(){
	}
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building their own instance.
	 */
	public static SdkSession getInstance() {
		if (sdkSession == null) {
			synchronized (SdkSession.class) {
				if (sdkSession == null) {
					sdkSession = new SdkSession();
				}
			}
		}
		return sdkSession;
	}
	
	public static void init(Activity activity, int orientation) {
		setContext(activity);
		// orientation is a static field rather than an instance field, so it keeps its value
		// across clear() while everything else is reset.
		SdkSession.orientation = orientation;
		getInstance().setLaunchApp(true);
		getInstance().setActivityName(activity.getClass().getSimpleName());
		//注册进程生命周期监听
		LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
		// Each call to this overload adds another observer, built with this activity, to the
		// process lifecycle.
		lifecycleOwner.getLifecycle().addObserver(new LifecyclerObserver(activity));
	}

	/**
	 * Stores the context only; orientation, the launch flag, the activity name and the lifecycle
	 * observer are left as they were.
	 */
	public static void init(Activity activity) {
		setContext(activity);
	}

	public static void clear() {
		synchronized (SdkSession.class) {
			if (sdkSession != null) {
				if (sdkSession.listUsers != null) {
					// The list is emptied in place, so a caller still holding the list it passed
					// to saveUserList, or got from getUserList, sees it empty too.
					sdkSession.listUsers.clear();
				}
				sdkSession.ctx = null;
			}
			sdkSession = null;
		}
	}

	/**
	 * Does nothing when a context is already held; otherwise it sets one, for example after
	 * clear() or before any init.
	 */
	public static void setContextIfNull(Activity activity){
		if (SdkSession.getInstance().getAppContext() != null){
			return;
		}
		setContext(activity);
	}

	/**
	 * The application context outlives the activity; only if it is null is the activity itself
	 * kept, with an error logged.
	 */
	private static void setContext(Activity activity) {
		SdkSession instance = SdkSession.getInstance();
		Context app = activity.getApplicationContext();
		if (app == null) {
			LogUtil.errorLog("init getApplicationContext null!!!");
			instance.ctx = activity;
		} else {
			instance.ctx = app;
		}
	}

	public Context getAppContext() {
		return ctx;
	}	
	
	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setDeviceNo(String deviceNo){
	    this.deviceNo = deviceNo;
	}
	
	public String getDeviceNo(){
	    return this.deviceNo;
	}
	
	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppId() {
		return appId;
	}

	public void setSourceInfoEntry(SourceInfo sourceInfoEntry) {
		this.sourceInfoEntry = sourceInfoEntry;
	}

	public SourceInfo getSourceInfoEntry() {
		return sourceInfoEntry;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show up here and
	 * clear() empties it.
	 */
	public void saveUserList(List<LoginUserInfo> listUsers) {
		this.listUsers = listUsers;
	}

	public List<LoginUserInfo> getUserList() {
		return listUsers;
	}

	/**
	 * Only the first cached user is checked: for a list whose entries have autoToken "" then "x",
	 * this returns false.
	 */
	public boolean canAutoLogin() {
		if (listUsers == null || listUsers.size() == 0)
			return false;
		return !TextUtils.isEmpty(listUsers.get(0).autoToken);
	}

	public boolean hasAccount() {
		if (listUsers != null && listUsers.size() > 0)
			return true;
		return false;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setIsBoundEmail(String isBindEmail) {
		this.isBindEmail = isBindEmail;
	}

	/**
	 * Only the exact string "1" counts as bound; null, "0" or "true" all give false.
	 */
	public boolean isBoundEmail() {
		return "1".equals(isBindEmail);
	}
	
	public void setMac(String mac) {
        this.mac = mac;
    }
	
	public String getMac() {
        return mac;
    }

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public boolean isIntoGame() {
		return isIntoGame;
	}

	public void setIntoGame(boolean intoGame) {
		isIntoGame = intoGame;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
	}

	/**
	 * TextUtils.equals treats null as not equal to "1", so an unset value reads as unbound.
	 */
	public boolean IsBindMobile() {
		return TextUtils.equals("1",isBindMobile);
	}

	public void setIsBindMobile(String isBindMobile) {
		this.isBindMobile = isBindMobile;
	}

	public boolean IsBindGift() {
		return TextUtils.equals("1",isBindGift);
	}

	public void setIsBindGift(String isBindGift) {
		this.isBindGift = isBindGift;
	}

	/**
	 * A null or empty level reads as "0"; setUserLv stores whatever it is given unchanged.
	 */
	public String getUserLv() {
		return TextUtils.isEmpty(userLv) ? "0":userLv;
	}

	public void setUserLv(String userLv) {
		this.userLv = userLv;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	/**
	 * A null or empty sign reads as "1".
	 */
	public String getIsAccountSign() {
		return TextUtils.isEmpty(isAccountSign) ? "1":isAccountSign;
	}

	public void setIsAccountSign(String isAccountSign) {
		this.isAccountSign = isAccountSign;
	}

	public boolean isLaunchApp() {
		return isLaunchApp;
	}

	public void setLaunchApp(boolean launchApp) {
		isLaunchApp = launchApp;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}

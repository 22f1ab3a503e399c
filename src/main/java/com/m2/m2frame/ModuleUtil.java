/*
 * Translates string-keyed requests from the game into LeBianUtil resource-download calls, with the
 * current activity as context. Commands that return a value send it back through
 * ChannelUtils.onExtenInterRespone under the same type name, converted with String.valueOf.
 * Commands without a result send nothing. Parameters arrive in ext as a JSON object string. If
 * parsing fails or a required key is missing, the stack trace is printed and the call is skipped.
 * One shared instance is created lazily by getInstance, and onDestroy releases LeBianUtil.
 */
package com.m2.m2frame;

import android.content.Context;
import android.util.Log;

import com.m2.sdk.ChannelUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtil {
    private static final String TAG = "ModuleUtil";
    /**
     * Created on the first getInstance call and reused after that; the private constructor stops
     * other code from making more.
     */
    private static ModuleUtil _moduleUtil = null;

    private ModuleUtil(){

    }

    public static ModuleUtil getInstance(){
        if(_moduleUtil == null){
            _moduleUtil = new ModuleUtil();
        }
        return _moduleUtil;
    }

    public void lebianExtenInter(final String type, final String ext){
        Log.i(TAG, "extenInter type " + type);
        Log.i(TAG, "extenInter ext " + ext);
        // Read once before the switch, for every type, including types that never use it.
        Context context = AppActivity.getActivity();
        // Unknown types match no case and produce neither a call nor a response. A null type
        // throws NullPointerException from the string switch.
        switch (type){
            case "lebian_downloadFullRes"://下载全资源，ext为noPrompt键值对参数,表示是否隐晦提示二次下载界面
                // An empty ext uses the overload without the prompt flag. Otherwise noPrompt
                // defaults to false when absent, but ext must still parse as a JSON object or
                // nothing is downloaded. A null ext throws here.
                if(ext.equals("")){
                    LeBianUtil.getInstance().downloadFullRes(context);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(ext);
                        boolean noPrompt = jsonObject.optBoolean("noPrompt", false);
                        LeBianUtil.getInstance().downloadFullRes(context, noPrompt);
                    }catch (JSONException jsonException){
                        jsonException.printStackTrace();
                    }
                }
                break;
            case "lebian_setResExtracting"://解压开始，ext为isExtracting键值对参数,表示是否解压开始
                try {
                    JSONObject jsonObject = new JSONObject(ext);
                    // getBoolean requires the key, so {} or a non-boolean value skips the call
                    // entirely instead of falling back to a default.
                    boolean isExtracting = jsonObject.getBoolean("isExtracting");
                    LeBianUtil.getInstance().setResExtracting(context, isExtracting);
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
                break;
            case "lebian_isSmallPkg"://判断是否为小包模式
                ChannelUtils.onExtenInterRespone("lebian_isSmallPkg", String.valueOf(LeBianUtil.getInstance().isSmallPkg(context)));
                break;
            case "lebian_getCurrentDlSize"://返回当前已下载的文件大小
                ChannelUtils.onExtenInterRespone("lebian_getCurrentDlSize", String.valueOf(LeBianUtil.getInstance().getCurrentDlSize(context)));
                break;
            case "lebian_closeDownload"://结束下载
                LeBianUtil.getInstance().closeDownload(context);
                break;
            case "lebian_isDownloadFinished"://判断下载状态
                ChannelUtils.onExtenInterRespone("lebian_isDownloadFinished", String.valueOf(LeBianUtil.getInstance().isDownloadFinished(context)));
                break;
            case "lebian_getDownloadProportion":
                Log.i(TAG, "call lebian_getDownloadProportion");
                // The query runs on a new thread so this method returns at once. The proportion
                // comes back later through the handler, on whichever thread invokes it.
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        LeBianUtil.getInstance().getDownloadProportion(context, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                String mName = method.getName();
                                Log.i(TAG, "lebian_getDownloadProportion " + mName);
                                // Only the onDownloadProportion callback is forwarded; any other
                                // method that reaches the handler is logged and returns null.
                                // args[0] is unboxed as an int, so a value of 42 is sent as "42".
                                if (mName.equals("onDownloadProportion") && args != null) {
                                    int proportion = (int) args[0];
                                    Log.i(TAG ,"lebian_getDownloadProportion:" + proportion);
                                    ChannelUtils.onExtenInterRespone("lebian_getDownloadProportion", String.valueOf(proportion));
                                }
                                return null;
                            }
                        });
                    }
                };
                thread.start();
                break;
            case "lebian_getTotalSize":
                try {
                    JSONObject jsonObject = new JSONObject(ext);
                    // compress is required; without it no size is sent back.
                    boolean compress = jsonObject.getBoolean("compress");
                    ChannelUtils.onExtenInterRespone("lebian_getTotalSize", String.valueOf(LeBianUtil.getInstance().getTotalSize(context, compress)));
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
                break;
            case "lebian_twiceLoadBackground"://后台预加载
                LeBianUtil.getInstance().twiceLoadBackground(context);
                break;
            case "lebian_getResCachePath"://获取资源地址
                ChannelUtils.onExtenInterRespone("lebian_getResCachePath", LeBianUtil.getInstance().getResCachePath(context));
                break;
            case "lebian_openDownload":
                LeBianUtil.getInstance().openDownload(context);
                break;
            case "lebian_twiceLoad":
                LeBianUtil.getInstance().twiceLoad(context);
                break;
            case "lebian_singleFileDownload"://传递文件名
                try {
                    JSONObject jsonObject = new JSONObject(ext);
                    // The response carries the result of singleFileDownload for that file name as
                    // a string. A missing filename sends nothing.
                    String filename = jsonObject.getString("filename");
                    ChannelUtils.onExtenInterRespone("lebian_singleFileDownload", String.valueOf(LeBianUtil.getInstance().singleFileDownload(context, filename)));
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
                break;
            case "lebian_twiceLoadBackgroundStop"://后台取消
                LeBianUtil.getInstance().twiceLoadBackgroundStop();
                break;
        }
    }

    public void onDestroy(){
        LeBianUtil.getInstance().destroy();
    }

}

/*
 * Shows the account-and-password login dialog, with an email tab and a mobile tab filled from the
 * session's saved accounts, and sends the login through LoginRequestApi with itself as the
 * IRequestListener. initDialog binds views and click handlers, then setData splits saved accounts
 * by type and picks the starting tab. tabEmailSelect, the drop-down popup and setFindAccount fill
 * the fields and lastLoginPasswd. checkLogin validates and prepares the input, normalLogin picks
 * the mobile or email request, and success or failed stops the loader and reports to the
 * LoginCallBack. The SDK_TYPE meta-data value "2" switches to a reduced layout and to
 * browser-based registration.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.email.ForgetDialog;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for every view wired in initDialog, and as the result listener for
 * each login request it starts.
 */
public class LoginDialog extends BaseLoginDialog implements View.OnClickListener, IRequestListener<String> {
    private View loginLine, registerLine, rlAnchor;
    private EditText accountEdit;
    private EditText pwdEdit;
    private LinearLayout thirdLoginLayout,loginTabLinearlayout;

    /**
     * listUsers holds saved type-0 accounts and listMobileUsers type-3 accounts; showList points
     * at whichever of the two the open popup lists, so popup callbacks index into the same list
     * the adapter shows.
     */
    private List<LoginUserInfo> listUsers, listMobileUsers, showList;
    private UserListAdapter myBaseAdapter;
    private TextView tvForget, tvGuest, loginTv, registerTv,sdkVersionTv;
    private Button btnSignUp, btnLogIn;
    private CHEditText editEmail, editPwd;
    private TextView loginBtn, registerBtn, forgetPwdBtn,sendVerfyCodeBtn,privacyBtn;

    private TextView tabEmailTv,tabMobileTv;
    private LinearLayout rightNowLoginBtn, fbLoginTv,backBtn;
    private ConstraintLayout loginDialogConsLayout;

    private ImageView imgFb, imgOperate,loginLogoImg,loginAccountIcon,pwdIconImg;

    /**
     * Stored password of the selected saved account; checkLogin sends it in place of the typed
     * text when the password field still holds SPECIAL_PWD.
     */
    private String lastLoginPasswd;
    /**
     * True while the mobile tab is selected; it decides which list the popup shows and which
     * request normalLogin sends.
     */
    private boolean isMobileLogin;

    private PopupWindow popupWindow;
    private ListView lv_group;
    //父布局视图
    private IDialogAction parentDialog;

    public LoginDialog(Activity activity, LoginCallBack callback,IDialogAction parentDialog) {
        // Portrait sessions use the muu_dialog_por_login layout, others muu_dialog_login;
        // parentDialog may be null, as LoginHelper passes it.
        super(activity, callback, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_dialog_por_login" : "muu_dialog_login");
        this.parentDialog = parentDialog;
    }

    @Override
    protected void initDialog() {
        loginTv = getView("login_tv");
        registerTv = getView("register_tv");
        loginLine = getView("login_line");
        registerLine = getView("register_line");

        accountEdit = getView("login_input_edit");
        // This email input type is replaced once setData calls tabEmailSelect, which sets plain
        // text or number input for the chosen tab.
        accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        pwdEdit = getView("pwd_input_edit");
        pwdEdit.setTypeface(Typeface.DEFAULT);

        loginBtn = getView("login_btn_tv");
        registerBtn = getView("register_btn_tv");
        forgetPwdBtn = getView("foget_pwd_tv");

        privacyBtn = getView("privacy_tv");

        rightNowLoginBtn = getView("right_now_login_btn_tv");
        fbLoginTv = getView("fb_login_btn");

        imgOperate = getView("login_drop_down_img");

        rlAnchor = getView("login_linear_layout_account");

        sdkVersionTv = getView("sdk_version_tv");
        loginDialogConsLayout = getView("login_dialog_cons_layout");
        tabEmailTv = getView("email_login_title_tv");
        tabMobileTv = getView("mobile_login_title_tv");
        loginAccountIcon = getView("login_account_icon");
        thirdLoginLayout = getView("login_linear_layout_third_login");
        loginTabLinearlayout = getView("login_linearLayout");
        loginLogoImg = getView("login_logo");
        sendVerfyCodeBtn = getView("send_verify_btn_tv");
        pwdIconImg = getView("pwd_input_img");

        backBtn = getView("back_btn");

        // In portrait the card width is fixed at 300 density-independent pixels, so with a density
        // of 2.0 it becomes 600 px.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) loginDialogConsLayout.getLayoutParams();
            Application application = activity.getApplication();
            DisplayMetrics metrics = ScreenUtil.getMetrics(application);
            float density = metrics.density;
            layoutParams.width = (int) (density * 300);
            loginDialogConsLayout.setLayoutParams(layoutParams);
        }


        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        privacyBtn.setOnClickListener(this);

        rightNowLoginBtn.setOnClickListener(this);

        fbLoginTv.setOnClickListener(this);

        imgOperate.setOnClickListener(this);
        tabEmailTv.setOnClickListener(this);
        tabMobileTv.setOnClickListener(this);

        sendVerfyCodeBtn.setOnClickListener(this);

        backBtn.setOnClickListener(this);

        // setData must run after every view above is bound, because tabEmailSelect writes to the
        // tabs, the icon, the arrow and both fields.
        setData();
        setSDKVersion();

        String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
        String floatType = MetaDataUtil.getKey(activity, "SDK_Arraignment");
        // SDK_TYPE "2" hides quick, Facebook and third-party login, the tab row and the back
        // button, and shows the logo, register and privacy links instead.
        if (TextUtils.equals(sdkType,"2")){
            rightNowLoginBtn.setVisibility(View.GONE);
            fbLoginTv.setVisibility(View.GONE);
            thirdLoginLayout.setVisibility(View.GONE);
            loginTabLinearlayout.setVisibility(View.INVISIBLE);
            loginLogoImg.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
            registerBtn.setVisibility(View.VISIBLE);
            //忘记密码按钮只显示一个
            forgetPwdBtn.setVisibility(View.GONE);
            privacyBtn.setVisibility(View.VISIBLE);
        }
        //设置后台icon
        if (TextUtils.equals(floatType,"true")||TextUtils.equals(floatType,"1")){
            // SDK_Arraignment "true" or "1" picks the float logo, "2" the new dialog logo, and any
            // other value, including a missing key, the default logo.
            loginLogoImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ch_float_logo_img));
        }else if(TextUtils.equals(floatType, "2")){
            loginLogoImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ch_dialog_login_logo_new));
        }else {
            loginLogoImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ch_dialog_login_logo_moc));
        }
    }

    private void glLogin() {
    }

    /**
     * 获取sdk版本号
     */
    private void setSDKVersion(){
        String sdkVersionDetail = session.getSdkVersion();
        // split("") yields one piece per character; empty pieces are skipped and only the first
        // three are kept, joined by dots after a leading V, so "1234" becomes "V1.2.3".
        String[] chars = sdkVersionDetail.split("") ;
        StringBuffer stringBuffer = new StringBuffer("V") ;
        if(chars!=null&&chars.length>0){
            int number = 0 ;
            for (int i=0;i<chars.length;i++){
                if(!TextUtils.isEmpty(chars[i])&&(number<3)){
                    stringBuffer.append(chars[i]) ;
                    number++ ;
                    if(number!=3){
                        stringBuffer.append(".") ;
                    }
                }
            }

           sdkVersionTv.setText(stringBuffer) ;
        }
    }

    private void setData() {
        // Entries of type 1 and 2 are removed from the returned list itself, walking backwards so
        // that a removal does not shift indices still to be visited.
        List<LoginUserInfo> listAList = session.getUserList();
        if (listAList!=null&&listAList.size()!=0){
            for (int i=listAList.size()-1;i>=0;i--){
                if (listAList.get(i).type ==1||listAList.get(i).type ==2){//去除type为1和2的账号
                    listAList.remove(i);
                }
            }
        }

        listUsers = new ArrayList<>();
        listMobileUsers = new ArrayList<>();

        // The remaining entries are split by type: 0 goes into listUsers, 3 into listMobileUsers,
        // and any other type into neither.
        if(listAList != null && listAList.size() != 0){//邮箱用户
            for (int i=0;i<listAList.size();i++){
                if (listAList.get(i).type ==0){
                    listUsers.add(listAList.get(i));
                }
            }
        }
        if(listAList != null && listAList.size() != 0){//手机用户
            for (int i=0;i<listAList.size();i++){
                if (listAList.get(i).type ==3){
                    listMobileUsers.add(listAList.get(i));
                }
            }
        }
        // With no saved accounts the arrow is hidden and the email tab opens empty; otherwise the
        // tab follows the type of the first remaining entry, and a first entry of any other type
        // selects no tab.
        if(listAList==null||listAList.size()==0){
            imgOperate.setVisibility(View.INVISIBLE);
            tabEmailSelect(true);
        } else {
            LoginUserInfo info = listAList.get(0);
            if (info.type ==3){//手机号
                tabEmailSelect(false);
            } else if (info.type == 0) {
                tabEmailSelect(true);
            }
        }
        // Focus goes to the account field only when it is still empty.
        String accountName = accountEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(accountName)){
            accountEdit.clearFocus();
        }else {
            accountEdit.requestFocus();
        }
    }

    /**
     * 邮箱用户名选项卡选中
     */
    private void tabEmailSelect (boolean isEmailTabSelected){
        // Either branch sets isMobileLogin, the account input type and the arrow, then fills the
        // fields from the first saved account of that tab or clears them when it has none.
        if(isEmailTabSelected){
            //邮箱用户名选项卡选中
            tabEmailTv.setSelected(true);
            tabMobileTv.setSelected(false);
            loginAccountIcon.setImageResource(R.drawable.muu_email_edit_icon);
            isMobileLogin = false;
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入框邮箱用户名类型(可输入文字)
            if(listUsers!=null&&listUsers.size()!=0){
                imgOperate.setVisibility(View.VISIBLE);
                setAccountInfo(listUsers.get(0));
            }else {
                imgOperate.setVisibility(View.INVISIBLE);
                setAccountInfo(null);
            }
        }else {
            //手机号选项卡选中
            tabEmailTv.setSelected(false);
            tabMobileTv.setSelected(true);
            loginAccountIcon.setVisibility(View.VISIBLE);
            loginAccountIcon.setImageResource(R.drawable.muu_edit_mobile_icon);
            isMobileLogin = true;
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入框手机号格式(仅可输入数字)
            if(listMobileUsers!=null&&listMobileUsers.size()!=0){
                imgOperate.setVisibility(View.VISIBLE);
                setAccountInfo(listMobileUsers.get(0));
            }else {
                imgOperate.setVisibility(View.INVISIBLE);
                setAccountInfo(null);
            }
        }
    }

    /**
     * Placeholder put in the password field when a saved password exists, so the stored value is
     * never displayed; checkLogin recognises it by exact match.
     */
    private static final String SPECIAL_PWD = "###pwd###";

    /**
     * A null info clears both fields; otherwise the name and lastLoginPasswd come from info, and
     * the password field gets the placeholder only when that password is non-empty.
     */
    private void setAccountInfo(LoginUserInfo info) {
        if (info != null) {
            String account = info.userName;
            lastLoginPasswd = info.passwd;
            accountEdit.setText(account);
            if (!TextUtils.isEmpty(lastLoginPasswd)) {
                pwdEdit.setText(SPECIAL_PWD);
            } else {
                pwdEdit.setText("");
            }
        } else {
            accountEdit.setText("");
            pwdEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgOperate) {
            showPopUp();
        } else if (v == tvForget) {
            forget();
        } else if (v == btnSignUp) {
            new RegisterDialog(this,callback).show();
        } else if (v == loginBtn) {
            // Login, register, forgot-password and privacy taps act only when
            // ViewUtil.isFastClick() returns false.
            if (!ViewUtil.isFastClick()) {
                checkLogin();
            }
        } else if (v == imgFb) {
            fbLogin();
        } else if (v == tvGuest) {
            guestLogin();
        } else if (v == registerBtn) {
            if (!ViewUtil.isFastClick()){
                // Under SDK_TYPE "2" registration opens the BS_Register_Url meta-data address in
                // the browser and does nothing when that key is empty; other types show
                // RegisterDialog.
                String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
                if (TextUtils.equals(sdkType, "2")) {
                    String BS_Register_url = MetaDataUtil.getKey(activity, "BS_Register_Url");
                    LogUtil.debugLog("BS_Register_Url:"+BS_Register_url);
                    if (BS_Register_url != null && !TextUtils.isEmpty(BS_Register_url)) {
                        WebActivity.openByBrowser(getActivity(), BS_Register_url);
                    }
                } else {
                    new RegisterDialog(this,callback).show();
                }
            }
        } else if (v == forgetPwdBtn) {
            if (!ViewUtil.isFastClick()){
                //忘记密码按钮
                hide();
                // This dialog is hidden rather than dismissed before ForgetPwdDialog2 opens, and
                // that dialog receives this instance.
                new ForgetPwdDialog2(this).show();
                // The upload-log flag is stored as an int and compared as text, so the log is sent
                // only when it equals 1; a missing value reads as 0.
                String isOpenLog = SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) + "";
                if (isOpenLog.equals("1")) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_PWD_OPEN, "", null);
                }
            }
        } else if (v == privacyBtn) {
            if (!ViewUtil.isFastClick()){
                // The privacy address comes from shared preferences with an empty default; passing
                // true to WebviewUtils selects the external browser.
                String privacy_url = SpUtil.getString(getActivity(), MuuConsts.SP_FB_PRIVACY_POLICY, "");
                LogUtil.debugLog("BS_Privacy_url:"+privacy_url);
                //false内嵌打开，true外置打开
                WebviewUtils.isOpenByBrowser(getActivity(),true,privacy_url);
            }
        } else if ((v == rightNowLoginBtn) || (v == fbLoginTv)) {//快速登录和Facebook登录按钮在此不处理
        } else if (v == tabEmailTv) {
            tabEmailSelect(true);
        } else if (v == tabMobileTv) {
            tabEmailSelect(false);
        } else if (v == backBtn){
            // Back closes this dialog and reopens parentDialog when one was given.
            dismiss();
            if (parentDialog != null){
                parentDialog.show();
            }
        }
    }

    /**
     * Both trimmed fields must be non-empty; each failure shows its own toast and stops before any
     * request.
     */
    private void checkLogin() {
        String account = accountEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            CHToast.show(activity, getString("string_account_cannot_empty_2"));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            CHToast.show(activity, getString("string_pwd_cannot_empty_2"));
            return;
        }

        DeviceUtil.hideSoftInput(activity.getApplicationContext(), pwdEdit);

        // An unchanged placeholder sends the saved lastLoginPasswd as it is, while a typed
        // password is passed through CryptionUtil.encodeMd5 first.
        if (SPECIAL_PWD.equals(pwd)) {
            pwd = lastLoginPasswd;
        } else {
            pwd = CryptionUtil.encodeMd5(pwd);
        }
        normalLogin(account, pwd);
    }

    private void forget() {

        hide();
        new ForgetDialog(this).show();
    }

    /**
     * Fills the account field with the given name and clears the password; only listUsers is
     * searched, and a match with a saved password restores the placeholder. Empty input changes
     * nothing.
     */
    public void setFindAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        pwdEdit.setText("");
        accountEdit.setText(account);

        if (listUsers != null && listUsers.size() > 0) {
            Iterator<LoginUserInfo> iterator = listUsers.iterator();
            while (iterator.hasNext()) {
                LoginUserInfo info = iterator.next();

                if (account.equals(info.userName)) {
                    lastLoginPasswd = info.passwd;
                    if (!TextUtils.isEmpty(lastLoginPasswd)) {
                        pwdEdit.setText(SPECIAL_PWD);
                    }

                    break;
                }
            }
        }
    }

    private void showPopUp() {

        // The popup is rebuilt from the ch_view_pop_login_user layout on each arrow tap.
        View view = LayoutInflater.from(activity).inflate(getResId("layout", "ch_view_pop_login_user"), null);
        lv_group = view.findViewById(getResId("id", "ch_pop_list"));

        // showList follows the current tab, so the list matches the account type being entered.
        if (isMobileLogin) {
            showList = listMobileUsers;
        } else {
            showList = listUsers;
        }
        myBaseAdapter = new UserListAdapter(activity, showList, new UserListAdapter.DeleteListener() {
            // Called by the adapter for a removed entry: clears the fields if they showed that
            // account, closes the popup, then hides the arrow when isNoAccount is true or else
            // loads the first entry still in showList.
            @Override
            public void delete(String userName, boolean isNoAccount) {

                String account = accountEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(account) && account.equals(userName)) {
                    accountEdit.setText("");
                    pwdEdit.setText("");
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (isNoAccount) {//没有账号了
                    imgOperate.setVisibility(View.INVISIBLE);
                } else {
                    if (showList != null && showList.size() > 0) {
                        userName = showList.get(0).userName;
                        lastLoginPasswd = showList.get(0).passwd;
                        accountEdit.setText(userName);
                        if (!TextUtils.isEmpty(lastLoginPasswd)) {
                            pwdEdit.setText(SPECIAL_PWD);
                        } else {
                            pwdEdit.setText("");
                        }
                    }
                }
            }
        });
        String account = accountEdit.getText().toString().trim();
        myBaseAdapter.setSelected(account);
        lv_group.setAdapter(myBaseAdapter);

        // The popup matches the account row's width and drops below it; it is focusable, with a
        // transparent background.
        popupWindow = new PopupWindow(view, rlAnchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹窗获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));//无背景
        popupWindow.showAsDropDown(rlAnchor);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        //设置列表项点击监听
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry copies its name and password into the fields the same way
                // setAccountInfo does, then closes the popup.
                String account = showList.get(position).userName;
                accountEdit.setText(account);
                lastLoginPasswd = showList.get(position).passwd;
                if (!TextUtils.isEmpty(lastLoginPasswd)) {
                    pwdEdit.setText(SPECIAL_PWD);
                } else {
                    pwdEdit.setText("");
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * The loading dialog shown here is stopped by success or failed.
     */
    private void normalLogin(String username, String passwd) {
        LoadingDialog.start(activity);
        if (isMobileLogin) {
            // The mobile request carries a code chosen from SDK_Language: one value for "th" and
            // another for every other language, including a missing key.
            String language = MetaDataUtil.getKey(activity, "SDK_Language");
            String code = null;
            if (TextUtils.equals(language, "th")) {
                code = "66";
            } else {
                code = "84";
            }
            LoginRequestApi.loginMobileNormal(username, passwd, code, this);
            String isOpenLog = SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) + "";
            if (isOpenLog.equals("1")) {
                UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_LOGIN_BTN_CLICK, "", null);
            }
        } else {
            // Email and username logins are sent lowercased; mobile numbers are sent as typed.
            LoginRequestApi.loginNormal(username.toLowerCase(), passwd, this);
            String isOpenLog = SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) + "";
            if (isOpenLog.equals("1")) {
                UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_LOGIN_BTN_CLICK, "", null);
            }
        }
    }

    private void guestLogin() {
        LoadingDialog.start(activity);
        LoginRequestApi.loginGuest(this);
    }


    private void fbLogin() {
        LoadingDialog.start(activity);
        FbLogic.getInstance().click(activity, this);
    }

    @Override
    public void success(String data) {
        // The loader stops, the dialog closes and the session is marked logged in before the float
        // window and the login events read the session's account type.
        LoadingDialog.stop();
        dismiss();
        session.setLogin(true);

        MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(),false, callback);
        AdjustMgr.getInstance().loginEvent();//统计登录
        FirebaseMgr.getInstance().loginEvent(session.getAccountType());
        // For account type "2" a counter starting at 1 is read and incremented: the first such
        // login reads 1 and stores 2 without a dialog, and each later one reads 2 or more and
        // shows AccountVisitorLoginDialog.
        if (session != null && TextUtils.equals(session.getAccountType(), "2")) {
            int enterGameCount = SpUtil.getInt(activity, "muu_enter_game_count", 1);
            if (enterGameCount > 1) {
                new AccountVisitorLoginDialog(activity,callback).show();
            }
            enterGameCount++;
            SpUtil.putInt(activity, "muu_enter_game_count", enterGameCount);
        }

        // isShowBind is false only when the session reports both a bound mobile and a bound gift;
        // otherwise it is true.
        boolean isShowBind = session != null && session.IsBindMobile() && session.IsBindGift() ? false : true;
        callbackSuccess(session.getUserName(), session.getCurrentUserId(), session.getToken(), isShowBind);
    }

    @Override
    public void failed(int code, String msg) {
        // Failure marks the session logged out, shows the server message as a toast and reports it
        // to the callback, leaving the dialog open for another try.
        LoadingDialog.stop();
        session.setLogin(false);
        CHToast.show(activity, msg);
        callbackFailed(msg);
    }

    public interface FindAccountCallback {
        void findAccount(String account);
    }
    /**
     * SDK_TYPE "2" uses the base class back handling; other types close this dialog and reopen
     * parentDialog if set, as the back button does.
     */
    @Override
    protected void handleBackAction() {//SDK_TYPE为2时走父类的返回处理，否则返回父布局视图
        String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
        if (TextUtils.equals(sdkType, "2")) {
            super.handleBackAction() ;
        } else {
            dismiss();
            //返回父布局视图
            if (parentDialog != null){
                parentDialog.show();
            }
        }
    }
}

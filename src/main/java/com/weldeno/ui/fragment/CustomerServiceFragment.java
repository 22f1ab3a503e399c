/*
 * Shows customer service contact details. On view creation it requests service info, puts the
 * returned email in a TextView and keeps the Facebook URL for later. All taps go through one
 * onClick: the Facebook row opens the stored URL in a browser, the copy button puts the email text
 * on the clipboard, and back asks whichever hosting dialog newInstance stored to show fragment 0.
 * Each of these actions is gated by isFastClick. Three helpers build email intents in different
 * ways: a mailto send, a plain-text send, and a chooser of installed mail apps.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerServiceFragment extends Fragment implements View.OnClickListener{

    private LinearLayout backBtn;
    private TextView customerEmailTv;
    private Button copyBtn;
    private LinearLayout customerFaceBookTv;
    private String facebookUrl;
    /**
     * Set in onAttach. The copy handler uses it for the toast and its string lookup.
     */
    private Activity mActivity;

    /**
     * Both dialog references are static, so they are shared by all instances and outlive any one
     * fragment. newInstance writes them through the new instance.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;

    public CustomerServiceFragment() {
    }

    /**
     * An argument of neither type leaves both statics with whatever earlier calls stored. An
     * argument of one type clears the static of the other type.
     */
    public static CustomerServiceFragment newInstance(DialogFragment sdkDialog) {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        if (sdkDialog instanceof CustomerPorSdkDialog) {
            fragment.porSdkDialog = (CustomerPorSdkDialog) sdkDialog;
            fragment.sdkDialog = null;
        } else if (sdkDialog instanceof CustomerSdkDialog){
            fragment.sdkDialog = (CustomerSdkDialog) sdkDialog;
            fragment.porSdkDialog = null;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int baseViewId = R.layout.muu_fragment_customer_service;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            baseViewId = R.layout.muu_fragment_customer_service_por;
        }
        View baseView = inflater.inflate(baseViewId, container, false);
        initFragment(baseView);
        return baseView;
    }

    private void initFragment(View view) {
        customerEmailTv = view.findViewById(R.id.customer_email);
        customerFaceBookTv = view.findViewById(R.id.customer_facebook_constrain_layout);
        backBtn = view.findViewById(R.id.customer_server_linear_layout_back);
        copyBtn = view.findViewById(R.id.copy_cs_email);
        customerFaceBookTv.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // The request starts only after every view is found and wired, because its callback writes
        // to customerEmailTv.
        customerRequest();
    }

    public void sendEmail(Context context, String subject, String content, String address) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail links. The
        // address is also set as EXTRA_EMAIL.
        Uri uri = Uri.parse("mailto:" + address);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, "选择邮箱"));
    }

    public void sendEmailAsText(Context context, String subject, String content, String address) {
        // ACTION_SEND with text/plain matches any app that accepts shared text, so the chooser can
        // list non-mail apps too.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, "选择邮箱"));
    }

    private void openEmail(){
        Uri uri= Uri.parse("mailto:");
        // Finds the activities able to handle a bare mailto link, to learn which mail apps are
        // installed.
        List<ResolveInfo> resolveInfoList =
                getActivity().getPackageManager().queryIntentActivities(
                        new Intent(Intent.ACTION_SENDTO,uri),0);
        List<String> packageNames = new ArrayList<>();
        List<Intent> emailIntents = new ArrayList<>();
        String packageName;
        for (ResolveInfo info :resolveInfoList){
            packageName = info.activityInfo.packageName;
            // Keeps one launch intent per package. For example, two mail activities from the same
            // package yield a single chooser entry.
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
                emailIntents.add(getActivity().getPackageManager().getLaunchIntentForPackage(packageName));
            }
        }
        if(!emailIntents.isEmpty()){
            // The first intent becomes the chooser's target and the rest go in
            // EXTRA_INITIAL_INTENTS, so every app found is offered. Removing the first one
            // beforehand keeps it from appearing twice.
            Intent emailIntent = Intent.createChooser(emailIntents.remove(0),"选择邮箱");
            if(emailIntent != null){
                emailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,emailIntents.toArray(new Parcelable[0]));
                startActivity(emailIntent);
            }else{
                Toast.makeText(getActivity(),"没有找到可用的邮件客户端",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getActivity(),"没有找到可用的邮件客户端",Toast.LENGTH_SHORT).show();
        }
    }

    private void customerRequest(){
        LoadingDialog.start(getActivity());
        UserRequestApi.getServiceInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> response) {
                LoadingDialog.stop();
                // facebookUrl is set only here, so a tap on the Facebook row before this callback
                // passes the field's initial null value to openByBrowser.
                facebookUrl = response.get("facebook_url");
                String email = response.get("service_email");
                customerEmailTv.setText(email);
            }

            @Override
            public void failed(int code, String message) {
                LoadingDialog.stop();
                CHToast.show(getActivity(),message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == customerFaceBookTv) {
            if(!ViewUtil.isFastClick()){
                WebActivity.openByBrowser(getActivity(),facebookUrl);
            }
        } else if(v == backBtn){
            if(!ViewUtil.isFastClick()){
                if(sdkDialog != null){
                    // newInstance never leaves both dialogs set, so at most one of these replace
                    // calls runs.
                    sdkDialog.replaceFragment(0);
                }
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(0);
                }
            }
        } else if (v == copyBtn){
            if(!ViewUtil.isFastClick()){
                // The clipboard service comes from the session's application context rather than
                // from this fragment's activity.
                ClipboardManager clipboard = (ClipboardManager) SdkSession.getInstance().getAppContext().
                        getSystemService(Activity.CLIPBOARD_SERVICE);
                // Copies whatever text the email TextView shows at tap time, which is the service
                // email once the request has succeeded.
                ClipData clipData = ClipData.newPlainText("Label",customerEmailTv.getText().toString());
                clipboard.setPrimaryClip(clipData);
                CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_copy_cs_email_4"));
            }
        }
    }
}

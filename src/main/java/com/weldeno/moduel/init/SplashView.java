/*
 * Shows a full-screen dialog that the user cannot cancel and that plays a bundled splash video
 * until dismissSplash closes it. showSplash builds and shows the dialog, then picks a raw video
 * from the session orientation and the "SDK_Arraignment" manifest key. It starts playback once the
 * player is prepared and finally puts the view into the window through addView. Because the dialog
 * cannot be cancelled, the owner must call dismissSplash to remove it.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.MuuSplashVideoView;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

public class SplashView {
    /**
     * Null until showSplash runs, so calling dismissSplash first does nothing.
     */
    private AlertDialog dialog;
    private MuuSplashVideoView videoView;
    private ImageView splashListImg;
    private Activity activity;

    public SplashView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is dismissed once the activity is missing or destroyed.
     */
    public void dismissSplash() {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // The isShowing check makes repeated dismiss calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


    }

    public void showSplash() {
        // The style and layout are looked up by name through getResId rather than through R
        // fields.
        dialog = new AlertDialog.Builder(activity, getResId("style", "ch_base_style")).create();
        // With cancelable set to false, neither the back key nor an outside tap closes the splash;
        // only dismissSplash does.
        dialog.setCancelable(false);
        View splashView = LayoutInflater.from(activity).inflate(getResId("layout", "ch_dialog_splash_view"), null);
        dialog.show();

        videoView = splashView.findViewById(R.id.muu_splash_video_view);
         // The orientation comes from the SDK session, not from the activity's current
         // configuration.
         final int orientation = SdkSession.getInstance().getOrientation();

        String key=MetaDataUtil.getKey(activity.getApplication(),"SDK_Arraignment");

        // Portrait maps "true" or "1" to muu_splash_video_por_1, "2" to muu_splash_video_por_2,
        // and anything else to muu_splash_video_por. Landscape uses the same keys with the names
        // that lack "por". Any other orientation sets no video URI.
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            if (TextUtils.equals(key, "true") || TextUtils.equals(key, "1")){
                videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.muu_splash_video_por_1));
            } else if(TextUtils.equals(key, "2")){
                videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.muu_splash_video_por_2));
            } else{
                videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.muu_splash_video_por));

            }
        }else if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            if (TextUtils.equals(key, "true") || TextUtils.equals(key, "1")){
                videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.muu_splash_video_1));
            }else if(TextUtils.equals(key, "2")){
                videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.muu_splash_video_2));
            }else{
                videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.muu_splash_video));
            }
        }

        // Playback starts only once the player reports it is prepared; the info listener is
        // attached to that prepared player.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer player, int what, int extra) {
                        // clear the placeholder background once video rendering starts
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(0);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });
                mediaPlayer.start();
            }
        });

        addView(dialog, splashView);
    }

    /**
     * Maps a resource type name to the matching ViewUtil lookup; an unknown type returns 0, which
     * is not a valid resource id.
     */
    private int getResId(String type, String resId) {
        if (type.equals("style")) {
            return ViewUtil.getStyleRs(activity, resId);
        } else if (type.equals("id")) {
            return ViewUtil.getIdRs(activity, resId);
        } else if (type.equals("layout")) {
            return ViewUtil.getLayoutRs(activity, resId);
        } else if (type.equals("drawable")) {
            return ViewUtil.getDrawableRs(activity, resId);
        } else {
            return 0;
        }

    }

    /**
     * Sets up the dialog window as a full-screen, dimmed container for the splash view.
     */
    private void addView(AlertDialog dlg, View view) {
        Window dialogWindow = dlg.getWindow();
        // Input-method blocking is turned off and full-screen turned on, with the area behind
        // dimmed to 0.3.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.3f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(view);
        // Set after the content so the window fills the screen in both directions instead of
        // wrapping its content.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}

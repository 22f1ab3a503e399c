/*
 * Lets the user take a photo or pick a gallery image, crops it square with UCrop, compresses it to
 * a JPEG of about 3 KB and hands the Base64 text to a callback. changeAvater installs a callback
 * that forwards to ChannelUtils, then shows an action sheet on the UI thread. Each choice checks
 * or requests permissions and starts an activity for result. The host activity must forward
 * onActivityResult here, where the request codes send camera and gallery results to startPhotoZoom
 * and the crop result through compressBitmap to callBack. The singleton keeps photoUri, file, path
 * and callBack between these calls, so the same instance must receive the results.
 */
package com.m2.m2frame.changeavatar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.DynamicResource;
import com.m2.sdk.ChannelUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rx.functions.Action1;

/**
 * 更换头像
 */
public class ChangeAvatarUtil {

    /**
     * onActivityResult switches on these three codes, so they must stay distinct from each other
     * and from any other request code the host activity handles.
     */
    private static final int TAKE_PICTURE = 2020040200;
    private static final int RESULT_LOAD_IMAGE = 2020040201;
    private static final int CUT_PHOTO_REQUEST_CODE = 2020040202;
    /**
     * Set by photo() and read back in onActivityResult for TAKE_PICTURE: a MediaStore entry from Q
     * on, and a FileProvider or file URI below Q.
     */
    public Uri photoUri;
    public PhotoCallBack callBack;
    /**
     * Absolute path of the crop output, set by startPhotoZoom; the crop result is decoded from
     * this path, not from the returned Intent.
     */
    public String path = "";
    /**
     * Only used below Q: the file the camera writes to, checked for existence before cropping;
     * null when external storage is not mounted.
     */
    private File file;
    //相机权限
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    //存放储存权限
    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    //读取储存权限
    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Created lazily by getInstance and kept for the process, so state set before launching an
     * activity is still there when its result arrives.
     */
    private static ChangeAvatarUtil mChangeAvatarUtil;

    private String TAG = "ChangeAvatarUtil";

    private ChangeAvatarUtil() {}

    public static ChangeAvatarUtil getInstance() {
        if (mChangeAvatarUtil == null) {
            mChangeAvatarUtil = new ChangeAvatarUtil();
        }
        return mChangeAvatarUtil;
    }

    // 上传头像
    public void changeAvater() {
        // Replaced on every call, so the last caller's callback receives the result; success
        // forwards the Base64 text under the key "selectPhoto".
        callBack = new PhotoCallBack() {
            @Override
            public void doSuccess(String base64) {
                ChannelUtils.onExtenInterRespone("selectPhoto", base64);
            }

            @Override
            public void doError() {
                Log.e(TAG, "on error");
            }
        };
        // The AlertView sheet is a view, so it is shown from the UI thread whatever thread called
        // this method.
        AppActivity.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                comfireImgSelection();
            }
        });
    }

    /**
     * 选择图片弹框
     */
    public void comfireImgSelection() {
        new AlertView(null, null, DynamicResource.cancel, null, new String[]{DynamicResource.useCamera, DynamicResource.selectImage}, AppActivity.getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the first item (camera), position 1 the second (gallery); the
                // cancel button matches neither branch.
                if (position == 1) {
                    // From N on the picker is opened without a read permission check; below N read
                    // storage permission is checked first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下
                        if (!checkPermission(READ_EXTERNAL_STORAGE)) {
                            startRequestrReadPermision();
                        } else {
                            pickImage();
                        }
                    } else {
                        pickImage();
                    }
                } else if (position == 0) {
                    // The camera path needs both camera and read storage permission, and below Q,
                    // where the photo is written to shared storage, write storage permission too.
                    if (!checkPermission(CAMERA_PERMISSION) || !checkPermission(READ_EXTERNAL_STORAGE)
                            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !checkPermission(WRITE_EXTERNAL_STORAGE))) {
                        startRequestPhotoPermision();
                    } else {
                        photo();
                    }
                }
            }
        }).show();
    }

    /**
     * On grant goes straight on to the picker. On denial from M on, a rationale flag still set
     * means the user can be asked again, so only a toast is shown; otherwise the dialog that leads
     * to app settings is shown. Below M a denial does nothing.
     */
    private void startRequestrReadPermision() {
        final Activity activity = AppActivity.getActivity();
        RxPermissions.getInstance(activity)
                .request(READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            pickImage();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (activity.shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                showToastShort(activity, DynamicResource.permissionWarn);
                            } else {
                                checkShowWarnDialog(activity, getPermissionTips(DynamicResource.storagePermission));
                            }
                        }
                    }
                });
    }

    /**
     * 从相册获取图片
     */
    private void pickImage() {
        final Activity activity = AppActivity.getActivity();
        // Any exception from starting the picker, such as no app handling ACTION_PICK, is printed
        // and the flow stops without reaching the callback.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照权限
     */
    private void startRequestPhotoPermision() {
        final Activity activity = AppActivity.getActivity();
        // Write storage is requested only below Q, which matches the check in comfireImgSelection.
        String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[]{CAMERA_PERMISSION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}
                : new String[]{CAMERA_PERMISSION, READ_EXTERNAL_STORAGE};
        RxPermissions.getInstance(activity)
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // RxPermissions reports a single boolean for the whole set, true only when
                        // every requested permission is granted.
                        if (granted) {
                            photo();
                        } else if (isPermissionDoNotAsk(activity, CAMERA_PERMISSION) || isPermissionDoNotAsk(activity, READ_EXTERNAL_STORAGE)) {
                            if (isPermissionDoNotAsk(activity, CAMERA_PERMISSION) && checkPermission(READ_EXTERNAL_STORAGE)) { //相机权限不再询问 外部存储权限已授权
                                checkShowWarnDialog(activity, getPermissionTips(DynamicResource.cameraPermission));
                            } else if (isPermissionDoNotAsk(activity, READ_EXTERNAL_STORAGE) && checkPermission(CAMERA_PERMISSION)) {//存储权限不再询问 相机权限已授权
                                checkShowWarnDialog(activity, getPermissionTips(DynamicResource.storagePermission));
                            } else {
                                checkShowWarnDialog(activity, getPermissionTips(DynamicResource.cameraPermission, DynamicResource.storagePermission));
                            }
                        } else {
                            showToastShort(activity, DynamicResource.permissionWarn);
                        }
                    }
                });
    }

    /**
     * After a denial, a false rationale flag means the system will no longer prompt, so only the
     * settings screen can grant it; below M this is always false.
     */
    private boolean isPermissionDoNotAsk(Activity activity, String permission) { //请求权限被拒绝且不再询问
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !checkPermission(permission) && !activity.shouldShowRequestPermissionRationale(permission));
    }

    /**
     * The header is followed by one line per tip, each starting with a middle dot; two tips give a
     * three-line message.
     */
    private String getPermissionTips(String... tips) {
        StringBuilder showInfo = new StringBuilder(DynamicResource.openPermissions);
        for (String tip : tips) {
            showInfo.append("\n" + "\u00B7").append(tip);
        }
        return showInfo.toString();
    }

    private void showToastShort(Context context, String toastStr) {
        Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an intent to this app's details page in system settings.
     */
    private void checkShowWarnDialog(final Activity activity, final String showInfo) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(showInfo).setNegativeButton(DynamicResource.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showToastShort(activity, DynamicResource.permissionWarn);
            }
        });
        // The confirm button is added only when some activity resolves the settings intent;
        // otherwise the dialog offers only cancel.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            builder.setPositiveButton(DynamicResource.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(intent);
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        // Not cancelable, so the user must press a button; cancel always ends with the permission
        // warning toast.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 检查权限是否已授予
     *
     * @param permission 需要校验的权限
     */
    private boolean checkPermission(String permission) {
        // Runtime permissions exist only from M on; below M permissions are granted at install, so
        // this returns true without deciding anything from the check result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AppActivity.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                Log.e("checkPermission", "PERMISSION_GRANTED" + ContextCompat.checkSelfPermission(AppActivity.getActivity(), permission));
                return true;
            } else {
                Log.e("checkPermission", "PERMISSION_DENIED" + ContextCompat.checkSelfPermission(AppActivity.getActivity(), permission));
                return false;
            }
        } else {
            Log.e("checkPermission", "M以下" + ContextCompat.checkSelfPermission(AppActivity.getActivity(), permission));
            return true;
        }
    }

    // 拍照
    public void photo() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // From Q on the photo goes into a fresh MediaStore row, so no file path or storage
            // permission is needed to write it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                photoUri = createImageUri();
            } else {
                String sdStatus = Environment.getExternalStorageState();
                // Below Q the photo is written to a tempImage folder on shared external storage,
                // with the current time in milliseconds as the file name.
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";

                file = null;
                if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {

                    File savefile = new File(filePath);
                    if (!savefile.exists()) {
                        savefile.mkdirs();
                    }

                    long filename = System.currentTimeMillis();
                    file = new File(filePath + filename + ".JPEG");
                }
                if (file != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From N on a file URI cannot be passed to another app, so a content URI
                        // is used; the authority must match a FileProvider declared in the
                        // manifest with this name.
                        photoUri = FileProvider.getUriForFile(AppActivity.getActivity(), AppActivity.getActivity().getPackageName() + ".changeavatar.fileProvider", file);
                    } else {
                        photoUri = Uri.fromFile(file);
                    }
                }
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app write into the content URI given in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            AppActivity.getActivity().startActivityForResult(intent, TAKE_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        // Inserts an empty row and returns its URI, or null if the insert fails; the camera fills
        // it in, and onActivityResult deletes it if the shot is cancelled.
        String status = Environment.getExternalStorageState();
        //判断是否有SD卡，优先使用SD卡存储，当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return AppActivity.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return AppActivity.getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Must be called by the host activity for every result; codes other than the three constants
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // From Q on, only photoUri is set, so its presence is the check; a cancelled shot
                // deletes the empty entry made for it. Below Q, the camera writes into file, which
                // must exist before cropping. Only a taken shot (RESULT_OK) is cropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (photoUri != null && resultCode == Activity.RESULT_OK) {
                        startPhotoZoom(photoUri);
                    } else if (photoUri != null) {
                        AppActivity.getActivity().getContentResolver().delete(photoUri, null, null);
                    }
                } else {
                    if (resultCode == Activity.RESULT_OK && file != null && file.exists()) {
                        startPhotoZoom(photoUri);
                    }
                }
                break;
            case RESULT_LOAD_IMAGE:
                // A cancelled pick usually returns no data, which ends the flow here without
                // calling the callback.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        startPhotoZoom(selectedImage);
                    } else {
                        Log.e(TAG, "uri is null");
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:
                // A cancelled crop sends nothing to the callback.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (path == null || path.length() == 0) {
                        return;
                    } else {
                        Bitmap bit = BitmapFactory.decodeFile(path);
                        // Base64.DEFAULT breaks lines every 76 characters, so line breaks are
                        // removed to give one continuous string.
                        String base64String = compressBitmap(bit).replace("\n", "");
                        Log.d(TAG, "base64String: " + base64String);
                        if (callBack != null) {
                            callBack.doSuccess(base64String);
                        }
                    }
                }
                break;
        }
    }

    // Bitmap图片进行压缩，最后返回base64字符串
    public String compressBitmap(Bitmap bitmap) {
        // Phase one binary-searches JPEG quality for six rounds; phase two scales the bitmap down
        // when quality alone cannot reach about 3 KB. Any exception returns an empty string.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            float maxSize = 100.0F;
            float minSize = 0.0F;
            int newSize = 100;

            int i;
            for (i = 0; i < 6; ++i) {
                // The first round uses quality 50. If every round stays too large, max keeps
                // dropping and the qualities tried are 50, 25, 12, 6, 3, 1.
                newSize = (int) ((maxSize + minSize) / 2.0F);
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, newSize, baos);
                if (i == 0) {
                    Log.d(TAG, "before compress image length is " + baos.toByteArray().length / 1024);
                    // Under 3072 bytes at quality 50, the first result is returned at once without
                    // further search.
                    if (baos.toByteArray().length / 1024 < 3) {
                        baos.flush();
                        baos.close();
                        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    }
                }
                // Under 9 bytes raises the lower bound; otherwise under 4096 bytes (3 in whole
                // kilobytes) stops the search and anything larger lowers the upper bound.
                if (baos.toByteArray().length < 9) {
                    minSize = newSize;
                } else {
                    if (baos.toByteArray().length / 1024 <= 3) {
                        break;
                    }
                    maxSize = newSize;
                }
            }

            Log.d(TAG, "After first compressing size loop, image size = " + baos.toByteArray().length / 1024);
            i = baos.toByteArray().length;
            int oldSize = 0;
            if (baos.toByteArray().length / 1024 < 3) {
                baos.flush();
                baos.close();
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } else {
                // Each side is divided by the square root of bytes over 3072. For example, 12288
                // bytes gives autoSize 4, which halves each side.
                float autoSize = i / (3 * 1024.0F);
                int width = (int) (bitmap.getWidth() / Math.sqrt(autoSize));
                int height = (int) (bitmap.getHeight() / Math.sqrt(autoSize));

                // Each pass rescales by the ratio of the current size to 3 KB and re-encodes at
                // the last searched quality. It stops once the size is at most 3 KB in whole
                // kilobytes, or when a pass leaves the byte count unchanged, which keeps it from
                // looping forever.
                while (baos.toByteArray().length / 1024 > 3 && oldSize != baos.toByteArray().length) {
                    oldSize = baos.toByteArray().length;
                    autoSize = baos.toByteArray().length / (3 * 1024.0F);
                    width = (int) (bitmap.getWidth() / Math.sqrt(autoSize));
                    height = (int) (bitmap.getHeight() / Math.sqrt(autoSize));
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, newSize, baos);
                }
                Log.d(TAG, "After compressing size loop, image size = " + baos.toByteArray().length / 1024);
                Log.d(TAG, "size.width = " + width + " size.height = " + height);

                // A ByteArrayOutputStream keeps its bytes after close, so toByteArray still
                // returns the encoded image.
                baos.flush();
                baos.close();
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 截取
     */
    private void startPhotoZoom(Uri uri) {
        try {
            // 图片在系统内部的存储路径
            File cropFile = new File(AppActivity.getActivity().getCacheDir(), "m2_crop_avatar.JPEG");
            path = cropFile.getAbsolutePath();
            Uri mCutUri = Uri.fromFile(cropFile);
            UCrop.Options mOption = new UCrop.Options();
            // The circle is only a dimmed overlay in the crop screen; with the 1:1 ratio the saved
            // image is a square of at most 110 by 110 pixels.
            mOption.setCircleDimmedLayer(true);
            UCrop.of(uri, mCutUri)
                    .withAspectRatio(1, 1)// 设置裁剪的比例，比如1:1
                    .withMaxResultSize(110, 110)// 最终返回的截图大小
                    .withOptions(mOption)
                    .start(AppActivity.getActivity(), CUT_PHOTO_REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onResume() {
    }
}

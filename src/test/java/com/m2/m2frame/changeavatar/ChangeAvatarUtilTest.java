/*
 * Drives ChangeAvatarUtil inside a Robolectric ChannelAppActivity. Robolectric only records the
 * activities the code starts, so each test reads them from the shadow and hands their results back
 * by hand. The gallery and camera paths both end in a UCrop screen, and its result must reach
 * GameScript's "selectPhoto" entry as a base64 JPEG. The camera path first passes an RxPermissions
 * request, which answerPermissions answers. setUp clears PlatformServer and InGame before the
 * activity is built, and tearDown settles InGame, so no state carries between tests.
 */
package com.m2.m2frame.changeavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.m2.m2frame.ChannelAppActivity;
import com.m2.m2frame.DynamicResource;
import com.tbruyelle.rxpermissions.RxPermissionsActivity;
import com.weldeno.moduel.game.InGame;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import script.GameScript;
import server.PlatformServer;

/** The avatar: a picture from the gallery or the camera, cropped square, reaches the script as base64; a refused permission. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAvatarUtilTest {
    /**
     * The activity that hosts the avatar flow; every started activity and every result goes
     * through its shadow.
     */
    private ChannelAppActivity game;

    @Before
    public void setUp() throws Exception {
        // Cleared before the activity is built, so nothing from an earlier test is in place when
        // it starts.
        PlatformServer.get().reset();
        InGame.forgetLastRun();
        game = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        InGame.settle();
    }

    @Test
    public void galleryPictureIsCroppedAndSentToTheScript() {
        // Index 1 is the gallery entry, per the item order asserted in chooseInSheet.
        chooseInSheet(1); // "Choose from gallery"
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picture's bytes are registered before the result is delivered, because delivering
        // the result is what makes the code read this URI.
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        assertSquareSent();
    }

    @Test
    public void cameraPictureIsTakenAfterThePermissionsAndSent() {
        chooseInSheet(0); // "Take a photo"
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult shot = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent names where the camera must write, so the picture is registered at
        // that URI rather than at one the test chooses.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(game.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(picture())); // the camera's picture
        // A null data intent, as the camera writes to EXTRA_OUTPUT and returns no URI of its own.
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);

        assertSquareSent();
    }

    @Test
    public void cancelledCameraCropsNothingAndLeavesNoEmptyPicture() {
        chooseInSheet(0);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult shot = shadowOf(game).getNextStartedActivityForResult();
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);

        // On cancel no crop screen is started, and the output URI prepared for the camera is
        // deleted exactly once.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(photo), shadowOf(game.getContentResolver()).getDeletedUris());
    }

    @Test
    public void cameraOnAndroid9AlsoAsksToWriteStorage() {
        // SDK_INT is forced to P only while the sheet item is clicked and is restored in finally.
        // The permission intent is already recorded by then, so it still shows the list built for
        // P.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            chooseInSheet(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        RxPermissionsActivity request = Robolectric.buildActivity(RxPermissionsActivity.class, ask).create().get();
        // On P the list gains WRITE_EXTERNAL_STORAGE, three entries against the two that
        // answerPermissions expects on newer versions.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(request).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void refusedPermissionsShowTheSettingsTipAndNoCamera() {
        chooseInSheet(0);
        // A refusal must start no camera and must show a tip naming both refused groups.
        answerPermissions(PackageManager.PERMISSION_DENIED);

        assertNull(shadowOf(game).getNextStartedActivityForResult());
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DynamicResource.openPermissions + "\n\u00B7Camera\n\u00B7Storage", shadowOf(tip).getMessage().toString());
        // The negative button dismisses the tip with a toast, and nothing is sent to the script.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(DynamicResource.permissionWarn, ShadowToast.getTextOfLatestToast());
        assertNull(GameScript.last("selectPhoto"));
    }

    /**
     * Opens the sheet and idles so the dialog is shown, checks the two items in order (0 is photo,
     * 1 is gallery), clicks one, then idles again so its handler runs.
     */
    private void chooseInSheet(int item) {
        ChangeAvatarUtil.getInstance().changeAvater();
        idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Take a photo", "Choose from gallery"), Arrays.asList(shadowOf(sheet).getItems()));
        shadowOf(sheet).clickOnItem(item);
        idle();
    }

    /** Android's permission request, answered by the user */
    private void answerPermissions(int answer) {
        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        // The RxPermissions activity is built from the intent the game started, so its permission
        // request can be read from its shadow.
        RxPermissionsActivity request = Robolectric.buildActivity(RxPermissionsActivity.class, ask).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        shadowOf(request).getNextStartedActivityForResult(); // Android's permission screen
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // On a grant the application's permission state is set as well, so a later permission
            // check agrees with the result array.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // The result array carries one answer per requested permission, both the same.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
        idle();
    }

    /** the crop screen runs and its result reaches the game; the script gets the 300 x 200 picture as a 110 px square JPEG */
    private void assertSquareSent() {
        // The next started activity must be UCrop. Creating it finishes it at once, and its result
        // code and intent are passed back to the game as the crop result.
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertTrue(screen.isFinishing());
        shadowOf(game).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The script receives DEFAULT base64; decoding it and reading the bitmap size checks both
        // the encoding and the square crop.
        byte[] jpeg = Base64.decode(GameScript.last("selectPhoto").data, Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(110, avatar.getWidth());
        assertEquals(110, avatar.getHeight());
    }

    /** a 300 x 200 JPEG */
    private static byte[] picture() {
        // A blank ARGB bitmap compressed at quality 95, enough for the decoder and the cropper to
        // read.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted dialog and result callbacks
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

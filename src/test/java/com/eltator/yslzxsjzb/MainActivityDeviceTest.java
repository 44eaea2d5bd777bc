/*
 * Robolectric tests for the device-facing calls that the game activity offers Unity: permission
 * requests and checks, image picking, outside links, the FAQ page, notch height and screen-size
 * reports, and base64 encoding of a stream. Each test reads back what reached Unity from log
 * entries under UnityPlayer.TAG. It reads them either as raw handler messages or, through
 * MainActivitySdkTest.sentToGame, as the JSON sent to the game. Notch and resize reports are
 * posted to the main looper, so those tests idle it before reading. Display cutouts are injected
 * into the window's last insets by reflection.
 */
package com.eltator.yslzxsjzb;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.starunion.imagepicker.PictureSelectActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDeviceTest {
    /**
     * Gives each test its own temporary directory, removed afterwards, to hold the file for the
     * stream test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void setUp() {
        // Unlike the SDK tests, this setup does not call onInit. The log is cleared after setup so
        // that only messages caused by the test steps are counted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
    }

    private static List<String> unity() {
        // Each entry's text has the form handler.method followed by the argument, as the
        // assertions spell out.
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** Gives the window root insets holding a display cutout with these safe insets. */
    private void giveCutout(Insets safeInsets) {
        // The left bounding rect is as wide as the left safe inset and the top one as tall as the
        // top inset, so the cutout's shape matches the insets given.
        DisplayCutout cutout = new DisplayCutout(safeInsets, new Rect(0, 0, safeInsets.left, 100),
                new Rect(140, 0, 180, safeInsets.top), null, null);
        // The insets are written by reflection straight into the view root's private
        // mLastWindowInsets field, so later reads of the root insets see this cutout.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets",
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where notch and resize reports are
        // sent from.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestStorageAsksTheSystemUnlessGrantedAndReportsItsAnswer() {
        // When write storage is already granted, success is reported at once and no system request
        // is made.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.requestStorage();
        assertEquals(List.of("StarUnionSDKEventHandler.PermissionRequestSuccess Storage"), unity());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ShadowLog.clear();
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // Once the permission is denied, nothing reaches Unity until the system answers. The
        // request uses code 3 and asks for write storage, then read storage.
        activity.requestStorage();
        assertTrue(unity().isEmpty());
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, asked);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The answer counts as success only when every result is granted; a single denial among
        // the two turns it into a fail.
        activity.onRequestPermissionsResult(3, asked, new int[]{granted, granted});
        activity.onRequestPermissionsResult(3, asked, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("StarUnionSDKEventHandler.PermissionRequestSuccess Storage",
                "StarUnionSDKEventHandler.PermissionRequestFail Storage"), unity());
    }

    @Test
    public void permissionChecksAnswerTrueOnlyWithEveryPermissionGranted() {
        // With only read storage held, the storage and camera checks report false while the
        // gallery check returns true, so the gallery needs read access alone.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        activity.canAccessStorage();
        activity.canAccessCamera();
        assertTrue(activity.canAccessGallery());
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        activity.canAccessStorage();
        activity.canAccessCamera();
        // The storage and camera checks report through Unity rather than through a return value,
        // one message each, in call order.
        assertEquals(List.of("StarUnionSDKEventHandler.CheckPermission false",
                "StarUnionSDKEventHandler.CheckCameraPermission false",
                "StarUnionSDKEventHandler.CheckPermission true",
                "StarUnionSDKEventHandler.CheckCameraPermission true"), unity());
        // Revoking read access makes the gallery check false even while the other permissions are
        // held.
        shadowOf(activity.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE);
        assertFalse(activity.canAccessGallery());
    }

    private PictureSelectActivity openPicker(String index) {
        // selectImage starts the picker activity, which is built from that intent so it sees the
        // same index.
        activity.selectImage(index);
        return Robolectric.buildActivity(PictureSelectActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void selectImageSendsThePhotoScaledAsBase64OrToastsTheFailure() {
        // Index 1 asks the camera for a capture. The 400 by 300 bitmap returned as the data extra
        // comes back to Unity as a base64 PNG of 150 by 150, so the photo is scaled to a fixed
        // square regardless of its aspect ratio.
        PictureSelectActivity camera = openPicker("1");
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String head = unity().get(0);
        assertTrue(head.startsWith("StarUnionSDKEventHandler.simpleHead "));
        byte[] png = Base64.decode(head.substring("StarUnionSDKEventHandler.simpleHead ".length()), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(150, sent.getWidth());
        assertEquals(150, sent.getHeight());

        // Index 2 and index 7 both open the album pick. A cancelled pick is shown as a toast with
        // code 1 and the message cancelled.
        for (String album : new String[]{"2", "7"}) {
            PictureSelectActivity picker = openPicker(album);
            Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, null);
            assertEquals("图片选取失败code：1>>msg:cancelled", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void joinCommunityOpensTheLinkOrTellsUnityNothingCan() throws JSONException {
        // When some activity can handle the link, it is started with the link as its data and
        // nothing goes to Unity.
        activity.onJoinCommunity("https://community.example/game");
        assertEquals("https://community.example/game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(unity().isEmpty());

        // checkActivities(true) makes starting an intent that no activity resolves throw, and the
        // activity turns that into onJoinCommunityFail for the game.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onJoinCommunity("nothing://here");
        assertEquals("onJoinCommunityFail", MainActivitySdkTest.sentToGame().get(0).getString("luaFun"));
    }

    @Test
    public void openFaqByUrlShowsThePageUnderItsTitle() throws JSONException {
        // The JSON must hold both url and title; the title becomes the page's title and the url
        // becomes its extra.
        activity.OpenFaqByUrl("{\"url\":\"https://faq.example/q\",\"title\":\"FAQ\"}");
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), faq.getComponent().getClassName());
        TwCommonWebActivity page = Robolectric.buildActivity(TwCommonWebActivity.class, faq).setup().get();
        assertEquals("FAQ", page.getTitle().toString());
        assertEquals("https://faq.example/q", faq.getStringExtra("url"));

        // Without a title, the call throws JSONException instead of opening anything.
        assertThrows(JSONException.class, () -> activity.OpenFaqByUrl("{\"url\":\"https://faq.example/q\"}"));
    }

    @Test
    public void getNotchHeightSendsTheCutoutOrTheHuaweiFallbackOrNothing() throws JSONException {
        // Without a cutout, no notch report is sent at all.
        activity.getNotchHeight();
        idle();
        assertTrue(unity().isEmpty());

        // A top safe inset of 80 is reported as topNotchHeight 80 and bottomNotchHeight 0.
        giveCutout(Insets.of(0, 80, 0, 0));
        activity.getNotchHeight();
        idle();
        JSONObject notch = MainActivitySdkTest.sentToGame().get(0);
        assertEquals("NotchHeightInfo", notch.getString("luaFun"));
        assertEquals(80, notch.getInt("topNotchHeight"));
        assertEquals(0, notch.getInt("bottomNotchHeight"));

        ShadowLog.clear();
        // A cutout with only a left inset sends nothing. Once ShadowBuild reports the brand set
        // below, the status bar height is sent as the top notch instead.
        giveCutout(Insets.of(60, 0, 0, 0));
        activity.getNotchHeight();
        idle();
        assertTrue(unity().isEmpty());
        ShadowBuild.setBrand("HUAWEI");
        activity.getNotchHeight();
        idle();
        assertEquals(StatusBarUtil.getStatusBarHeight(activity), MainActivitySdkTest.sentToGame().get(0).getInt("topNotchHeight"));
    }

    private JSONObject changeSizeTo(int widthDp) throws JSONException {
        ShadowLog.clear();
        // The current configuration is copied so that only the width in dp differs from what the
        // activity already has.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.screenWidthDp = widthDp;
        activity.onConfigurationChanged(config);
        idle();
        List<JSONObject> sent = MainActivitySdkTest.sentToGame();
        // Any change is reported at most once, so the helper returns that single message, or null
        // when none was sent.
        assertTrue(sent.size() <= 1);
        return sent.isEmpty() ? null : sent.get(0);
    }

    @Test
    public void aNewDpSizeSendsTheNewResolutionOnce() throws JSONException {
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        int statusBar = StatusBarUtil.getStatusBarHeight(activity);

        // A first width change reports the display size as it is, with no notch fields,
        // littleWindow false, and left and top both 0.
        JSONObject plain = changeSizeTo(500);
        assertEquals("SetNewScreenResolution", plain.getString("luaFun"));
        assertEquals(display.y, plain.getInt("newHeight"));
        assertEquals(display.x, plain.getInt("newWidth"));
        assertFalse(plain.has("topNotchHeight"));
        assertFalse(plain.getBoolean("littleWindow"));
        assertEquals(0, plain.getInt("left") + plain.getInt("top"));
        // Repeating the same width sends nothing, so only a change in dp size is reported.
        assertNull(changeSizeTo(500));

        // With a cutout, the height grows by the larger of the top inset and the status bar
        // height. An inset of statusBar + 50 adds statusBar + 50, while an inset of statusBar - 10
        // adds only statusBar.
        giveCutout(Insets.of(0, statusBar + 50, 0, 0));
        JSONObject tall = changeSizeTo(600);
        assertEquals(display.y + statusBar + 50, tall.getInt("newHeight"));
        assertEquals(statusBar + 50, tall.getInt("topNotchHeight"));
        assertEquals(0, tall.getInt("bottomNotchHeight"));
        giveCutout(Insets.of(0, statusBar - 10, 0, 0));
        assertEquals(display.y + statusBar, changeSizeTo(700).getInt("newHeight"));
    }

    @Test
    public void imageToBase64EncodesTheStreamsBytes() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[]{1, 2, 3, (byte) 250});
        // Base64.DEFAULT ends its output with a newline. Bytes 1, 2 and 3 encode as AQID, and the
        // lone byte 250 encodes as +g followed by two padding signs.
        assertEquals("AQID+g==\n", MainActivity.imageToBase64(new FileInputStream(file)));
    }
}

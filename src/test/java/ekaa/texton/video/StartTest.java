/*
 * Checks the start screen: the folders it creates, the screen or dialog each button opens, the
 * permission request and its answers, and the share, rate and privacy options. setUp nulls the
 * static Root and Output, so a test can tell whether the activity set them. Only launch() runs
 * Phone.setUp, which grants permissions; permissionAnswer skips it so that the activity has to
 * ask. inDialog clicks a view in the latest dialog, checks that the dialog closed, and pops the
 * started intent, so the next button must be clicked again to reopen its dialog.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;
    EKAA_TEXTON_VIDEO_StartActivity start;
    String dir;

    @Before
    public void setUp() {
        EKAA_TEXTON_VIDEO_StartActivity.Root = EKAA_TEXTON_VIDEO_StartActivity.Output = null;
        // Root and Output are expected to be the temp and output subfolders of this base folder.
        dir = Environment.getExternalStorageDirectory() + "/_Text On Video";
    }

    /** Clicks a view of the latest dialog; returns the activity the click starts. */
    Intent inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        assertFalse(d.isShowing());
        // This returns null when the click started nothing, and assertOpens would then fail with a
        // NullPointerException.
        return shadowOf(start).getNextStartedActivity();
    }

    void launch() {
        app = Phone.setUp();
        start = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
    }

    static void assertOpens(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    /** Folders made, each button opens its screen or dialog. */
    @Test
    public void startScreen() {
        launch();
        assertEquals(dir + "/temp", EKAA_TEXTON_VIDEO_StartActivity.Root);
        assertEquals(dir + "/output", EKAA_TEXTON_VIDEO_StartActivity.Output);
        assertTrue(new File(dir + "/temp").isDirectory() && new File(dir + "/output").isDirectory());
        start.selectImage.performClick();
        // selectImage sets isVideo false and isFromEdit true before the dialog opens.
        assertFalse(EKAA_TEXTON_VIDEO_Constant.isVideo);
        assertTrue(EKAA_TEXTON_VIDEO_Constant.isFromEdit);
        assertOpens(EKAA_TEXTON_VIDEO_ImageActivity.class, inDialog(R.id.fromGallery));
        start.startIcon.performClick();
        assertTrue(EKAA_TEXTON_VIDEO_Constant.isVideo);
        assertOpens(EKAA_TEXTON_VIDEO_MainActivity.class, inDialog(R.id.fromGallery));
        // The click is repeated because the gallery click above closed the dialog.
        start.startIcon.performClick();
        assertOpens(EKAA_TEXTON_VIDEO_CameraActivity.class, inDialog(R.id.selectFromCamera));
        start.creationIcon.performClick();
        assertFalse(EKAA_TEXTON_VIDEO_Constant.isFromEdit);
        // creationIcon starts its screen directly, with no dialog, and clears isFromEdit.
        assertOpens(EKAA_TEXTON_VIDEO_CreationActivity.class, shadowOf(start).getNextStartedActivity());
        start.moreOption.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share));
    }

    /** Rule: without permissions the screen asks; any denied closes the app, all granted makes the folders. */
    @Test
    public void permissionAnswer() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        int no = PackageManager.PERMISSION_DENIED, yes = PackageManager.PERMISSION_GRANTED;
        // There are three answers: each of the first two denies one permission, and the last
        // grants both.
        for (int[] answer : new int[][]{{no, yes}, {yes, no}, {yes, yes}}) {
            start = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
            // Without Phone.setUp nothing is granted, so each new activity is expected to request
            // four permissions with request code 10, even though the answer lists only two names.
            ShadowActivity.PermissionsRequest req = shadowOf(start).getLastRequestedPermission();
            assertEquals(10, req.requestCode);
            assertEquals(4, req.requestedPermissions.length);
            assertNull(EKAA_TEXTON_VIDEO_StartActivity.Root);
            start.onRequestPermissionsResult(10, perms, answer);
            // The activity must finish when either answer is denied and stay open only when both
            // are granted.
            assertEquals(answer[1] == no || answer[0] == no, start.isFinishing());
        }
        // The folders exist because the last pass granted everything.
        assertTrue(new File(dir + "/temp").isDirectory() && new File(dir + "/output").isDirectory());
    }

    /** Share, rate and privacy policy from the more dialog. */
    @Test
    public void moreOptions() {
        launch();
        start.moreOption.performClick();
        Intent chooser = inDialog(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the app's store id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=ekaa.texton.video"));
        start.moreOption.performClick();
        Intent rate = inDialog(R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ekaa.texton.video", rate.getDataString());
        // With checks on, starting an intent that no activity resolves fails. Only an https
        // browser is registered, so the rate click is expected to fall back to the web store page.
        shadowOf(app).checkActivities(true);
        ComponentName web = new ComponentName("browser", "browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(web);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(web, f);
        start.moreOption.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=ekaa.texton.video", inDialog(R.id.rate).getDataString());
        start.moreOption.performClick();
        Intent policy = inDialog(R.id.policy);
        assertOpens(EKAA_TEXTON_VIDEO_PrivacyPolicyActivity.class, policy);
        Activity page = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_PrivacyPolicyActivity.class, policy).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.privacyWebView)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.privacy_link), url);
        assertTrue(url.startsWith("file:///android_asset/"));
        try {
            assertTrue(app.getAssets().open(url.substring(22)).available() > 0);
        } catch (java.io.IOException e) {
            fail(url + " is not in assets");
        }
    }
}

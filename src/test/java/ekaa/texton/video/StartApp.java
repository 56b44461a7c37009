/*
 * Launches the start screen as a phone would and prints what it shows, with no assertions. The
 * output covers the app name, each of the four start buttons with its resource name, content
 * description and laid-out size, whether the Root and Output folders exist, and where a screenshot
 * was saved.
 */
package ekaa.texton.video;

import android.app.Application;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start example: `mvn -B test -Dtest=StartApp` launches the app as a phone would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Phone.setUp();
        EKAA_TEXTON_VIDEO_StartActivity start = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
        System.out.println("Start screen of " + app.getString(R.string.app_name) + ":");
        // The sizes are read after setupActivity has run layout, so they are the measured sizes
        // rather than zero.
        for (View button : new View[]{start.selectImage, start.startIcon, start.creationIcon, start.moreOption}) {
            System.out.println("  button " + app.getResources().getResourceEntryName(button.getId())
                    + " (" + button.getContentDescription() + ") " + button.getWidth() + "x" + button.getHeight());
        }
        System.out.println("Folders under " + Environment.getExternalStorageDirectory() + ":");
        // Both folders are set by the start activity once permissions are granted, and Phone.setUp
        // grants them before launch.
        System.out.println("  " + EKAA_TEXTON_VIDEO_StartActivity.Root + " exists: " + new File(EKAA_TEXTON_VIDEO_StartActivity.Root).isDirectory());
        System.out.println("  " + EKAA_TEXTON_VIDEO_StartActivity.Output + " exists: " + new File(EKAA_TEXTON_VIDEO_StartActivity.Output).isDirectory());
        System.out.println("Picture of the screen: " + Phone.screenshot(start, "start").getAbsolutePath());
    }
}

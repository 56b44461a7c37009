/*
 * Hosts one fragment container: onCreate loads EKAA_TEXTON_VIDEO_FirstFragment into
 * frame_container, and both openMenu and back close the activity.
 */
package ekaa.texton.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import ekaa.texton.video.tabs.EKAA_TEXTON_VIDEO_FirstFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_MainActivity extends AppCompatActivity {

    ImageView custom_gallery,converted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_main);

        //font setup
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("arialbd.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        custom_gallery=findViewById(R.id.custom_gallery);
        converted=findViewById(R.id.converted);

        setFragment(new EKAA_TEXTON_VIDEO_FirstFragment());

    }
    /**
     * Replaces whatever is in frame_container and records the change on the back stack under
     * fragment.toString(), so each call adds one entry.
     */
    protected void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Closes this screen directly, without popping the fragment back stack.
     */
    public void openMenu(View openMenu){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs right after the default handling, so back closes the screen even while the
        // back stack still holds an entry.
        finish();
    }
}

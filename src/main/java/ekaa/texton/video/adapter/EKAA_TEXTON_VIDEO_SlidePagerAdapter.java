/*
 * getItem builds a new fragment on each call, and any position other than 0 gives the video page.
 * getCount keeps positions to 0 and 1, and FragmentPagerAdapter calls getItem only when no
 * fragment exists yet for a position.
 */
package ekaa.texton.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ekaa.texton.video.tabs.EKAA_TEXTON_VIDEO_FragPhoto;
import ekaa.texton.video.tabs.EKAA_TEXTON_VIDEO_FragVideo;

/**
 * The two pages of the creations screen: 0 the saved photos, 1 the saved videos.
 */
public class EKAA_TEXTON_VIDEO_SlidePagerAdapter extends FragmentPagerAdapter {

    public EKAA_TEXTON_VIDEO_SlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new EKAA_TEXTON_VIDEO_FragPhoto() : new EKAA_TEXTON_VIDEO_FragVideo();
    }

    @Override
    public int getCount() {
        return 2;
    }
}

/*
 * Shows two pages in a ViewPager behind a pair of tab images and loads a banner ad. A tap on a tab
 * image sets both tabs' drawables and moves the pager. A swipe reaches onPageSelected, which sets
 * the same drawables from the page index, so both paths leave the tabs in one state. The
 * Calligraphy default font is set here as a global config, as the other screens also do.
 */
package ekaa.texton.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_SlidePagerAdapter;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_CreationActivity extends AppCompatActivity {
  
  AdView adView;
  
  ImageView createdImage, createdVideo;
  ViewPager viewPager;
  
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ekaa_texton_video_activity_creation);
    // loadBanner runs right after setContentView because it looks up adView in this layout; the ad
    // request comes from ConsentSDK.
    loadBanner();
    CalligraphyConfig.initDefault(
        new CalligraphyConfig.Builder()
            .setDefaultFontPath("arialbd.ttf")
            .setFontAttrId(R.attr.fontPath)
            
            .build());
    
    viewPager = findViewById(R.id.viewpager);
    // The click handlers and onPageSelected below tie page 0 to createdImage and page 1 to
    // createdVideo, so the adapter's page order must match.
    viewPager.setAdapter(new EKAA_TEXTON_VIDEO_SlidePagerAdapter(getSupportFragmentManager()));
    
    createdImage = findViewById(R.id.createdImage);
    createdVideo = findViewById(R.id.createdVideo);
    
    // Both tab images get the same six sizing numbers from the design helper, so they come out the
    // same size.
    new EKAA_TEXTON_VIDEO_DesignHelper(this)._LinearLayoutMargin(createdVideo, 110, 395, 20, 20, 40, 40);
    new EKAA_TEXTON_VIDEO_DesignHelper(this)._LinearLayoutMargin(createdImage, 110, 395, 20, 20, 40, 40);
    
    createdImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View view) {
        createdImage.setImageResource(R.drawable.photo_selected);
        createdVideo.setImageResource(R.drawable.video_unselected);
        // If the page actually changes, the pager also calls onPageSelected below, which sets
        // these same drawables again.
        viewPager.setCurrentItem(0);
      }
    });
    
    createdVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View view) {
        createdImage.setImageResource(R.drawable.photo_unselected);
        createdVideo.setImageResource(R.drawable.video_selected);
        viewPager.setCurrentItem(1);
      }
    });
    
    // This is the single-listener setter, and of its three callbacks only onPageSelected does
    // anything.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
      
      }
      
      @Override
      public void onPageSelected (int position) {
        // Any index other than 1 counts as the image page, so with two pages the tab drawables
        // follow whichever page is shown.
        if (position == 1) {
          createdImage.setImageResource(R.drawable.photo_unselected);
          createdVideo.setImageResource(R.drawable.video_selected);
        }
        else {
          createdImage.setImageResource(R.drawable.photo_selected);
          createdVideo.setImageResource(R.drawable.video_unselected);
        }
      }
      
      @Override
      public void onPageScrollStateChanged (int state) {
      
      }
    });
    
  }
  
  @Override
  protected void onResume () {
    super.onResume();
  }
  
  public void loadVideo () {
  
  }
  
  class BgLoaderVideoList extends AsyncTask<Void, Void, Void> {
    
    @Override
    protected void onPreExecute () {
      super.onPreExecute();
    }
    
    @Override
    protected Void doInBackground (Void... voids) {
      loadVideo();
      return null;
    }
    
    @Override
    protected void onPostExecute (Void aVoid) {
      super.onPostExecute(aVoid);
    
    }
  }
  
  /**
   * Takes a View so it can serve as a click handler; it only closes the screen.
   */
  public void onClickFinish (View view) {
    finish();
  }
  
  /**
   * Must run after setContentView, since adView is looked up in the inflated layout.
   */
  private void loadBanner () {
    adView = findViewById(R.id.adView);
    adView.loadAd(ConsentSDK.getAdRequest(this));
  }
}

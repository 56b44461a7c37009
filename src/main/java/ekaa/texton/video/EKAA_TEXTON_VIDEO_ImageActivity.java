/*
 * Lists every image in the device's external media store as a three-column grid, highest _ID
 * first, and hands the tapped path to the crop screen through a shared static field. Each onResume
 * starts an ImageLoader task. Its pre-step empties the list and shows the spinner on the main
 * thread, the store query runs in the background, and the post-step swaps in the reversed list
 * with a fresh adapter. Because the list is reloaded on every resume, images added while the
 * screen was away appear on return.
 */
package ekaa.texton.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_ImageListAdapter;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_ItemOffsetDecoration;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_ImageActivity extends AppCompatActivity {
  
  RecyclerView recycler_view;
  ProgressBar loadingBar;
  
  /**
   * Shared by the click listener and the loader; onPostExecute replaces the reference, so the
   * listener reads the same list the current adapter shows.
   */
  ArrayList<String> imageList = new ArrayList<>();
  
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ekaa_texton_video_activity_image);
    recycler_view = findViewById(R.id.recycler_view);
    loadingBar = findViewById(R.id.loadingBar);
    
    CalligraphyConfig.initDefault(
        new CalligraphyConfig.Builder()
            .setDefaultFontPath("arialbd.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build());
  
    recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
    EKAA_TEXTON_VIDEO_ItemOffsetDecoration itemDecoration = new EKAA_TEXTON_VIDEO_ItemOffsetDecoration(this, R.dimen.item_offset);
    recycler_view.addItemDecoration(itemDecoration);
  
    // Tap positions index straight into imageList, which matches the grid because the same list
    // object goes to the adapter in onPostExecute.
    recycler_view.addOnItemTouchListener(new EKAA_TEXTON_VIDEO_RecyclerTouchListener(this, recycler_view, new EKAA_TEXTON_VIDEO_RecyclerTouchListener.ClickListener() {
      @Override
      public void onClick (View view, int position) {
        // The crop screen reads the path from this static field rather than from an Intent extra,
        // so it must be set before startActivity.
        EKAA_TEXTON_VIDEO_Constant.SelectedImage = imageList.get(position);
        startActivity(new Intent(EKAA_TEXTON_VIDEO_ImageActivity.this, EKAA_TEXTON_VIDEO_ImageCropActivity.class));
      }
    
      @Override
      public void onLongClick (View view, int position) {
      }
    }));
  
  }
  
  /**
   * Returns the DATA path of every external image, sorted by _ID ascending. The cursor is assumed
   * non-null; an empty store yields an empty list. The cursor is closed once read.
   */
  public ArrayList<String> getAllShownImagesPath (Activity activity) {
    Uri uri;
    Cursor cursor;
    ArrayList<String> listOfAllImages = new ArrayList<String>();
    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    
    String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
    
    // Sorting by _ID ascending here and reversing in onPostExecute puts the highest _ID at the top
    // of the grid.
    cursor = getContentResolver().query(uri, projection, null,
        null, MediaStore.Images.Media._ID);
    
    int count = cursor.getCount();
    
    String[] arrPath = new String[count];
    
    // Example: a store with 3 images gives count 3, and rows 0, 1 and 2 are visited in _ID order
    // with each DATA string appended; arrPath only mirrors the list.
    for (int i = 0; i < count; i++) {
      cursor.moveToPosition(i);
      int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
      
      //Store the path of the image
      arrPath[i] = cursor.getString(dataColumnIndex);
      listOfAllImages.add(arrPath[i]);
    }
    cursor.close();
    
    return listOfAllImages;
  }
  
  @Override
  protected void onResume () {
    super.onResume();
    
    // A new task is created on each resume, since an AsyncTask instance can be executed only once.
    new ImageLoader().execute();
  }
  
  class ImageLoader extends AsyncTask<Void, Void, ArrayList<String>> {
    
    @Override
    protected void onPreExecute () {
      super.onPreExecute();
      loadingBar.setVisibility(View.VISIBLE);
      // Clears the list the adapter currently shows and tells the adapter, so the grid is empty
      // while loading; onPostExecute then replaces the field with the new list.
      imageList.removeAll(imageList);
      if (recycler_view.getAdapter() != null) recycler_view.getAdapter().notifyDataSetChanged();
    }
    
    @Override
    protected ArrayList<String> doInBackground (Void... voids) {
      
      // Only the query runs here, off the main thread; every view change happens in the pre and
      // post steps.
      return getAllShownImagesPath(EKAA_TEXTON_VIDEO_ImageActivity.this);
    }
    
    @Override
    protected void onPostExecute (ArrayList<String> list) {
      super.onPostExecute(list);
      imageList = list;
      loadingBar.setVisibility(View.GONE);
      // Reverses in place the list just built, for example _IDs 4, 7, 9 become 9, 7, 4.
      Collections.reverse(imageList);
      // A fresh adapter is set on each load rather than notifying the old one, so the grid starts
      // again from the top.
      recycler_view.setAdapter(new EKAA_TEXTON_VIDEO_ImageListAdapter(EKAA_TEXTON_VIDEO_ImageActivity.this, imageList));
    }
  }
  
  public void onClickFinish (View view) {
    finish();
  }
  
  /**
   * Does the same as onClickFinish and closes the screen.
   */
  public void openMenu (View view) {
    finish();
  }
  
  public void openDone (View view) {
  
  }
  
}

/*
 * Lets the user crop the image whose path the gallery left in the shared constant, then saves the
 * crop as a PNG and opens the editor. A compressed copy of the picked file is shown in a
 * CropImageView sized to half the screen height. openDone takes the cropped bitmap on the main
 * thread, and an AsyncSave task writes it to temp.png under the start screen's Root folder and
 * points SelectedImage at that file. The editor starts only if that write succeeded; onDone
 * instead keeps the bitmap in memory and closes.
 */
package ekaa.texton.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_ImageCropActivity extends AppCompatActivity {
  
  CropImageView cropImageView;
  File compressedFile;
  
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ekaa_texton_video_activity_image_crop);
    cropImageView = findViewById(R.id.cropImageView);
    // Half the display height in pixels, for example 1920 gives 960, set before the first layout
    // pass so the view uses it from the start.
    cropImageView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;
    
    CalligraphyConfig.initDefault(
        new CalligraphyConfig.Builder()
            .setDefaultFontPath("arialbd.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build());
    try {
      // If compression throws, the image can't be read: the screen says so and closes.
      compressedFile = new Compressor(this).compressToFile(new File(EKAA_TEXTON_VIDEO_Constant.SelectedImage));
    }
    catch (Exception e) {
      e.printStackTrace();
      new EKAA_TEXTON_VIDEO_UtilMini(this).TOAST("Could not open the image.");
      finish();
      return;
    }
    
    // The compressed copy, not the original file, is loaded, so cropping works on the reduced
    // image.
    cropImageView.setImageUriAsync(Uri.parse("file://" + compressedFile.getAbsolutePath()));
  }
  
  public void onDone (View v) {
    // Keeps the crop only in the static field and writes no file, unlike openDone.
    EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = cropImageView.getCroppedImage();
    finish();
  }
  
  public void openMenu (View view) {
    finish();
  }
  
  public void openDone (View view) {
    // The crop is taken here on the main thread, and only the file write moves to the background.
    new AsyncSave(cropImageView.getCroppedImage()).execute();
  }
  
  
  class AsyncSave extends AsyncTask<Void, Void, Void> {
    /**
     * Holds the bitmap to write and also serves as the success flag: saveBitmap sets it to null
     * when the write throws.
     */
    Bitmap bmp;
    
    public AsyncSave (Bitmap bmp) {
      this.bmp = bmp;
    }
    
    @Override
    protected Void doInBackground (Void... voids) {
      saveBitmap(bmp);
      return null;
    }
    
    public void saveBitmap (Bitmap bitmap) {
      File file = new File(EKAA_TEXTON_VIDEO_StartActivity.Root + "/temp.png");
      // Any earlier temp.png is removed first, so each save starts from a new empty file.
      if (file.exists()) file.delete();
      try {
        if (!file.exists()) file.createNewFile();
        FileOutputStream ostream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        // SelectedImage now names temp.png, so later screens that read it get the cropped copy
        // instead of the gallery file.
        EKAA_TEXTON_VIDEO_Constant.SelectedImage = file.getAbsolutePath();
        ostream.close();
      }
      catch (Exception e) {
        e.toString();
        bmp = null;
      }
    }
    
    @Override
    protected void onPostExecute (Void aVoid) {
      super.onPostExecute(aVoid);
      // Runs on the main thread after the save; the editor opens only when the crop was saved.
      if (bmp == null) {
        new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_ImageCropActivity.this).TOAST("Could not save.");
        return;
      }
      startActivity(new Intent(EKAA_TEXTON_VIDEO_ImageCropActivity.this, EKAA_TEXTON_VIDEO_EditActivity.class));
    }
  }
}

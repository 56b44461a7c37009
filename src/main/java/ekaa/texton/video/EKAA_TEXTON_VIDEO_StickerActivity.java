/*
 * Shows a grid of sticker images read from the "stickers" asset folder. When one is tapped, it
 * decodes that asset into a bitmap, stores it in the shared static
 * EKAA_TEXTON_VIDEO_Constant.CroppedBitmap and closes, so the calling screen can read the choice
 * after it returns. The helper fills the file-name list before the adapter is attached. The click
 * handler indexes that same list by grid position, so grid order and list order must stay the
 * same.
 */
package ekaa.texton.video;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_StickerAdapter;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_StickerActivity extends AppCompatActivity {


    AdView adView;
    GridView stickerGrid;
    EKAA_TEXTON_VIDEO_UtilMini helper;
    /**
     * Holds names relative to the "stickers" folder, so the click handler puts "stickers/" back in
     * front to form the asset path.
     */
    ArrayList<String> stickerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_sticker);

        // banner ads
        loadBanner();

        // font
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("arialbd.ttf").setFontAttrId(R.attr.fontPath).build());

        helper = new EKAA_TEXTON_VIDEO_UtilMini(this);

        stickerGrid = findViewById(R.id.stickerGrid);

        helper.listAssetFiles("stickers", stickerList);

        stickerGrid.setAdapter(new EKAA_TEXTON_VIDEO_StickerAdapter(this, stickerList));

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // If decoding fails, null is stored here and the activity still finishes, so the
                // reader of CroppedBitmap must allow for null.
                EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = getBitmapFromAsset("stickers/" + stickerList.get(position));
                finish();
            }
        });
    }

    // get bitmap from assets
    public Bitmap getBitmapFromAsset(String filePath) {
        // Returns null when the asset cannot be opened or is not a decodable image. The
        // IOException is swallowed, so callers never see an exception. The stream is closed only
        // when opening succeeded.
        AssetManager assetManager = getAssets();
        InputStream istr;

        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.toString();
        }

        return bitmap;
    }

    // click listeners
    public void onClickFinish(View v) {
        finish();
    }

    private void loadBanner() {

        adView = findViewById(R.id.adView);

        // The ad request comes from ConsentSDK rather than a plain builder.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}

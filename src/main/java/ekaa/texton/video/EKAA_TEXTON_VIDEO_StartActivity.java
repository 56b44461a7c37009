/*
 * Launch screen that asks for ad consent only when none is stored, the network is up and the user
 * is inside the EEA. Either way it ends in goToMain, which requests storage, audio and camera
 * permissions, creates the app's folders through setUp, and loads the interstitial and banner ads.
 * The image, video and creations tiles set the shared flags isVideo and isFromEdit in
 * EKAA_TEXTON_VIDEO_Constant, then open a dialog or the creations screen. When an interstitial is
 * loaded it is shown first, and the action waits for onAdClosed. onActivityResult stores returned
 * paths in EKAA_TEXTON_VIDEO_Constant.
 */
package ekaa.texton.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.customviews.EKAA_TEXTON_VIDEO_PolicyDialog;
import ekaa.texton.video.customviews.EKAA_TEXTON_VIDEO_VideoDialog;
import ekaa.texton.video.customviews.EKAA_TEXTON_VIDEO_ViewDialog;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_PathHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_StartActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and answered in onRequestPermissionsResult.
     */
    static final int MULTIPLE_PERMISSIONS = 10;
    ImageView startIcon,creationIcon,moreOption,selectImage;
    InterstitialAd interstitialAd;
    AdView adView;
    /**
     * Request code whose OK result stores the returned URI's path in _PATH and shows it in a
     * toast.
     */
    private static final int ACTION_TAKE_VIDEO = 13;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * checkPermissions tests each entry and requests only the ones not yet granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };

    /**
     * Both stay null until setUp runs, which happens only after every permission is granted, or
     * directly on API 22 and below.
     */
    public static String Root;
    public static String Output;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_start);

        initConsentSDK(this);
        // Not loaded until goToMain(), so a tap before then takes the no-ad branch.
        interstitialAd = new InterstitialAd(this);

        // All three conditions must hold for the consent form. A returning user with isDone
        // stored, an offline user, or one outside the EEA goes straight to goToMain.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // isRequestLocationInEeaOrUnknown is ignored; any answer is stored as done, so
                    // the form is not shown on later launches.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }




        //font setup
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("arialbd.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        startIcon=findViewById(R.id.startIcon);
        creationIcon=findViewById(R.id.creationIcon);
        moreOption=findViewById(R.id.moreOption);
        selectImage=findViewById(R.id.selectImage);

        moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EKAA_TEXTON_VIDEO_PolicyDialog d=new EKAA_TEXTON_VIDEO_PolicyDialog();
                d.showDialog(EKAA_TEXTON_VIDEO_StartActivity.this);
            }
        });

        // All four tiles get the same arguments, so they come out the same size.
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_StartActivity.this)._LinearLayoutMarginWeight(selectImage,380,400,20,0,40,40,Gravity.CENTER);
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_StartActivity.this)._LinearLayoutMarginWeight(startIcon,380,400,20,0,40,40,Gravity.CENTER);
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_StartActivity.this)._LinearLayoutMarginWeight(creationIcon,380,400,20,0,40,40,Gravity.CENTER);
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_StartActivity.this)._LinearLayoutMarginWeight(moreOption,380,400,20,0,40,40,Gravity.CENTER);

        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a loaded ad, the action is deferred to onAdClosed, which then loads a new
                // ad for the next tap. Without one, the action runs at once and no new ad is
                // requested.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            // isVideo false marks the image flow; isFromEdit true makes the result
                            // screen open a new start screen instead of finishing.
                            EKAA_TEXTON_VIDEO_Constant.isVideo =false;
                            EKAA_TEXTON_VIDEO_Constant.isFromEdit =true;
                            EKAA_TEXTON_VIDEO_ViewDialog d=new EKAA_TEXTON_VIDEO_ViewDialog();
                            d.showDialog(EKAA_TEXTON_VIDEO_StartActivity.this);
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    EKAA_TEXTON_VIDEO_Constant.isVideo =false;
                    EKAA_TEXTON_VIDEO_Constant.isFromEdit =true;
                    EKAA_TEXTON_VIDEO_ViewDialog d=new EKAA_TEXTON_VIDEO_ViewDialog();
                    d.showDialog(EKAA_TEXTON_VIDEO_StartActivity.this);
                }

            }
        });

        startIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Same as the image tile, but with isVideo true and the video dialog.
                            EKAA_TEXTON_VIDEO_Constant.isVideo =true;
                            EKAA_TEXTON_VIDEO_Constant.isFromEdit =true;
                            EKAA_TEXTON_VIDEO_VideoDialog d=new EKAA_TEXTON_VIDEO_VideoDialog();
                            d.showDialog(EKAA_TEXTON_VIDEO_StartActivity.this);
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else{

                    EKAA_TEXTON_VIDEO_Constant.isVideo =true;
                    EKAA_TEXTON_VIDEO_Constant.isFromEdit =true;
                    EKAA_TEXTON_VIDEO_VideoDialog d=new EKAA_TEXTON_VIDEO_VideoDialog();
                    d.showDialog(EKAA_TEXTON_VIDEO_StartActivity.this);
                }

            }
        });

        creationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // isFromEdit false makes the result screen finish back to its caller
                            // instead of starting a new start screen.
                            EKAA_TEXTON_VIDEO_Constant.isFromEdit =false;
                            startActivity(new Intent(EKAA_TEXTON_VIDEO_StartActivity.this, EKAA_TEXTON_VIDEO_CreationActivity.class));

                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    EKAA_TEXTON_VIDEO_Constant.isFromEdit =false;
                    startActivity(new Intent(EKAA_TEXTON_VIDEO_StartActivity.this, EKAA_TEXTON_VIDEO_CreationActivity.class));
                }

            }
        });


    }


    /**
     * Returns true only when every listed permission is already granted. Otherwise it requests
     * just the missing ones and returns false, leaving setUp to onRequestPermissionsResult; for
     * example, with only CAMERA missing, the request holds that one permission.
     */
    private boolean checkPermissions()
    {
        boolean returnValue = true;
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions)
        {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Results for any other request code are ignored.
        switch (requestCode)
        {
            case MULTIPLE_PERMISSIONS:
            {
                // Every permission requested must be granted. Denying any closes the whole app.
                boolean granted = grantResults.length > 0;
                // An empty grantResults leaves granted false, so it is treated as a denial.
                for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
                if (granted)
                {
                    setUp();
                }
                else
                {
                    finishAffinity();
                }
            }
        }
    }

    /**
     * Builds the folder tree under external storage. For an app named Demo this is <storage>/_Demo
     * with temp and output inside it, and Root and Output are set to those two inner paths.
     */
    private  void  setUp(){
        File outputFile = new File(Environment.getExternalStorageDirectory()+"/_"+new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_StartActivity.this).getApplicationName());

        if (!outputFile.exists()) {
            // mkdir creates only the last path component, so the parent must exist before temp and
            // output are made below.
            outputFile.mkdir();
        }

        Root = outputFile.getAbsolutePath()+"/temp";
        File tempFile = new File(Root);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        Output = outputFile.getAbsolutePath()+"/output";
        File outputDir = new File(Output);
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_TAKE_VIDEO) {
                EKAA_TEXTON_VIDEO_Constant._PATH = data.getData().getPath();
                new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_StartActivity.this).TOAST(data.getData().getPath());
            }
            if (requestCode == EKAA_TEXTON_VIDEO_ViewDialog.SELECT_IMAGE_FROM_CAMERA) {
                // The photo location comes from the dialog's static fileUri, not from data;
                // PathHelper turns it into a file path before the crop screen opens.
                EKAA_TEXTON_VIDEO_Constant.SelectedImage = new EKAA_TEXTON_VIDEO_PathHelper(this).getPathFromUri(EKAA_TEXTON_VIDEO_ViewDialog.fileUri);
                startActivity(new Intent(EKAA_TEXTON_VIDEO_StartActivity.this,EKAA_TEXTON_VIDEO_ImageCropActivity.class));
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes every activity in this task, so back from this screen leaves the
        // app even if other screens are below it.
        finishAffinity();
    }
    /**
     * Replaces the field with a fresh ad object on each call, dropping any listener set on the old
     * one; the unit ID comes from resources and the request from ConsentSDK.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(EKAA_TEXTON_VIDEO_StartActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(EKAA_TEXTON_VIDEO_StartActivity.this));
    }
    private void initConsentSDK(Context context) {
        // The builder takes the privacy policy link and the publisher ID from string resources.
        consentSDK = new ConsentSDK.Builder(EKAA_TEXTON_VIDEO_StartActivity.this)
                .addCustomLogTag("CUSTOM_TAG")  // Add custom tag default: "ConsentSDK"
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * Reached either directly from onCreate or from the consent callback. Ads load here whether or
     * not permissions are granted yet, because checkPermissions returns at once and the answer
     * arrives later in onRequestPermissionsResult.
     */
    private void goToMain() {

        // Above API 22, dangerous permissions are granted at run time, so they are checked and
        // requested here. On 22 and below they are granted at install, and setUp runs directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (checkPermissions()) {
                setUp();
            }
        } else {
            setUp();
        }

        loadInterstitial();
        loadBanner();

    }

    /**
     * Writes the flag that isConsentDone reads; both must use the same preferences name and key.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and this gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // The banner is found and loaded here rather than in onCreate, so when consent is pending
        // it starts only after the consent callback.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));

    }

}

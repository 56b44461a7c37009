package ekaa.texton.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy page shipped in assets; back closes it.
 */
public class EKAA_TEXTON_VIDEO_PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_privacy_policy);
        WebView webView = findViewById(R.id.privacyWebView);
        // Links open in this view rather than handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is the privacy_link string resource, so where the page lives can change
        // without touching this code.
        webView.loadUrl(getString(R.string.privacy_link));
    }

    public void onClickFinish(View view) {
        finish();
    }
}

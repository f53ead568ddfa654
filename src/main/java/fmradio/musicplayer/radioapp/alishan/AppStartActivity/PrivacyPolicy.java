/*
 * Opens the page at the privacy_policy_url string resource in a WebView that is created in code
 * and fills the screen, so no layout file is needed.
 */
package fmradio.musicplayer.radioapp.alishan.AppStartActivity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import fmradio.musicplayer.radioapp.alishan.R;

/**
 * Shows the privacy policy page that the consent dialog links to.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}

/*
 * Shows a web portal in a full-screen WebView, with a progress bar driven by page-load progress
 * and the address of each finished page written to the default shared preferences under "url".
 * onCreate wires the view, its two inner client objects and the WebView settings before the first
 * load. The inner clients reach back into the activity's progressBar and prefsEditor fields, so
 * both must be assigned before any page starts loading. The back key walks the WebView history
 * before it leaves the activity.
 */
package renz.javacodez.vpn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talvavik.best.R;

public class ActivityBrowser extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    public ProgressBar progressBar;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Back stays inside the page history until there is nothing to go back to; only then does the
     * activity close.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_main);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the activity's whole life and reused by UrlSavingClient each time
        // a page finishes.
        prefsEditor = prefs.edit();

        progressBar = findViewById(R.id.web_progress);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new UrlSavingClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setSaveEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.enableSmoothTransition();
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.loadUrl("https://vpn-portal.example");
    }
    
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // A finished load resets the bar to 0 instead of leaving it full: progress 40 shows
            // 40, but progress 100 shows 0.
            if (progress == 100) {
                progressBar.setProgress(0);
            } else {
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class UrlSavingClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished page overwrites the previous value, so only the most recently finished
            // address is kept.
            prefsEditor.putString("url", url).apply();
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onClick(View view) {
    }
}

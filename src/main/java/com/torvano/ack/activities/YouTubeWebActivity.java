/*
 * Shows a fixed YouTube channel page in a WebView, with a loading dialog that opens when each page
 * starts and closes when it finishes. JavaScript is enabled, and page script can call showToast
 * through the object registered under the name "Android". When the activity receives a new intent,
 * it reloads the channel page.
 */
package com.torvano.ack.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.utils.ActivityHelper;

public class YouTubeWebActivity extends BaseActivity {


    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_web_view, contentFrame);
        ActivityHelper.setup(this);




        webView = (WebView) findViewById(R.id.webview);

        webView.loadUrl("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER");

        // Shown directly, because the page load above starts before the WebViewClient that reopens
        // the dialog in onPageStarted is attached.
        loadingDialog =new LoadingDialog(this);
        loadingDialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ToastBridge(this), "Android");
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });



    }

    public class ToastBridge {
        Context context;
        ToastBridge(Context context) {
            this.context=context;
        }
        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d("YouTubeWebActivity", "onNewIntent() called with: intent = [" + intent + "]");

        // Reloads the channel page in the existing WebView.
        webView.loadUrl("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER");


    }
}

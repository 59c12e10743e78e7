/*
 * Shows one fixed web page in the layout's WebView with JavaScript enabled, plus a bridge named
 * Android through which page scripts can call showToast. A loading dialog is shown at every page
 * start and dismissed at every page finish. Followed links load inside the same WebView. A new
 * intent delivered to this activity reloads the same page.
 */
package com.torvano.ack.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.utils.ActivityHelper;

public class MapWebActivity extends BaseActivity {

    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );


        getLayoutInflater().inflate(R.layout.activity_web_view, contentFrame);

        ActivityHelper.setup( this );

        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl( "https://www.campus.example/en/contact-us/" );

        loadingDialog = new LoadingDialog( this );
        loadingDialog.show();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Scripts reach the bridge as window.Android and can call only its @JavascriptInterface
        // methods, here showToast.
        webView.addJavascriptInterface( new ToastBridge( this ), "Android" );

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished( WebView view, String url) {
                super.onPageFinished(view, url);

                // Pairs with the show in onPageStarted, so the dialog is hidden after each
                // finished load.
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted( WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                loadingDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                // Loading the url here and returning true keeps followed links inside this
                // WebView, loaded once.
                view.loadUrl( url );
                return true;
            }
        });





    }





    public class ToastBridge {
        Context context;

        /**
         * This annotation is what makes the WebView expose the method to page scripts; the message
         * shows as a short Toast in this activity's context.
         */
        @JavascriptInterface
        public void showToast( String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        ToastBridge( Context context) {
            this.context = context;
        }

    }






    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent(intent);

        Log.d( "YouTubeWebActivity", "onNewIntent() called with: intent = [" + intent + "]" );

        // Reloads the same fixed address; the new intent's contents are only logged.
        webView.loadUrl( "https://www.campus.example/en/contact-us/" );

    }

}

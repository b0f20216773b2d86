/*
 * Wraps a WebView in a Dialog. The constructor only stores the activity and url; onCreate, run
 * when the dialog is first shown, builds the WebView and loads url into it.
 */
package com.meltevex.quick;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at url, for the links of AgreementDialog2. Back closes it.
 */
public class WebViewDialog extends Dialog {

    String url;
    Activity activity;

    //控件
    WebView webView;

    public WebViewDialog(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here and not in the constructor, so webView stays null until the
        // dialog has been shown.
        webView = new WebView(activity);
        webView.loadUrl(url);
        this.setContentView(webView);
    }
}

/*
 * Builds a WebView in code as the whole content. The plain WebViewClient keeps followed links
 * inside it instead of opening an external browser.
 */
package com.zalneno.crazy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.crazy.base.TheActivity;

/**
 * 显示 "_UrlString" 指定的网页
 */
public class WebActivity extends TheActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("_UrlString"));
	}
}

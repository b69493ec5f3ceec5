/*
 * Hooks into page loading for the payment WebView. It prints each page start, page finish and SSL
 * error to standard output. Every link is loaded in the same view, so navigation never leaves the
 * app.
 */
package com.renvovia.plugins.pg;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TransactionWebViewClient extends WebViewClient {

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		System.out.println("onPageStarted URL: " + url);
	} 
	 
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		System.out.println("onPageFinished URL: " + url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// The base WebViewClient cancels the load on an SSL error, so such pages do not open.
		super.onReceivedSslError(view, handler, error);
		System.out.println("onReceivedSslError ");
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The URL is loaded in this view, and returning true stops WebView from handling the
		// navigation itself.
		view.loadUrl(url);
		System.out.println("shouldOverrideUrlLoading URL: " + url);
		return true;
	}
	
}

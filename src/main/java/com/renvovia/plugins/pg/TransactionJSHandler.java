/*
 * Keeps the Activity and WebView given to its constructor in private fields.
 */
package com.renvovia.plugins.pg;

import android.app.Activity;
import android.webkit.WebView;

public class TransactionJSHandler {
	
	private Activity activity;
	private WebView webView;
	
	public TransactionJSHandler(Activity activity, WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
	}
	
}

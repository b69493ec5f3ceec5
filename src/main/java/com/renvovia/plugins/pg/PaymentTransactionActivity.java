package com.renvovia.plugins.pg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.spencersretail.liquor.R;

/**
 * Shows the payment gateway's page for the order in "orderId". The page ends the transaction by a
 * prompt that TransactionWebChromeClient hands to markTransactionSuccess or markTransactionFailure.
 */
public class PaymentTransactionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TransactionWebViewClient());
		webView.setWebChromeClient(new TransactionWebChromeClient(this));
		webView.addJavascriptInterface(new TransactionJSHandler(this, webView), "TransactionJSHandler");
		setContentView(webView);
		String orderId = getIntent().getStringExtra("orderId");
		webView.loadUrl(getString(R.string.transaction_page_url, Uri.encode(orderId)));
	}

	public void markTransactionSuccess(String transactionId) {
		Intent result = new Intent();
		result.putExtra("TRANSACTION_ID", transactionId);
		setResult(RESULT_OK, result);
		finish();
	}

	public void markTransactionFailure() {
		setResult(RESULT_CANCELED);
		finish();
	}

}

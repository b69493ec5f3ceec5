/*
 * Turns JavaScript prompt() calls from the payment page into transaction results. Only pages whose
 * scheme, host and port equal the configured transaction_authorized_domain are handled. Their
 * default value must begin with "GoBizMoTransaction". A message of "true" marks success with the
 * id from the default value, and any other message marks failure. Every other prompt, or any
 * exception, returns false, leaving WebView's normal prompt handling.
 */
package com.renvovia.plugins.pg;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.spencersretail.liquor.R;

public class TransactionWebChromeClient extends WebChromeClient {

	private PaymentTransactionActivity paymentTransactionActivity = null;

	public TransactionWebChromeClient(
			PaymentTransactionActivity paymentTransactionActivity) {
		this.paymentTransactionActivity = paymentTransactionActivity;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		try {
			String authorizedDomain = paymentTransactionActivity
					.getString(R.string.transaction_authorized_domain);
			Uri page = Uri.parse(url);
			Uri authorized = Uri.parse(authorizedDomain.trim());
			if (authorized.getScheme().equalsIgnoreCase(page.getScheme())
					&& authorized.getHost().equalsIgnoreCase(page.getHost())
					&& authorized.getPort() == page.getPort()) {
				// For example, "GoBizMoTransaction,TX42" yields the id "TX42". With no comma,
				// index 1 throws, and the prompt falls through as unhandled.
				String[] defaultStr = defaultValue.split(",");
				if (defaultStr[0].equals("GoBizMoTransaction")) {
					if (message.equals("true")) {
						paymentTransactionActivity
								.markTransactionSuccess(defaultStr[1]);
					} else {
						paymentTransactionActivity.markTransactionFailure();
					}
					// Confirming closes the prompt, and returning true tells WebView the dialog
					// was handled here.
					result.confirm();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

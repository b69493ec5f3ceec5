package com.spencersretail.liquor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.renvovia.plugins.pg.PaymentTransactionActivity;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PaymentTest extends AppTestBase {

	private static final String PAGE = "https://pay.fieldapp.example/Transaction.aspx?orderId=ORD-7";

	/** Pays order ORD-7: the page at the URL prompts the message and value; Main gets the result. */
	private PluginResult pay(String url, String message, String value, boolean handled) throws Exception {
		Callback callback = exec("PaymentGatewayPlugin", "PROCESS_PAYMENT", "ORD-7");
		ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(PaymentTransactionActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("ORD-7", started.intent.getStringExtra("orderId"));

		PaymentTransactionActivity payment = Robolectric.buildActivity(PaymentTransactionActivity.class, started.intent)
				.setup().get();
		WebView page = (WebView) shadowOf(payment).getContentView();
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE));
		boolean prompted = shadowOf(page).getWebChromeClient()
				.onJsPrompt(page, url, message, value, new JsPromptResult(result -> { }));
		assertEquals(handled, prompted);
		assertEquals(handled, payment.isFinishing());
		if (!handled) return null;
		shadowOf(main).receiveResult(started.intent, shadowOf(payment).getResultCode(),
				shadowOf(payment).getResultIntent());
		return callback.next();
	}

	@Test
	public void aConfirmedTransactionAnswersItsId() throws Exception {
		PluginResult result = pay(PAGE, "true", "GoBizMoTransaction,TX1", true);
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		assertEquals("{\"transactionId\":\"TX1\"}", result.getMessage());
	}

	@Test
	public void anyOtherAnswerOfThePageIsAnError() throws Exception {
		PluginResult result = pay(PAGE, "false", "GoBizMoTransaction,", true);
		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
		assertEquals("Unable to complete transaction", result.getStrMessage());
	}

	@Test
	public void aPromptFromAnotherDomainIsNotHandled() throws Exception {
		pay("https://pay.evil.example/x", "true", "GoBizMoTransaction,TX1", false);
		pay("https://pay.fieldapp.example.evil.example/x", "true", "GoBizMoTransaction,TX1", false);
	}

	@Test
	public void aMissingOrderIdStartsNoPayment() throws Exception {
		assertEquals("Invalid Order Id", exec("PaymentGatewayPlugin", "PROCESS_PAYMENT").next().getStrMessage());
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
	}
}

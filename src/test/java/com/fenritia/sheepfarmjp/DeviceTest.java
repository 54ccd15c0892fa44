/*
 * Checks the static bridge methods the game calls on SheepFarm for device metadata, screen lock,
 * clipboard, browser, the in-game web view and Adbrix events. Each test launches the activity
 * through Device and inspects Android state through Robolectric shadows, since these methods
 * mostly act on views or the system rather than return values. The web view tests rely on the
 * layout openWebView builds: a LinearLayout added last to the content view, holding a title bar
 * and a WebView.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends GameCase {
	@Test
	public void androidMetaAnswersEveryKey() {
		SheepFarm activity = Device.launch(null).get();
		assertEquals("android", SheepFarm.getAndroidMeta("platform"));
		assertEquals(Build.VERSION.RELEASE, SheepFarm.getAndroidMeta("OSVersion"));
		assertEquals(Build.MODEL, SheepFarm.getAndroidMeta("modelName"));
		assertEquals("", SheepFarm.getAndroidMeta("phoneNumber"));
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09012345678");
		assertEquals("09012345678", SheepFarm.getAndroidMeta("phoneNumber"));
		assertEquals("", SheepFarm.getAndroidMeta("isJailbreak"));
		assertEquals("accessToken", SheepFarm.getAndroidMeta("accessToken"));
		assertEquals("google", SheepFarm.getAndroidMeta("marketName"));
		assertEquals("twitter", SheepFarm.getAndroidMeta("socialName"));
		// An unknown key answers "No Meta Data" rather than null or an empty string.
		assertEquals("No Meta Data", SheepFarm.getAndroidMeta("weather"));
		assertEquals("1.0", SheepFarm.getBuildVersion());
		String ip = SheepFarm.getLocalIpAddress();
		// The address depends on the machine running the tests, so both the not-found text and a
		// 192.168. address are accepted; the failure message shows the actual value.
		assertTrue(ip, ip.equals("can not find") || ip.startsWith("192.168."));
	}

	@Test
	public void screenLockEventTogglesKeepScreenOn() throws Exception {
		SheepFarm activity = Device.launch(null).get();
		// The event is a JSON string with type and option; the test waits for the window flag to
		// change instead of checking at once.
		SheepFarm.onSendEvent("{\"type\":\"screenLockDisabled\",\"option\":true}");
		Device.until(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Another event type and text that is not JSON must both leave the flag as it was.
		SheepFarm.onSendEvent("{\"type\":\"other\",\"option\":false}");
		SheepFarm.onSendEvent("{not json");
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		SheepFarm.onSendEvent("{\"type\":\"screenLockDisabled\",\"option\":false}");
		Device.until(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void clipboardAndBrowser() {
		SheepFarm activity = Device.launch(null).get();
		SheepFarm.copyboard("FARM-CODE-7");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("FARM-CODE-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("", SheepFarm.pastboard());

		SheepFarm.switchBrowser("https://example.com/news");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.com/news"), browser.getData());
	}

	private static LinearLayout openWebView(SheepFarm activity) {
		// Arguments are title, left, top, width, height and two colours; the first five are
		// checked against the layout.
		SheepFarm.openWebView("Notice", 10, 20, 300, 400, Color.WHITE, Color.BLACK);
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (LinearLayout) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void webViewOpensLoadsAndCloses() {
		SheepFarm activity = Device.launch(null).get();
		LinearLayout layout = openWebView(activity);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(400, params.height);
		// Child 0 is the title bar with the title text and an X close button; child 1 is the
		// WebView.
		FrameLayout titleBar = (FrameLayout) layout.getChildAt(0);
		assertEquals("Notice", ((TextView) titleBar.getChildAt(0)).getText().toString());
		assertEquals("X", ((Button) titleBar.getChildAt(1)).getText().toString());
		WebView webView = (WebView) layout.getChildAt(1);
		SheepFarm.updateWebView("https://example.com/notice");
		assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());

		// Closing detaches the layout; a second close and a later update must neither throw nor
		// load anything into the old WebView.
		SheepFarm.closeWebView();
		assertNull(layout.getParent());
		SheepFarm.closeWebView();
		SheepFarm.updateWebView("https://example.com/later");
		assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void webViewClosesByButtonAndBackKey() {
		SheepFarm activity = Device.launch(null).get();
		LinearLayout layout = openWebView(activity);
		Button close = (Button) ((FrameLayout) layout.getChildAt(0)).getChildAt(1);
		// A View clicks on ACTION_UP only while pressed, so the pressed state is set before the
		// event.
		close.setPressed(true);
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertNull(layout.getParent());

		layout = openWebView(activity);
		// Robolectric's WebView doesn't pass keys on to its key listener: the listener is called as the view would.
		View webView = layout.getChildAt(1);
		// The key listener is read from View's private mListenerInfo by reflection.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(layout.getParent());
	}

	@Test
	public void adbrixEventsReachIgaworks() {
		Device.launch(null);
		// Each Adbrix call is checked through the last IgawAdbrix log line, the method name
		// followed by its argument.
		SheepFarm.Adbrix_firstTimeExperience("tutorial_done");
		assertEquals("firstTimeExperience tutorial_done", lastLog("IgawAdbrix"));
		SheepFarm.Adbrix_retention("day2");
		assertEquals("retention day2", lastLog("IgawAdbrix"));
		SheepFarm.Adbrix_buy("gem_pack");
		assertEquals("buy gem_pack", lastLog("IgawAdbrix"));
	}
}

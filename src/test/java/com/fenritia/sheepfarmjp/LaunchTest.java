/*
 * Launches SheepFarm on a Robolectric device through Device.launch and checks what the activity
 * does at start and across its lifecycle. It covers the farm name from the launch link reaching
 * the native side through setExternalUrl, and the game view being placed under the content frame.
 * It also covers the requested orientation following NativeGame.landscape, SDK sessions and logs
 * following pause and resume, and the back key's quit dialog. pressBack finds the game view as the
 * first child of the content frame's first child, sends it a key-down and returns the newest
 * dialog Robolectric has recorded.
 */
package com.fenritia.sheepfarmjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.igaworks.IgawCommon;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class LaunchTest extends GameCase {
	@Test
	public void launchHandsFarmToGameAndShowsGameView() {
		SheepFarm activity = Device.launch("sheepfarm://open?farm=meadow").get();
		// Slot 1 of the first recorded setExternalUrl call must hold the farm query value, meadow
		// here.
		assertEquals("meadow", calls("setExternalUrl").get(0)[1]);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof LuaGLSurfaceView);
	}

	@Test
	public void launchWithoutFarmSendsNoUrl() {
		// Both an empty farm value and no link at all must send nothing.
		Device.launch("sheepfarm://open?farm=");
		Device.launch(null);
		assertTrue(calls("setExternalUrl").isEmpty());
	}

	@Test
	public void orientationFollowsNativeGame() {
		SheepFarm activity = Device.launch(null).get();
		NativeGame.landscape = true;
		SheepFarm.onMakedGLSerface();
		// 0 and 1 are Android's SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT.
		assertEquals(0, activity.getRequestedOrientation());
		NativeGame.landscape = false;
		SheepFarm.onMakedGLSerface();
		assertEquals(1, activity.getRequestedOrientation());
	}

	@Test
	public void resumeAndPauseReachSdks() {
		ActivityController<SheepFarm> controller = Device.launch(null);
		assertTrue(IgawCommon.sessionOpen);
		assertTrue(Cocos2dxActivity.isActivityVisible());
		controller.pause();
		assertFalse(IgawCommon.sessionOpen);
		assertFalse(Cocos2dxActivity.isActivityVisible());
		assertEquals("onPause", lastLog("VunglePub"));
		assertEquals("onPause", lastLog("Supersonic"));
		controller.resume();
		assertEquals("onResume", lastLog("VunglePub"));
		assertEquals("onResume", lastLog("Supersonic"));
	}

	@Test
	public void backKeyYesQuitsAndEndsProcess() {
		ActivityController<SheepFarm> controller = Device.launch(null);
		AlertDialog dialog = pressBack(controller.get());
		// The session already ends when the dialog opens, before any button is pressed.
		assertFalse(IgawCommon.sessionOpen);
		assertEquals("SheepFarm", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click left queued on the main looper before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// The kill is checked only after destroy, so it may happen anywhere from the click up to
		// teardown.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyNoKeepsPlayingAndOtherKeysPass() {
		SheepFarm activity = Device.launch(null).get();
		AlertDialog dialog = pressBack(activity);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(IgawCommon.sessionOpen);
		assertFalse(activity.isFinishing());

		// Clears the recorded dialog, so a null afterwards proves the menu key opened none.
		ShadowAlertDialog.reset();
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frame.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Gives the newest dialog shown so far, which may be an earlier one when the key opened none.
	 */
	static AlertDialog pressBack(SheepFarm activity) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frame.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

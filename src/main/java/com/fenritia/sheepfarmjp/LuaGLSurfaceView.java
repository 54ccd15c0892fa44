/*
 * Adds an exit confirmation to the game's GL view: the back key opens a Yes/No dialog and is
 * consumed, while any other key goes to the base Cocos2d-x view. Yes sends the task to the
 * background, finishes SheepFarm.This and sets its mIsWillKillProcess flag.
 */
package com.fenritia.sheepfarmjp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.igaworks.IgawCommon;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The session ends as soon as back is pressed. Cancelling the dialog (No, back or a touch
				// outside it) starts it again.
				IgawCommon.endSession();

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Yes does not restart the session, so it stays ended.
								SheepFarm.This.moveTaskToBack(true);
								SheepFarm.This.finish();
								SheepFarm.This.mIsWillKillProcess = true;
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// Calling cancel() rather than dismiss() is what makes No reach
								// the OnCancelListener below.
								dialog.cancel();
								break;
						}
					}
				};

				// show the dialog.
				ApplicationInfo ai = this.getContext().getApplicationInfo();
				PackageManager pm = this.getContext().getPackageManager();

				AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

				builder.setIcon(R.drawable.icon)
					.setTitle(pm.getApplicationLabel(ai))
					.setMessage("ゲームを終了しますか？")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							IgawCommon.startSession(SheepFarm.This);
						}
					})
					.show();

			// Returning true stops the base view from also handling back.
			return true;
			default:
		}
		return super.onKeyDown(keyCode, event);
	}
}

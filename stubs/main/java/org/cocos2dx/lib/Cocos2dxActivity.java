// Stand-in for cocos2d-x's Java layer (part of the game engine): the activity that holds the game view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static boolean sActivityVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(this);
		// cocos2d-x also loads the engine and starts its helpers here, but this stub only shows
		// the given view.
		frameLayout.addView(onCreateView());
		setContentView(frameLayout);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onResume() {
		super.onResume();
		sActivityVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		sActivityVisible = false;
	}

	public static boolean isActivityVisible() {
		return sActivityVisible;
	}
}

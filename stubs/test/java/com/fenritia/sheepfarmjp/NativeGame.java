// Stand-in for the native game (libMately: cocos2d-x and the game's Lua), as a Robolectric shadow of SheepFarm's
// native methods (a shadow of an activity, as SheepFarm is one). It records and prints each call, and answers getOrientation from the flag that its caller sets.
package com.fenritia.sheepfarmjp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(SheepFarm.class)
public class NativeGame extends ShadowActivity {
	/** Each call: its name, then its arguments. */
	public static final List<String[]> calls = new ArrayList<String[]>();
	/** What getOrientation answers: true for landscape. */
	public static boolean landscape = false;

	public static void reset() {
		calls.clear();
		landscape = false;
	}

	private static void record(String... call) {
		calls.add(call);
		System.out.println("native game <- " + Arrays.toString(call));
	}

	@Implementation
	protected static void NativeLuaBridgeLuaEvent(String json) {
		record("NativeLuaBridgeLuaEvent", json);
	}

	@Implementation
	protected static void TwitterEvent(String json) {
		record("TwitterEvent", json);
	}

	@Implementation
	protected static void InAppLuaEvent(String json) {
		record("InAppLuaEvent", json);
	}

	@Implementation
	protected static void setExternalUrl(String string) {
		record("setExternalUrl", string);
	}

	@Implementation
	protected static void CallLua(int luaHandle, String json) {
		record("CallLua", String.valueOf(luaHandle), json);
	}

	@Implementation
	protected static boolean getOrientation() {
		record("getOrientation", String.valueOf(landscape));
		return landscape;
	}
}

/*
 * Base for the Robolectric tests: it clears NativeGame's record before each test and offers
 * lookups into it. Calls are kept as string arrays, name first and arguments after; the helpers
 * filter them by name, take the latest and parse its last argument as JSON.
 */
package com.fenritia.sheepfarmjp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The tests' base: each test starts with an empty record of what reached the native game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	@Before
	public void forgetNativeCalls() {
		NativeGame.reset();
	}

	/** Each call to the native method name: its name, then its arguments. */
	static List<String[]> calls(String name) {
		List<String[]> calls = new ArrayList<String[]>();
		for (String[] call : NativeGame.calls) {
			if (call[0].equals(name)) {
				calls.add(call);
			}
		}
		return calls;
	}

	/** The last call to name. */
	static String[] lastCall(String name) {
		List<String[]> calls = calls(name);
		// With no matching call this is get(-1), which throws IndexOutOfBoundsException, so
		// callers use it only once a call is expected.
		return calls.get(calls.size() - 1);
	}

	/** The JSON of the last call to name, its last argument. */
	static JSONObject last(String name) throws JSONException {
		String[] call = lastCall(name);
		return new JSONObject(call[call.length - 1]);
	}

	/** The last message logged under tag. */
	static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// null when nothing was logged under the tag.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}
}

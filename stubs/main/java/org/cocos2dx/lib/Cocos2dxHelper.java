// Stand-in for cocos2d-x's Java layer (part of the game engine): the engine's helper calls.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

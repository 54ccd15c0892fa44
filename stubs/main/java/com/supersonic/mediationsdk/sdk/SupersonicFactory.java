// Stand-in for the Supersonic rewarded video SDK (an ad service).
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
	/** A new agent for each activity that asks, so that each launch starts uninitialized. */
	public static Supersonic getInstance() {
		return new Supersonic();
	}
}

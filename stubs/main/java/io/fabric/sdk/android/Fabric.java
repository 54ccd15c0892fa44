// Stand-in for Fabric (Twitter's SDK host, a sign-in service's): starts the kits that it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static void with(Context context, Kit... kits) {
		// Fabric starts its kits in the background, but here each kit starts at once on the
		// calling thread.
		for (Kit kit : kits) {
			kit.onInitialize(context.getApplicationContext());
		}
	}
}

// Stand-in for Fabric (Twitter's SDK host, a sign-in service's): one SDK that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
	protected abstract void onInitialize(Context context);
}

/*
 * Holds permission and permission-group names as string constants, including the app's own
 * C2D_MESSAGE permission.
 */
package com.fenritia.sheepfarmjp;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.fenritia.sheepfarmjp.permission.C2D_MESSAGE";
	}
	public static final class permission_group {
		public static final String NETWORK="android.permission-group.NETWORK";
	}
}

package com.fenritia.sheepfarmjp;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

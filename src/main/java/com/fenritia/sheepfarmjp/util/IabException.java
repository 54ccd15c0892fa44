/*
 * Lets synchronous billing calls fail with a response code and message that callers read back as
 * an IabResult.
 */
package com.fenritia.sheepfarmjp.util;

/**
 * Thrown when a billing request fails; carries the failure as an IabResult.
 */
public class IabException extends Exception {
	private final IabResult mResult;

	public IabException(int response, String message) {
		super(message);
		mResult = new IabResult(response, message);
	}

	public IabResult getResult() {
		return mResult;
	}
}

/*
 * Pairs a billing response code with a message, and the constructor appends the code: IabResult(0,
 * "Setup successful.") reads "Setup successful. (response: 0)".
 */
package com.fenritia.sheepfarmjp.util;

/**
 * The outcome of a billing operation: the billing API's response code (0 is OK), or one of
 * IabHelper's own negative codes, and a message that names it.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		// Only code 0 is success; the helper's own codes are all negative and so count as
		// failures.
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}

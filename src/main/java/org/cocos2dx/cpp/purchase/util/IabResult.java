package org.cocos2dx.cpp.purchase.util;

/**
 * Outcome of an IabHelper operation: a billing response code (0 = OK, negative = the helper's own
 * errors) and a message.
 */
public class IabResult
{
	private final int		mResponse;
	private final String	mMessage;

	public IabResult(int response, String message)
	{
		mResponse	= response;
		mMessage	= message;
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}

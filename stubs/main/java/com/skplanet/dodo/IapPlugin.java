// Stand-in for the SK planet T store in-app payment SDK (com.skplanet.dodo): every request answers unpaid
// (result code "9999" with a message) unless a test's own static call (below) sets the next request's answer.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class IapPlugin
{
	public interface RequestCallback
	{
		void onError(String reqId, String errorCode, String errorMessage);
		void onResponse(IapResponse response);
	}

	private static final String	UNPAID		= "{\"result\":{\"code\":\"9999\",\"message\":\"Payment was not completed.\"}}";
	private static final int	CONTENT = 0, ERROR = 1, NO_BUNDLE = 2, NO_REQUEST_ID = 3;

	private static int			sNextKind	= CONTENT;
	private static String		sNextContent = UNPAID;
	private static String[]		sNextError	= null;
	private static int			sRequests	= 0;
	private static IapPlugin	sLastPlugin	= null;

	private final Handler		mHandler	= new Handler(Looper.getMainLooper());
	private boolean				mExited		= false;

	public static IapPlugin getPlugin(Context context, String mode)
	{
		return sLastPlugin = new IapPlugin();
	}

	public void exit()
	{
		mExited = true;
	}

	public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid, String bpInfo, RequestCallback callback)
	{
		return request(callback);
	}

	public Bundle sendPaymentRequest(String query, RequestCallback callback)
	{
		return request(callback);
	}

	/** Answers on the main looper; the returned bundle carries the request id. */
	private Bundle request(final RequestCallback callback)
	{
		final int		kind	= sNextKind;
		final String	content	= sNextContent;
		final String[]	error	= sNextError;
		final String	reqId	= "req." + (++sRequests);
		reset();
		if (kind == NO_BUNDLE)
		{
			return null;
		}
		Bundle bundle = new Bundle();
		if (kind == NO_REQUEST_ID)
		{
			return bundle;
		}
		bundle.putString("req.id", reqId);
		mHandler.post(new Runnable() {
			public void run()
			{
				if (kind == ERROR)
				{
					callback.onError(reqId, error[0], error[1]);
				}
				else
				{
					callback.onResponse(new IapResponse(content));
				}
			}
		});
		return bundle;
	}

	// ---- test-only calls (each sets the answer of the next request only) ----

	public static void answerNextPaid(String receipt, String txid)
	{
		answerNextContent("{\"result\":{\"code\":\"0000\",\"receipt\":" + JSONObject.quote(receipt) + ",\"txid\":" + JSONObject.quote(txid) + "}}");
	}

	/** Any response body; "" is an empty response. */
	public static void answerNextContent(String content)
	{
		sNextKind		= CONTENT;
		sNextContent	= content;
	}

	public static void answerNextError(String errorCode, String errorMessage)
	{
		sNextKind	= ERROR;
		sNextError	= new String[] { errorCode, errorMessage };
	}

	public static void answerNextNoBundle()
	{
		sNextKind = NO_BUNDLE;
	}

	public static void answerNextWithoutRequestId()
	{
		sNextKind = NO_REQUEST_ID;
	}

	/** Whether the plugin last handed out by getPlugin has been exited. */
	public static boolean lastPluginExited()
	{
		return sLastPlugin != null && sLastPlugin.mExited;
	}

	/** Back to answering unpaid. */
	public static void reset()
	{
		sNextKind		= CONTENT;
		sNextContent	= UNPAID;
		sNextError		= null;
	}
}

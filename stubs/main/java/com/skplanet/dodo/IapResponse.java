// Stand-in for the SK planet T store in-app payment SDK (com.skplanet.dodo): a payment request's answer.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse
{
	private final byte[]	mContent;

	IapResponse(String content)
	{
		mContent = content.getBytes(StandardCharsets.UTF_8);
	}

	public int getContentLength()
	{
		return mContent.length;
	}

	public String getContentToString()
	{
		return new String(mContent, StandardCharsets.UTF_8);
	}
}

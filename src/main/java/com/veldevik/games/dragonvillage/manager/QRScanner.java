/*
 * Scans a barcode with the ZXing capture screen, then hands the decoded text back to the launching
 * activity under SCAN_RESULT and closes after the first decode.
 */
package com.veldevik.games.dragonvillage.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

public class QRScanner extends CaptureActivity
{
	public static final String EXT_BARCODE = "SCAN_RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) 
	{	
		setResult(RESULT_OK, new Intent().putExtra(EXT_BARCODE, rawResult.getText()));
		// Closing here delivers the result to the caller.
		finish();
	}
}

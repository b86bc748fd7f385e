/*
 * Gets one square picture from the camera or the gallery and returns a JPEG path to the caller.
 * The TYPE extra picks the source in showPhoto. A gallery pick goes straight to the system crop
 * intent. A camera shot is written to a FileProvider file, and PhotoHandler launches the crop
 * after a delay. The cropped bitmap comes back in the "data" extra and is shown in IV_photo, where
 * it can be rotated. Complete writes it to disk and returns its path in PATH. Cancel, back-outs
 * and failed steps also finish with RESULT_OK, but with an empty PATH, so callers must check PATH
 * rather than the result code.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.cpp.manager.Manager_Recycle;
import org.cocos2dx.cpp.manager.Manager_Util;

public class Act_Photo extends Activity
{
	/**
	 * Static, and set in onCreate; every getIdentifier lookup uses it, including the fade-out in
	 * finish.
	 */
	private static Context mContext = null;

	private final PhotoHandler handler = new PhotoHandler(this);
    /**
     * Used only on the camera path: it reads photoUri, which showPhoto set to the FileProvider URI
     * of the camera file.
     */
    private static class PhotoHandler extends Handler {
        private final Act_Photo mActivity;

        private PhotoHandler(Act_Photo _activity) {
            mActivity = _activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mActivity.photoUri, "image/*");

            // photoUri is a content URI, so every activity that can handle the crop action is
            // granted read and write access before the launch.
            List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );

            for (ResolveInfo resolveInfo : list) {
                String pkgName = resolveInfo.activityInfo.packageName;
                mActivity.grantUriPermission(pkgName, mActivity.photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Asks for a 256x256 crop at a 1:1 aspect ratio; return-data makes the crop app put
            // the bitmap in the "data" extra, which onActivityResult reads.
            intent.putExtra("outputX", mActivity.IMAGE_MAX_SIZE_ERROR);
            intent.putExtra("outputY", mActivity.IMAGE_MAX_SIZE_ERROR);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            mActivity.startActivityForResult(intent, mActivity.INTENT_PHOTO_CROP);
        }
    }

	/**
	 * Request codes used to route onActivityResult; they only need to differ from each other.
	 */
	final int INTENT_PHOTO_ALBUM = 1;
	final int INTENT_PHOTO_CAMERA = 2;
	final int INTENT_PHOTO_CROP = 3;
	/**
	 * Used only by setPhoto as its downsampling target; IMAGE_MAX_SIZE_ERROR is the crop output
	 * edge.
	 */
	final int IMAGE_MAX_SIZE = 512;
	final int IMAGE_MAX_SIZE_ERROR = 256;

	//----------------------------------------------------------------------------------------------
	// Define
	//----------------------------------------------------------------------------------------------

	ImageView IV_photo;

	TextView TV_cancel;
	TextView TV_rotate;
	TextView TV_complete;
	
	/**
	 * Filled from the TYPE extra; "ALBUM" selects the gallery, and any other string selects the
	 * camera.
	 */
	String mType = "";
	
	/**
	 * Holds either the camera file's FileProvider URI or the URI picked in the gallery; crop and
	 * the grant on complete both use it.
	 */
	Uri photoUri;

	//----------------------------------------------------------------------------------------------
	// Control
	//----------------------------------------------------------------------------------------------
	
	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

		mContext = this;
		// Layout and animation resources are looked up by name at runtime rather than through R
		// constants.
		setContentView(Manager_Util.getIdentifier(mContext, "act_photo", "layout"));

        overridePendingTransition(Manager_Util.getIdentifier(mContext, "anim_alpha_in", "anim"), 0);  // Fade In

		varInit();
		eventInit();
    } // onCreate End
	
	@Override
	protected void onDestroy( )
	{
		Manager_Util.DevLog("Act_Photo - onDestroy");

		// Bitmap Recycle
		View RV_main = getWindow( ).getDecorView( );
		Manager_Recycle.recursiveRecycle(RV_main);

		System.gc( );
		System.runFinalization( );

		super.onDestroy( );
	} // onDestroy End

	@Override
	public void finish( )
	{
		super.finish( );

		// The transition is set after super.finish() so the fade-out applies to this activity's
		// exit.
		overridePendingTransition(0, Manager_Util.getIdentifier(mContext, "anim_alpha_out", "anim"));  // Fade Out
	} // finish End

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Returning false without calling super keeps back from closing the screen; instead the
        // picker or camera opens again.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
        	showPhoto();
    		
            return false;
        }
        
        return super.onKeyDown( keyCode, event );
    } // onKeyDown End
  
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // This covers any request that is cancelled, including the crop, so backing out of any
        // step ends the screen with an empty PATH.
        if(resultCode != RESULT_OK)
        {
    		Intent returnIntent = getIntent();

    		returnIntent.putExtra("PATH", "");
    		
			setResult(RESULT_OK, returnIntent);
        	
        	finish();
        }
        else
        {
	        if(requestCode == INTENT_PHOTO_CROP)
	        {
	            // With return-data set, the crop app delivers the bitmap in extras; if extras is
	            // null, PHOTO and the preview stay unchanged.
	            Bundle extras = data.getExtras();
	            
	            if( extras != null )
	            {
	            	PHOTO = extras.getParcelable( "data" );
	            	
	            	IV_photo.setImageBitmap( PHOTO );
	            }
	
				try
				{
	                // Deletes the camera file that showPhoto created; on the gallery path it
	                // usually does not exist, so the exists check skips it.
	                final File tempfile = new File( Environment.getExternalStorageDirectory( ), ".camera.jpg" );
	                
	                if( tempfile.exists( ) )
	                    tempfile.delete( );
				}
				catch(Exception e)
				{
					return;
				}
	        }
	        else if(requestCode == INTENT_PHOTO_ALBUM)
	        {
				photoUri = data.getData();  // 선택된 사진의 Uri를 전역 변수에 저장.
				
				// Unlike the camera path, the picked URI goes to crop at once, with no permission
				// grants and no delay.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(photoUri, "image/*");
				intent.putExtra("outputX", IMAGE_MAX_SIZE_ERROR);
				intent.putExtra("outputY", IMAGE_MAX_SIZE_ERROR);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, INTENT_PHOTO_CROP);
	        }
	        else if(requestCode == INTENT_PHOTO_CAMERA)
	        {
	            // Waits 1000 ms before PhotoHandler grants access and starts the crop on the
	            // freshly written camera file.
	            handler.sendEmptyMessageDelayed(0, 1000);
	        }
        }
    } // onActivityResult End
	
	//----------------------------------------------------------------------------------------------
	// Init
	//----------------------------------------------------------------------------------------------

	public Bitmap PHOTO = null;
	
	/**
	 * Must run before eventInit, because the listeners are attached to the views bound here; it
	 * ends by opening the picker or camera straight away.
	 */
	private void varInit() {
		IV_photo = findViewById(Manager_Util.getIdentifier(mContext, "IV_photo", "id"));

		TV_cancel = findViewById(Manager_Util.getIdentifier(mContext, "TV_cancel", "id"));
		TV_rotate = findViewById(Manager_Util.getIdentifier(mContext, "TV_rotate", "id"));
		TV_complete = findViewById(Manager_Util.getIdentifier(mContext, "TV_complete", "id"));

		Intent intent = getIntent();

		mType = intent.getStringExtra("TYPE");

		showPhoto();
	} // varInit End

	private void eventInit() {
		TV_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();

				intent.putExtra("PATH", "");

				setResult(RESULT_OK, intent);

				finish();
			}
		});

		TV_rotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap turns the picture 90 degrees clockwise; rotate returns its input
				// unchanged when PHOTO is null.
				PHOTO = rotate(PHOTO, 90);

				IV_photo.setImageBitmap(PHOTO);
			}
		});

		TV_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The file name is fixed, so each completion overwrites the previous temp.jpg.
				String path = Manager_Util.getPhotoPath(Act_Photo.this) + "temp.jpg";

				try (FileOutputStream fos = new FileOutputStream(path)) {
					// Writes the JPEG at quality 80, then recycles the bitmap; any failure while
					// opening or writing leaves PATH as an empty string.
					PHOTO.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					PHOTO.recycle();
					fos.flush();
				} catch (Exception e) {
					path = "";
				}

				Intent intent = getIntent();

				intent.putExtra("PATH", path);

				// Finds the activities that match the returned intent and targets the first one
				// explicitly, after granting it access to photoUri; a failed grant is ignored.
				List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);
				ResolveInfo resolveInfo = resolveInfoList.get(0);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				try {
					grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} catch (Exception e) {

				}

				intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));

				setResult(RESULT_OK, intent);

				finish();
			}
		});
	} // eventInit End

	//----------------------------------------------------------------------------------------------
	// Photo
	//----------------------------------------------------------------------------------------------

	private void showPhoto() {
		// "ALBUM" opens the gallery picker; any other type captures a full-size camera image into
		// .camera.jpg at the external storage root.
		if (mType.equals("ALBUM")) {
			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_PICK);
			intent.setType("vnd.android.cursor.dir/image");

			startActivityForResult(intent, INTENT_PHOTO_ALBUM);
		}
		else {
			final File file_camera = new File(Environment.getExternalStorageDirectory(), ".camera.jpg");
			// The FileProvider authority must match the provider declared for this app, or
			// getUriForFile throws.
			photoUri = FileProvider.getUriForFile(mContext, "com.veldevik.games.dragonvillage.fileprovider", file_camera);

			Intent intent = new Intent();

			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(intent, INTENT_PHOTO_CAMERA);
		}
	} // showPhoto End
	
	/**
	 * Decodes an image file into PHOTO, downsampled and rotated upright according to its EXIF
	 * orientation; null or empty paths are ignored.
	 */
	private void setPhoto( String path )
	{
		if( path == null || path.equals( "" ) == true )
			return;
		
		BitmapFactory.Options options = new BitmapFactory.Options( );
		
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inDither = true;
		
		try 
		{
            // The first pass reads only the dimensions. For 2048x1536 the area reaches 512*512, so
            // n=2048 and d=0.25; log(0.25)/log(0.5)=2 gives inSampleSize 4, and the image decodes
            // at 512x384.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile( path, options );
            
            // Images with fewer than 262144 pixels are decoded at full size.
            if (options.outHeight * options.outWidth >= IMAGE_MAX_SIZE * IMAGE_MAX_SIZE)
            {
                int n = Math.max( options.outHeight, options.outWidth );
                
                double d = IMAGE_MAX_SIZE / (double)n;
                
                double pow = Math.pow( 2.0, (int)Math.round( Math.log( d ) / Math.log( 0.5 ) ) );
                
                options.inSampleSize = (int)pow;
            }
                 
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inDither = true;
            
            // Decodes the pixels, then converts the EXIF orientation tag to degrees and rotates
            // the bitmap by that amount.
            final ExifInterface ei = new ExifInterface( path );
            
            PHOTO = BitmapFactory.decodeFile( path, options );
            
            int orientation = ei.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
            
            final int exifDegree = exifOrientationToDegrees( orientation );
            
            PHOTO = rotate( PHOTO, exifDegree );
          }
		catch( OutOfMemoryError e )
		{
			// On either failure PHOTO keeps whatever was assigned before the error, and the method
			// returns early.
			Manager_Util.toastShort( this, "Memory Error!" );
            
	        System.gc( );
	        
	        return;
		}
		catch( Exception e )
		{
	        System.gc( );
	        
	        return;
		}
        
        System.gc( );
	} // setPhoto End

	/**
	 * Rotates clockwise about the bitmap's centre. When a new bitmap is produced, the input is
	 * recycled, so callers must use only the returned one. A degree of 0, a null bitmap or an
	 * OutOfMemoryError returns the input unchanged.
	 */
	public Bitmap rotate( Bitmap bitmap, int degree )
	{
		if( degree != 0 &&  bitmap != null)
		{
			Matrix m = new Matrix( );
			m.setRotate( degree, (float)bitmap.getWidth( ) / 2, (float)bitmap.getHeight( ) / 2 );
			
			try 
			{
				Bitmap converted = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth( ), bitmap.getHeight( ), m, true );
            	
				if( bitmap != converted )
				{
					bitmap.recycle();
	            
					bitmap = converted;
				}
          	}
                
			catch(OutOfMemoryError ex)
			{  
			    Manager_Util.toastShort( this, "Memory Error!" );
			}
	    }
		
	    return bitmap;
	} // rotate End
	
	/**
	 * Only the three plain rotation tags map to degrees; normal, flipped, transposed and unknown
	 * values all give 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation) 
	{ 
		if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 )  
	    {
			return 90;
	    }
	    else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 )
	    {
	    	return 180;
	    }
	    else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 )   
	    {   
	    	return 270;
	    }
	    
	    return 0;
	}  
}

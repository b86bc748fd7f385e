/*
 * Lets the user pick a photo from the gallery or take one with the camera, crop it to a square,
 * rotate it and return it as a JPEG path. The caller's TYPE extra picks the source. showPhoto
 * launches the picker or camera, and onActivityResult chains that result into the system crop
 * activity, whose bitmap is kept in PHOTO and shown. Rotate and complete act on PHOTO; complete
 * writes it to temp.jpg under the app's photo path and returns that path in the PATH extra.
 * Cancelling, or any result that is not OK, returns an empty PATH, still with RESULT_OK.
 */
package com.veldevik.games.dragonvillage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.cocos2dx.cpp.manager.Manager_Recycle;
import org.cocos2dx.cpp.manager.Manager_Util;

import java.io.File;
import java.io.FileOutputStream;

public class Act_Photo extends Activity {
    ImageView IV_photo;
    TextView TV_cancel, TV_rotate, TV_complete;
    
    /**
     * These request codes let onActivityResult tell the picker, camera and crop results apart.
     */
    final int INTENT_PHOTO_ALBUM  = 1;
    final int INTENT_PHOTO_CAMERA = 2;
    final int INTENT_PHOTO_CROP = 3;
    /**
     * Area threshold for setPhoto: images of 512×512 pixels or more are decoded with subsampling.
     */
    final int IMAGE_MAX_SIZE = 512;
    /**
     * Side length, in pixels, of the square output requested from the crop activity.
     */
    final int IMAGE_MAX_SIZE_ERROR = 256;
    
    /**
     * Current photo; it is replaced by the crop result and by each rotation, and recycled once it
     * has been written out.
     */
    public Bitmap PHOTO = null;
    /**
     * Source for the crop step: set to the camera file before capture, or to the picked content
     * URI after an album pick.
     */
    Uri photoUri;
    
    String mType = "";
    
    
    /**
     * Activity lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Manager_Util.DevLog("Act_Photo - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);
        overridePendingTransition(R.anim.anim_alpha_in, 0);
        
		varInit();
		eventInit();
    }
    
    @Override
    protected void onDestroy() 
    {
    	Manager_Util.DevLog("Act_Photo - onDestroy");
        Manager_Recycle.recursiveRecycle(getWindow().getDecorView());
        System.gc() ;  
        System.runFinalization() ;
        
        super.onDestroy();
    }    
    
    @Override
    public void finish()
    {
        super.finish(); 
        // The fade-out is set after super.finish so it replaces the default closing animation.
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }    
    
    /**
     * KeyDown event
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back skips the default handling, so it reopens the picker or camera instead of closing
        // this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
        	showPhoto();
        	return false;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed step at any stage, the crop included, sends back an empty PATH.
		if (resultCode != RESULT_OK) 
		{
			Intent intent = getIntent();
			intent.putExtra("PATH","");
			setResult(RESULT_OK, intent);
			finish();
		} 
		else if (requestCode == INTENT_PHOTO_CROP) 
		{
			// The crop was asked for return-data, so the cropped image comes back as a bitmap in
			// the data extra rather than as a file.
			Bundle extras = data.getExtras();
			if (extras != null) 
			{
				PHOTO = (Bitmap) extras.getParcelable("data");
				IV_photo.setImageBitmap(PHOTO);
			}
			
			try
			{
				String photoName = ".camera.jpg";
			     
				// Remove the temporary camera file
				File file = new File(Environment.getExternalStorageDirectory(), photoName); 
				if (file.exists()) 
				{
					file.delete();
				}				
			}
			catch(Exception e){}
			
			
		}
		else if (requestCode == INTENT_PHOTO_ALBUM || requestCode == INTENT_PHOTO_CAMERA) 
		{
			// For the camera, photoUri was already set to the capture file in showPhoto, so only
			// an album pick reads it from the result.
			if (requestCode == INTENT_PHOTO_ALBUM)
			{
				photoUri = data.getData();
			}
			
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(photoUri, "image/*");
			// Requests a 256×256 result at a 1:1 aspect, scaled to fit.
			intent.putExtra("outputX", IMAGE_MAX_SIZE_ERROR);
			intent.putExtra("outputY", IMAGE_MAX_SIZE_ERROR);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, INTENT_PHOTO_CROP);
		}
    }  
    
    
    /**
     * custom function
     */
    private void varInit()
    {
    	IV_photo = findViewById(R.id.IV_photo);
    	TV_cancel = findViewById(R.id.TV_cancel);
    	TV_rotate = findViewById(R.id.TV_rotate);
    	TV_complete = findViewById(R.id.TV_complete);
    	
		mType = getIntent().getStringExtra("TYPE");
		showPhoto();
    }
    
    private void eventInit()
    {
    	TV_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = getIntent();
				intent.putExtra("PATH","");
				setResult(RESULT_OK, intent);
				finish();
			}
		});	
    	
    	TV_rotate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PHOTO = rotate(PHOTO, 90);
				IV_photo.setImageBitmap(PHOTO);
			}
		});	
    	
    	TV_complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// PHOTO is compressed at JPEG quality 80 and then recycled; if PHOTO is null or
				// opening or writing fails, the exception is caught and PATH comes back empty.
				String strPath = Manager_Util.getPhotoPath(Act_Photo.this) + "temp.jpg";
				
				try (FileOutputStream fos = new FileOutputStream(strPath))
				{
					PHOTO.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					PHOTO.recycle();
					
					fos.flush();
				}
				catch(Exception e)
				{
					strPath = "";
				}
				
				
				Intent intent = getIntent();
				intent.putExtra("PATH", strPath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});	
    }
    
    private void showPhoto()
    {
    	// Any TYPE other than ALBUM opens the camera.
    	if (mType.equals("ALBUM"))
		{
			Intent intent = new Intent();	
			intent.setAction(Intent.ACTION_PICK);
			intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
			startActivityForResult(intent, INTENT_PHOTO_ALBUM);
		}
		else
		{
			String photoName = ".camera.jpg";
		     
			// Temporary file the camera writes the picture to
			File file = new File(Environment.getExternalStorageDirectory(), photoName); 
			// Kept in photoUri because onActivityResult takes the camera image from this URI, not
			// from the result intent.
			photoUri = Uri.fromFile(file);
			
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, INTENT_PHOTO_CAMERA);
		}
    }
    
    /**
     * Decodes a file into PHOTO in two passes, first the bounds only and then the pixels with a
     * power-of-two sample size. It then turns the image upright from its EXIF orientation.
     */
    private void setPhoto(String path)
    {
    	if(path != null && !path.equals(""))
    	{
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            option.inDither = true;
            
            try
            {
            	//prescale
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, option);
                
                if (option.outHeight * option.outWidth >= (IMAGE_MAX_SIZE * IMAGE_MAX_SIZE)) 
                {
                    // For example, a 2048×1536 image gives 512/2048 = 0.25 and log(0.25)/log(0.5)
                    // = 2, so inSampleSize is 2^2 = 4 and the decode is 512×384.
                    option.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(option.outHeight, option.outWidth)) / Math.log(0.5)));
                }
                
                option.inJustDecodeBounds = false;
                option.inPurgeable = true;
                option.inDither = true;
                
                ExifInterface exif = new ExifInterface(path);
                
                PHOTO = BitmapFactory.decodeFile(path, option);
         
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = exifOrientationToDegrees(exifOrientation);
                PHOTO = rotate(PHOTO, exifDegree);
            }
            catch(OutOfMemoryError err)
            {
                Manager_Util.toastShort(this, "Memory Error!");
            }
            catch (Exception e) {}
            
            System.gc();
        }
        
    }
    
    /**
     * Rotates the bitmap about its centre; createBitmap sizes the result to fit, so 90 or 270
     * degrees swaps width and height. The input is recycled only when a new bitmap was made. On
     * OutOfMemoryError a toast is shown and the original comes back unchanged, as it does for 0
     * degrees or a null bitmap.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees)
    {
    	if(degrees != 0 && bitmap != null)
    	{
    		Matrix m = new Matrix();
    		m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
    		
    		try
    		{
    			Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    			if(bitmap != converted)
    			{
    				bitmap.recycle();
    				bitmap = converted;
    			}
    		}
    		catch(OutOfMemoryError err)
    		{
                Manager_Util.toastShort(this, "Memory Error!");
    		}
    	}
    	
    	return bitmap;
	}
    
    /**
     * Maps the three EXIF rotation tags to degrees; every other value, flips and undefined
     * included, gives 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) 
    {
    	if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) 
    	{
            return 90;
        } 
    	else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) 
    	{
            return 180;
        } 
    	else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) 
    	{
            return 270;
        }            
    	
    	return 0;
    }    
}

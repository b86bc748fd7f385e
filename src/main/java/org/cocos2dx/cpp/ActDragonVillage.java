/*
 * Hosts the game engine's activity and connects it to Android services. On create it stores the
 * static context, picks a purchase helper by market name, starts the sign-in session and ad SDKs,
 * then after a 500 ms delay asks for runtime permissions and passes the expansion file path to
 * native code. Most public static methods post work to the main-thread handler and report results
 * back through the native methods declared near the end. Shared static flags record whether the
 * sign-in layer is open or has succeeded. Lifecycle callbacks connect and disconnect the expansion
 * downloader stub, and download state and progress are queued to native code on the GL thread.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.StatFs;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.veldevik.game.webview.CustomWebView;
import com.veldevik.game.webview.LayoutData;
import com.veldevik.games.dragonvillage.R;
import com.veldevik.games.dragonvillage.manager.QRScanner;
import com.veldevik.games.sdk.Veldevik;
import com.veldevik.games.sdk.VeldevikCallback;
import com.veldevik.games.sdk.VeldevikCallbackCaptcha;
import com.veldevik.games.sdk.VeldevikCallbackFinish;
import com.veldevik.games.sdk.VeldevikCallbackResult;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.manager.Manager_Alarm;
import org.cocos2dx.cpp.manager.Manager_Util;
import org.cocos2dx.cpp.manager.ResourceDownloaderService;
import org.cocos2dx.cpp.purchase.InApp_Google;
import org.cocos2dx.cpp.purchase.InApp_Tstore;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * varInit stores this instance in mContext and mMainActivity. The static methods that reach
 * Android services, dialogs or the main activity read those fields, so they depend on onCreate
 * having run first.
 */
@SuppressLint({ "InlinedApi", "SimpleDateFormat" }) public class ActDragonVillage extends Cocos2dxActivity implements IDownloaderClient, IUnityAdsListener
{
    // Game code passed to the sign-in session when varInit initializes it.
    private final String GAME_CODE          = "D2";
    private final String GAME_TAG           = "== DragonVillage2 ==";
    private final boolean isDebug           = false;  // 릴리즈 버전은 무조건 false 로 셋팅해야함
    // Request code sent with each runtime permission request made by requestPermission.
    private final int PERMISSION_REQUEST    = 1004;
    
    private final static int ADMOB_KIND_SMALLBANNER = 1;
    private final static int ADMOB_KIND_FULLBANNER = 2;
    private final static int ADMOB_KIND_VIDEO = 3;
    
    // Purchase helpers chosen by market name. varInit creates the one that matches the current
    // market, and requestPurchase creates it lazily if it is still null when a purchase starts.
    private static InApp_Google mInAppGoogle = null;
    private static InApp_Tstore mInAppTstore = null;

    public static String strPackageName;
    
    private static final String KeyLocalData = "SysLocalData";
    // Preference key holding the language choice, either "ko" or "en"; varInit fills it on first
    // run and requestSetAppLang overwrites it.
    private static final String KeyLocalData2 = "SysLocalData2";
    public  static final String KeyLocalPurchase = "SysLocalPurchase";
    
    // Request codes for startActivityForResult. onActivityResult sends codes 1 and 2 to
    // responsePhoto and code 5 to responseQRCode.
    static final int INTENT_PHOTO_ALBUM = 1;
    static final int INTENT_PHOTO_CAMERA = 2;
    static final int INTENT_GOOGLE_PAGE = 4;
    static final int INTENT_QR_CODE = 5;


    
    final static String TAG = "Veldevik";
	
    // Set to this activity in varInit; static helpers use it for system services, preferences,
    // resources and, cast to Activity, for startActivityForResult.
    private static Context mContext;
    // Bound to the main looper, so static methods can be called from any thread and still touch
    // dialogs, views and SDK UI on the main thread.
    private static Handler mHandler = new Handler(Looper.getMainLooper());  // main handler
    
    private static Boolean mNoticeCheck   = false;
    
    private static boolean isLoginOn= false;  // 로그인 창 중복 호출 방지
	private static boolean isNotice = false;
    private static boolean isLoginSuc = false;
    
    private static final String UnityGameID = "UNITY_GAME_ID";
    private static final String UnityZoneID = "dv2VideoReward";
    
    
    private static String version = null;
    
	
    // Becomes true on the first STATE_COMPLETED so expansionFilesComplete is queued only once per
    // process, even if the state is reported again.
    private static boolean mDownloadComplete = false;
    // Proxy to the download service, created on the first onServiceConnected; while non-null,
    // later connections do not create another.
    private static IDownloaderService mRemoteService = null;
    private static IStub mDownloaderClientStub = null;
    // One main expansion file entry. Its version builds the file name in setObbFilePath and
    // expansionFilesDelivered, and its size in bytes must match the file on disk for the delivery
    // check to pass.
    private static final XAPKFile[] xAPKS = { new XAPKFile( true, 372, 334861292L) };
    
    // Immutable description of one expansion file: whether it is the main file (rather than a
    // patch), its version, and its expected byte size.
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;
        XAPKFile(boolean isMain, int fileVersion, long fileSize)
        {
            mIsMain = isMain; mFileVersion = fileVersion; mFileSize = fileSize;
        }
    };
    
    private static ActDragonVillage mMainActivity = null;

    // Loads the "game" native library when the class is first loaded, so the native methods below
    // are bound before any of them is called; if the library cannot be loaded, the class fails to
    // initialize.
    static
    {
        System.loadLibrary("game");
    }
    
    public static String ACTIVATION_BTN_ID_1 = "dragonvillage";

    // 프로모션 팝업이 닫히면 게임 쪽 Free Cash 팝업 처리
    static DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            Log.e(TAG, "================ OnDismissListener ===================");
            // onFreeCashPopup is native game code and must run on the GL thread, so the dismiss
            // event is forwarded there; mMainActivity has to be set by varInit before any promo
            // can be dismissed.
            mMainActivity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    onFreeCashPopup();
                }
            });
        }
    };

    // 로그인 결과 콜백
    private static VeldevikCallback callBack = new VeldevikCallback()
    {
        // Marks success before handing the SDK's data string to native responseLogin; while
        // isLoginSuc is true, requestLoginLayer will not open the sign-in layer again.
        @Override
        public void onSuccess(String data)
        {
            isLoginSuc = true;
            responseLogin(data);
        }

        // Guest sign-in counts as a successful login for the flags and is reported through
        // responseGuest, which takes no data.
        @Override
        public void onSuccessGuest()
        {
            Log.e(TAG, "Dv2 : onSuccessGuest");
            isLoginSuc = true;
            responseGuest();
        }

        // isLoginOn stays true here, so requestLoginLayer stays blocked until onResume copies the
        // false isLoginSuc into it, or a back press, logout or setStateLoginLayer clears it.
        @Override
        public void onFailure(String data)
        {
            Log.e(TAG, "Dv2 : onFailure : " + data);
            isLoginSuc = false;
        }

        // Cancel clears both flags so the next requestLoginLayer call can open the layer at once.
        @Override
        public void onCancel()
        {
            Log.e(TAG, "Dv2 : onCancel");
            isLoginOn = false;
            isLoginSuc = false;
        }
    };

    private static int ADMOB_KIND = -1;
    
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Installing MultiDex in attachBaseContext lets classes from secondary dex files load
		// before onCreate runs.
		MultiDex.install(this);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Fixes the activity to landscape, flipping with the sensor between the two landscape
        // directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        // initAll sets mContext, which setObbFilePath and the permission dialogs need, so it must
        // run before the delayed permission request below.
        initAll();
        
        // The permission flow starts 500 ms after onCreate instead of inside it; setObbFilePath,
        // and so the native expansion path, is set only once this flow finds every permission
        // granted.
        mHandler.postDelayed(new Runnable() 
        {
            public void run() 
            {
            	requestPermission();
                
            }
        }, 500);
        
        Plugin.init(this);
    }

    // Runs varInit first because initUnityAds reads mMainActivity and initAddPop reads mContext,
    // both of which varInit assigns.
    private void initAll()
    {
        varInit();
        initUnityAds();
        initAddPop();

        try
        {
            // On failure version stays null; nothing in this class reads it afterwards.
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error : " + e.toString());
        }

        // The downloader client stub exists only for the GOOGLE market. onStart, onDestroy and
        // onBackPressed check it for null, so other markets skip the downloader entirely.
        if(getMarketName().equalsIgnoreCase("GOOGLE") && mDownloaderClientStub == null)
        {
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ResourceDownloaderService.class);
        }
    }

    // 런타임 권한 요청이 필요 없는 버전 (API 22 이하)
    private static boolean isOldVersionCode()
    {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    // One refused permission is enough to show a dialog whose only button ends the analytics
    // session and kills the process. When no entry is refused, including an empty result array,
    // setObbFilePath runs instead.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        boolean denied = false;
        for(int i = 0; i < grantResults.length; i++)
        {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                denied = true;
                break;
            }
        }

        if(denied)
        {
            new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.need_permission))
                .setMessage(getResources().getString(R.string.refuse_permission))
                .setPositiveButton(getResources().getString(R.string.exit_permission), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        IgawCommon.endSession();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).create().show();
        }
        else
        {
            setObbFilePath();
        }
    }

    // Creates the app's expansion directory if it is missing, then passes native code the full
    // path of the main expansion file. The library names that file from the main flag, version 372
    // and the package name.
    private void setObbFilePath()
    {
        File obbDir = getObbDir();
        if(!obbDir.exists())
        {
            obbDir.mkdirs();
        }

        // Built under external storage rather than taken from obbDir, so the native path always
        // has the form external-root/Android/obb/package/file-name.
        String path = Environment.getExternalStorageDirectory() + "/Android/obb/" + mContext.getPackageName() + "/"
                + Helpers.getExpansionAPKFileName(mContext, xAPKS[0].mIsMain, xAPKS[0].mFileVersion);
        Log.e("pat", "#### " + path);
        Log.e("pat", "#### " + xAPKS[0].mFileVersion);
        Cocos2dxHelper.nativeSetMainXApkPath(path);
    }

    // On API 23 and above, collects each listed permission not yet granted. If none is missing, or
    // the device is API 22 or below, it goes straight to setObbFilePath. Otherwise it requests the
    // missing ones, first showing an explanation dialog if the system says a rationale is due for
    // any of them.
    void requestPermission()
    {
        if(!isOldVersionCode())
        {
            String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.CAMERA
            };
            String[] permissionNames = {
                getResources().getString(R.string.storage_permission),
                getResources().getString(R.string.phone_permission),
                getResources().getString(R.string.account_permission),
                getResources().getString(R.string.camera_permission)
            };

            // Final so the dialog's click listener can read it later when the user agrees.
            final ArrayList<String> need = new ArrayList<>();
            String message = "";
            for(int i = 0; i < permissions.length; i++)
            {
                if(checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    need.add(permissions[i]);
                    // Adds one localized permission name per line; the text is shown only in the
                    // rationale dialog.
                    message = message + permissionNames[i] + "\n";
                }
            }

            if(!need.isEmpty())
            {
                // A rationale is due for a permission the user has refused before without choosing
                // not to be asked again; one such permission is enough to show the dialog.
                boolean showRationale = false;
                for(int i = 0; i < need.size(); i++)
                {
                    if(shouldShowRequestPermissionRationale(need.get(i)))
                    {
                        showRationale = true;
                        break;
                    }
                }

                if(showRationale)
                {
                    new AlertDialog.Builder(mContext)
                        .setTitle(getResources().getString(R.string.need_permission))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.btn_y_permission), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Agreeing sends the same list of missing permissions; the outcome
                                // arrives in onRequestPermissionsResult.
                                ActDragonVillage.this.requestPermissions(need.toArray(new String[0]), PERMISSION_REQUEST);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.btn_n_permission), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Declining ends the analytics session before killing the process,
                                // just as the refusal dialog in onRequestPermissionsResult does.
                                IgawCommon.endSession();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).create().show();
                    return;
                }

                // No rationale needed, so the system permission prompt appears directly without
                // the custom dialog.
                requestPermissions(need.toArray(new String[0]), PERMISSION_REQUEST);
                return;
            }

            setObbFilePath();
        }
        else
        {
            setObbFilePath();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565, depth 16, stencil 8
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // Releases the downloader stub's connection to the service, matching the connect done in
        // onStart.
        if(mDownloaderClientStub != null)
        {
            mDownloaderClientStub.disconnect(this);
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	// Each resume resets the login gate, restarts analytics and live ops, clears notifications
    	// and starts the background check for listed packages.
    	Log.e("Veldevik", "============================ onResume ========================");
    	
    	// If the user returns without a successful sign-in, isLoginOn becomes false, so
    	// requestLoginLayer may open the layer again; after a success it stays true and blocks
    	// reopening.
    	isLoginOn = isLoginSuc;
        
        super.onResume();
		// Points the video ad SDK at this activity again, since the SDK shows its views from
		// whichever activity it last received.
		UnityAds.changeActivity(this);
		
        IgawCommon.startSession(this);                                              //IGAWorks resume
        IgawLiveOps.resume(mContext);
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, so alarm notifications vanish once the
        // game is in front.
        notificationManager.cancelAll(); 
        
        // 해킹 체크를 위한 스레드 시작.
        Thread t = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Runs off the main thread on each resume. It scans at most 50 running services
                // and stops at the first one whose package name matches the list, ignoring case.
                boolean find  = false;
                List<ActivityManager.RunningServiceInfo> list = ((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(50);
                for(int i = 0; i < list.size(); i++)
                {
                    ActivityManager.RunningServiceInfo r = list.get(i);
                    
                    if(r.service.getPackageName().equalsIgnoreCase("com.prohiro.macro") || 
                       r.service.getPackageName().equalsIgnoreCase("com.jake.TouchMacro") || 
                       r.service.getPackageName().equalsIgnoreCase("com.lux.smacro") || 
                       r.service.getPackageName().equalsIgnoreCase("com.woodthm.thetoucherimp") || 
                       r.service.getPackageName().equalsIgnoreCase("me.autotouch.autotouch"))
                    {
                        find = true;
                    }
                    if(find == true)
                    {
                        break;
                    }
                }
                if(find == true)
                {
                    // The toast must be created on the UI thread, because this check runs on a
                    // background thread.
                    runOnUiThread(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
            				Manager_Util.toastShort(ActDragonVillage.this,getResources().getString(
            				        Manager_Util.getIdentifier(ActDragonVillage.this, "system_hack", "string")));    
                        }    
                    });
                        
                    try 
                    {
                        // The one-second pause gives the toast time to appear before the process
                        // is killed; an interrupt only shortens the wait.
                        Thread.sleep(1000);
                    } 
                    catch (InterruptedException e) 
                    {
                    }
                    // Sends the task to the background first so the kill does not leave the game's
                    // screen visible.
                    ActDragonVillage.this.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ActDragonVillage.this.finish();
                }
            }
        });
        // As a daemon, this thread does not keep the process alive once the app's other threads
        // have ended.
        t.setDaemon(true);
        t.start();
    }
    
	
    @Override
    public void onStart()
    {
    	super.onStart();
        if(mDownloaderClientStub != null)
        {
            // Binds the stub to the download service each time the activity starts; the service
            // then calls onServiceConnected.
            mDownloaderClientStub.connect(this);
        }
    	Log.e("Veldevik", "============================ onStart ========================");
    }
    
    @Override
    public void onBackPressed()
    {
        // Leaving through the back key clears the open-layer flag and detaches the downloader
        // before the default back handling runs.
        isLoginOn = false;
        if(mDownloaderClientStub != null)
        {
            mDownloaderClientStub.disconnect(this);
        }
    	super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The Google purchase helper sees the result first; only if there is no helper, or it
    	// returns false, does the result reach the photo and QR handling below.
    	if (mInAppGoogle==null || mInAppGoogle.onActivityResult(requestCode, resultCode, data) == false)
    	{
    		super.onActivityResult(requestCode, resultCode, data);
        	if(requestCode == INTENT_PHOTO_ALBUM || requestCode ==  INTENT_PHOTO_CAMERA)
    		{
    			// A cancelled or failed photo pick is reported to native code as an empty path, so
    			// the game always receives exactly one response.
    			if(resultCode != Activity.RESULT_OK )
    			{
    				responsePhoto("");
    			}
    			else 
    			{
    				// On success the photo activity returns the chosen image's path in its PATH
    				// extra.
    				String path = data.getStringExtra("PATH");
    				responsePhoto(path);
    			}
    		}
            if(requestCode == INTENT_QR_CODE)
            {
                if(resultCode != Activity.RESULT_OK )
                {
                    // Likewise, a failed or cancelled scan reports an empty string.
                    responseQRCode("");
                }
                else 
                {
                    // The scanner activity returns the decoded text in its SCAN_RESULT extra.
                    String result = data.getStringExtra("SCAN_RESULT");
                    responseQRCode(result);
                }
            }
    	}
    }
    
    // mContext and mMainActivity are assigned first, because everything else in this method and in
    // the other init steps reads them.
    protected void varInit() 
    {
        mContext = this;
        mMainActivity = this;
        
        // 마켓 타입 결정
        if(getMarketName().equalsIgnoreCase("GOOGLE") || Manager_Util.getMarketName().equalsIgnoreCase("GOOGLE_MEC"))
        {
            mInAppGoogle = new InApp_Google(mContext);
        }
        else if(getMarketName().equalsIgnoreCase("TSTORE"))
        {
            mInAppTstore = new InApp_Tstore(mContext);
        }
        
        String strCurr = this.getResources().getConfiguration().locale.getLanguage();
        
        // On first run, with no stored language, a Korean device locale stores "ko" and any other
        // locale stores "en". The session below is then started in Korean only when the stored
        // value is "ko", so a saved choice overrides the device locale.
        if(Manager_Util.getPreferenceString(mContext,KeyLocalData2,Context.MODE_PRIVATE).equals(""))
        {
            if(strCurr.equals("ko"))
            {
                Manager_Util.setPreference(mContext,KeyLocalData2,"ko",Context.MODE_PRIVATE);
            }
            else 
            {
                Manager_Util.setPreference(mContext,KeyLocalData2,"en",Context.MODE_PRIVATE);
            }
        }
        
        // 하이브로 초기화.
        Veldevik.initializeSession(this, GAME_CODE, getMarketName().equalsIgnoreCase("TSTORE") ? Veldevik.Market.ONESTORE : Veldevik.Market.GOOGLE, 
        Manager_Util.getPreferenceString(mContext,KeyLocalData2,Context.MODE_PRIVATE).equals("ko") ? Locale.KOREA : Locale.ENGLISH,
        new VeldevikCallbackResult() 
        {
            // The result callback only logs; the code after initializeSession does not wait for
            // it.
            @Override
            public void onResult() {
                Log.d(GAME_TAG, "Veldevik sdk init.");
            }
        });
        // 디버그 관련 적용
        Veldevik.setAppDebug(false);
        Veldevik.setAppTest(false);
    }

    public void initUnityAds()
    {
    	// This activity is both the context and the listener given to the video ad SDK, so the
    	// onFetch, onShow, onHide and onVideo callbacks below arrive here.
    	UnityAds.init(mMainActivity, UnityGameID, mMainActivity);
    	UnityAds.setListener(this);
    	UnityAds.changeActivity(this);
    }
    
	// Posted to the main thread. If the SDK can show an ad, it selects the reward zone and shows
	// the video with the user number as "sid"; otherwise the player gets a "not loaded" toast.
	public static void unityAdsShow(String strUserNum)
	{
		mHandler.post(new Runnable() 
		{
			public void run() 
			{
		        HashMap<String, Object> options = new HashMap<>();

		        options.put("sid", strUserNum);
		        // Skips the SDK's offer screen and opens without animation, with sound on and a
		        // fixed rather than device-based video orientation.
		        options.put("noOfferScreen", true);
		        options.put("openAnimated", false);
		        options.put("muteVideoSounds", false);
		        options.put("useDeviceOrientationForVideo", false);
				
		        boolean show = false;
		        try
		        {
		        	// An exception from canShow or setZone is swallowed and leaves show false, so
		        	// the player sees the "not loaded" toast rather than a crash.
		        	if (UnityAds.canShow() == true)
		        	{
		        		UnityAds.setZone(UnityZoneID);
		        		show = true;
		        	}
				}
				catch(Exception E)
				{
				}
				
		        if (show == true)
		        	UnityAds.show(options);
		        else
		        	showNotloadedAds();
			}
		});
	}

    @Override
    public void onFetchCompleted() { Log.e(TAG, "--------------------onFetchCompleted------------------------"); }
	@Override
	public void onFetchFailed() { Log.e(TAG, "--------------------onFetchFailed------------------------"); }
	@Override
	public void onHide() { Log.e(TAG, "--------------------onHide------------------------"); }
	@Override
	public void onShow() { Log.e(TAG, "--------------------onShow------------------------"); }
	@Override
	public void onVideoCompleted(String itemKey, boolean skipped)
	{
		// The SDK's skipped flag is handed straight to native responceUnityReward; the item key is
		// not forwarded.
		responceUnityReward(skipped);
	}
	@Override
	public void onVideoStarted() { Log.e(TAG, "--------------------onVideoStarted------------------------"); }

	// Sends the purchase to the helper for the current market, creating it on first use. For a
	// market other than GOOGLE, GOOGLE_MEC or TSTORE, nothing happens.
	public static void requestPurchase(String productType, String productId, String developerPayload)
	{
	    if(getMarketName().equalsIgnoreCase("GOOGLE") || Manager_Util.getMarketName().equalsIgnoreCase("GOOGLE_MEC"))
	    {
		    if(mInAppGoogle == null)
		    {
		        mInAppGoogle = new InApp_Google(mContext);
		    }
		    mInAppGoogle.requestPurchase(productType,productId,developerPayload);
	    }
        else if(getMarketName().equalsIgnoreCase("TSTORE"))
        {
            if(mInAppTstore == null)
            {
                mInAppTstore = new InApp_Tstore(mContext);
            }
            mInAppTstore.requestPurchase(productType,productId,developerPayload);
        }
	}
	
    public static void requestMarket(String marketCode, String url) 
    {
        if(getMarketName().equalsIgnoreCase("GOOGLE") || Manager_Util.getMarketName().equalsIgnoreCase("GOOGLE_MEC"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }
        else if(getMarketName().equalsIgnoreCase("TSTORE"))
        {
            Intent local = new Intent(Intent.ACTION_VIEW);
            local.setData(Uri.parse("tstore://PRODUCT_VIEW/"+url+"/0")); 
            mContext.startActivity(local);
        }
        else if(getMarketName().equalsIgnoreCase("NHN"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }
        
    }
    
    // Returns the store page matching the market name and an empty string for any other market;
    // requestMarketReview passes the result to the session's review dialog.
    private static String getReviewUrl()
    {
    	String str = "";
        if(getMarketName().equalsIgnoreCase("GOOGLE"))
        {
        	str = "market://details?id=com.veldevik.games.dragonvillage";
        }
        else if(Manager_Util.getMarketName().equalsIgnoreCase("GOOGLE_MEC"))
        {
        	str = "market://details?id=com.veldevik.games.dragonvillage";
        }
        else if(getMarketName().equalsIgnoreCase("TSTORE"))
        {
        	str = "tstore://PRODUCT_VIEW/OA00663354/0";
        }
        else if(getMarketName().equalsIgnoreCase("NHN"))
        {
        	str = "appstore://store?version=7&action=view&originalProductId=45647";
        }
        
        return str;
    }

    // Opens the photo activity in camera mode. Its result comes back to onActivityResult under
    // INTENT_PHOTO_CAMERA and reaches native code through responsePhoto.
    public static void requestPhotoCamera()
    {
        // 해당 정보 받을 동작 파일
        Intent intent = new Intent(mContext, Act_Photo.class);
        intent.putExtra("TYPE", "CAMERA");
        ((Activity) mContext).startActivityForResult(intent, INTENT_PHOTO_CAMERA);
        
    }

    // Same as requestPhotoCamera but in album mode, under INTENT_PHOTO_ALBUM.
    public static void requestPhotoAlbum()
    {
        // 해당 정보 받을 동작 파일
        Intent intent = new Intent(mContext, Act_Photo.class);
        intent.putExtra("TYPE", "ALBUM");
        ((Activity) mContext).startActivityForResult(intent, INTENT_PHOTO_ALBUM);
    }

    public static void requestGoogleLogin() 
    {
        
        // 안드로이드 2.2 에는 없는 기능이므로 별도로 처리.
        mHandler.post(new Runnable() 
        {
            
            public void run() 
            {
                // Only on Android 2.2 (API 8) does this show an unsupported-device dialog and
                // report "ERROR" to native code.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) 
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(Manager_Util.getIdentifier(mContext, "error_divice", "string"));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();

                    responseGoogleLogin("ERROR");
                    return;
                }
            }
        });
    }
    
    // Schedules a wake-up broadcast to Manager_Alarm sec seconds from now; for example, sec 3600
    // fires one hour later. alarmTitle must parse as an int because it becomes the request code,
    // and a non-numeric title throws NumberFormatException. The when argument travels as the
    // USERNO extra.
    public static void requestAlarm(String baseTitle, String alarmTitle, String message, int sec, int when) 
    {
        Intent intent = new Intent(mContext,Manager_Alarm.class);
        intent.putExtra("TYPE", alarmTitle);
        intent.putExtra("ID",alarmTitle);
        intent.putExtra("MSG", message);
        intent.putExtra("USERNO",when);
        Calendar mCal;
        mCal = Calendar.getInstance();
        mCal.setTimeInMillis(System.currentTimeMillis());
        
        mCal.add(Calendar.SECOND, sec);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras.
        // Setting an alarm again with the same title therefore replaces the earlier alarm instead
        // of adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(mContext,Integer.parseInt(alarmTitle),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        // 알람 예약
        am.set(AlarmManager.RTC_WAKEUP, mCal.getTimeInMillis(), sender);
    }
    
    // Rebuilds a PendingIntent with the same target class and request code; extras play no part in
    // intent matching, so this cancels the alarm scheduled under that title.
    public static void requestAlarmCancel(String alarmTitle) 
    {
        Intent intent = new Intent(mContext,Manager_Alarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(mContext,Integer.parseInt(alarmTitle),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
    
    // Opens the url in an external viewer. A non-empty params is appended after "?", so url a with
    // params b=1 opens a?b=1; params must not be null.
    public static  void requestSite(String url,String params)
    {
        if(params.length() != 0)
        {
            url = url + "?" + params;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public static  void requestWeb(final String url)
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
            }
        });
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    public static void requestWebNotice(final String url,final String params) 
    {
        Log.i("notice - ","requestWebNotice");
        
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
				// isNotice lets the notice open only once; only requestLogout clears it, so later
				// calls do nothing until then.
				if( isNotice == false )
				{
					isNotice = true;
					Veldevik.getCurrentSession().openNotic(null);
				}
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void requestWebBanner(final String url,final String params) 
    {
        Log.i("notice - ","requestWebBanner");
        
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                // Opens the small promo, then the in-game small promo only if its dialog is not
                // already present, so repeated calls do not stack a second one.
                Veldevik.getCurrentSession().openPromoSmall();
                
                if(Veldevik.getCurrentSession().isExistDialogPromoSmallGame() == false) 
                {
                    Veldevik.getCurrentSession().openPromoSmallGame();
                }
            }
        });
    }
    
    public static  void requestWebBannerClose()
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                // Closes both promo views opened by requestWebBanner.
                Veldevik.getCurrentSession().closePromoSmall();
                Veldevik.getCurrentSession().closePromoSmallGame();
            }
        });
    }

    // True only when external storage reports the mounted state; read-only mounts and every other
    // state return false.
    public static boolean checkSDCard() 
    {
        String ext = Environment.getExternalStorageState();
        boolean sdcard = false;
        if (ext.equals(Environment.MEDIA_MOUNTED)) 
        {
            sdcard = true;
        }
        return sdcard;
    }
    
    // True when the package manager knows the named package; any exception, including the
    // not-found case, returns false.
    public static boolean checkApp(String pack) 
    {
        boolean check = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getApplicationInfo(pack,
                    PackageManager.GET_META_DATA);
            check = true;
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    // Measures the free space of external storage when it is mounted, and of the internal data
    // directory otherwise. Free bytes are available blocks times block size; for example, 1000
    // blocks of 4096 bytes give 4,096,000.
    public static long getMemorySize() {
        File path = null;//<-메모리 크기를 알아내고 싶은 패스를 지정한다
        if (!ActDragonVillage.checkSDCard()) {
            path = Environment.getDataDirectory();
        } else {
            path = Environment.getExternalStorageDirectory();
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();                                       // 한개의 블럭 사이즈
        long blocks = stat.getAvailableBlocks();                                    // 사용할수 있는 블럭 수
        return blocks * blockSize;                                                  // 사용 가능한 바이트
    }

    public static String getExternalPath() 
    {
        File file = Environment.getExternalStorageDirectory();
        // Returns external-root/Android/obb/package/files/ with a trailing slash, so callers can
        // append a file name directly.
        return file + "/Android/obb/" + mContext.getApplicationInfo().packageName + "/files/";
    }

    public static String getObbPath() 
    {
        int versionCode = 0;
        try {
			// If the package lookup fails, versionCode stays 0 and the returned name contains
			// main.0.
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getApplicationInfo().packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        File file = Environment.getExternalStorageDirectory();
        String pat = file + "/Android/obb/" + mContext.getApplicationInfo().packageName + "/main." + versionCode + ".com.veldevik.games.dragonvillage.obb";
        
        Log.e("pat", "#### ver : " + pat);
        return pat;
    }

    public static String getMarketName() 
    {
        // Every market branch in this class compares this value ignoring case, against GOOGLE,
        // GOOGLE_MEC, TSTORE or NHN.
        return Manager_Util.getMarketName();
    }

    public static String getDeviceUUID() 
    {
        return Manager_Util.getDeviceUUID(mContext);
    }
    

    // Returns the line number only when the SIM is ready, an operator name is present and
    // READ_PHONE_STATE is granted; in every other case, including any exception or a null number,
    // it returns an empty string.
    public static String getDeviceNumber() 
    {
        String pn = "";
        try 
        {
            TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telMgr.getSimState();
            switch (simState) 
            {
                case TelephonyManager.SIM_STATE_READY:
                    if( telMgr.getNetworkOperatorName().length() == 0 ) 
                    {
                        break;
                    } 
                    else 
                    {
                        String permissions[] = {Manifest.permission.READ_PHONE_STATE};
                        boolean check = true;
                        for (int i = 0; i < permissions.length; i++)
                        {
                            // Once check is false it stays false, so the loop ends with true only
                            // if every listed permission is granted.
                            if ( check == false || mContext.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED ) 
                            {
                                check = false;
                            }
                        }
                        
                        if(check == true) 
                        {
                            pn = telMgr.getLine1Number();
                        }
                        
                        if(pn == null) 
                        {
                            pn = "";
                        }
                    }
                    break;
                default:
                    break;
            }
        } 
        catch (Exception e) 
        {
            pn = "";
        }
        return pn;
    }

    public static void showAdBanner() 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
            	Log.e("Veldevik", "============================ showAdBanner ========================");
            }
        });
    }

    public static void hideAdBanner() 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
            	Log.e("Veldevik", "============================ hideAdBanner ========================");
            }
        });
    }
    
    public static void playVideoAds(String userNumber,boolean isTnkStore){
    
        // Both callers' paths go to the same video ad flow; isTnkStore does not change which ad is
        // shown.
        unityAdsShow(userNumber);        
    }
    
    public static String getAppPackageName() 
    {
        return mContext.getApplicationInfo().packageName;
    }

    // Returns the hashCode of the last signature in the package's signature array, or 0 if there
    // is none or the lookup throws. The SHA digest is computed only to write it to the log in
    // Base64.
    public static int getAppSignature() 
    {
        int result = 0;
        
         try 
         {
              PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
              for (Signature signature: packageInfo.signatures) 
              {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    result = signature.hashCode();
                    Manager_Util.DevLog("Signature hashCode = "+signature.hashCode());
                    Manager_Util.DevLog("Signature = "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
              }
         } 
         catch (Exception e) 
         {
         }
         
        return result;
    }
    
    public static void requestLogOut() 
    {
        mHandler.post(new Runnable() 
    	{
            public void run() 
            {
				// Posted to the main thread; signing out clears both login flags so the sign-in
				// layer can be opened again. isNotice is left as it is.
				Veldevik.getCurrentSession().setSignout();
				isLoginOn = false;
				isLoginSuc = false;
            }
        });        
    }

    public static void requestLoginLayer() 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
				// Refuses while the layer is already open or a login has already succeeded.
				// Otherwise it marks the layer open before showing it, so a second call posted
				// right after is dropped.
				if ( ( isLoginOn == true ) || ( isLoginSuc == true ) )
					return;
				isLoginSuc = false;
				isLoginOn = true;
				Veldevik.getCurrentSession().openSignin(callBack);
            }
        });        
    }

    public static void setStateLoginLayer()
    {
    	mHandler.post(new Runnable() 
    	{
    		public void run() 
    		{
    	        Log.e(TAG, "BackKey");
    			// Clears only the open flag, on the main thread, so a later requestLoginLayer can
    			// show the layer again unless a login has succeeded.
    			isLoginOn = false;
    		}
    	});
    }
    
    public static void requestMarketReview() 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
				// The url comes from getReviewUrl and is empty for markets it does not list.
				Veldevik.getCurrentSession().openReview(getReviewUrl(), null);
            }
        });        
    }
    
    
    public static void requestCallFinish()
    {
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// Shows the session's exit dialog. Confirming ends the analytics session, releases
				// the store purchase helper if one exists and kills the process; cancelling leaves
				// everything running.
				Veldevik.getCurrentSession().openFinish(new VeldevikCallbackFinish()
				{
					@Override
					public void onFinish() {
						IgawCommon.endSession();

						if( mInAppTstore != null )
							mInAppTstore.finalize();

						android.os.Process.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onCancel()
					{
					}
				});
			}
		});
    }
    
    public static void requestSetAppLang(boolean isKor)
    {
		// Both flags are reset so the sign-in layer can be reopened; the choice is stored for the
		// next launch, and the running session switches language now.
		isLoginSuc = false;
		isLoginOn = false;
		
		Manager_Util.setPreference(mContext,ActDragonVillage.KeyLocalData2, isKor ? "ko" : "en", Context.MODE_PRIVATE);
    	if( isKor )
    	{
    		Veldevik.getCurrentSession().setAppLang(Locale.KOREA, null);
    	}
    	else
    	{
    		Veldevik.getCurrentSession().setAppLang(Locale.ENGLISH, null);
    	}
    }

    // 전체 API 레벨에서 클립보드에 카피가 가능한 메소드
    @SuppressLint("NewApi") public static void copyToClipboard(final String msg) 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                // Below API 11 the old text clipboard is used; from API 11 the text is wrapped in
                // a plain-text ClipData. Either way a localized confirmation toast follows.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
                {
                    @SuppressWarnings("deprecation")
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(msg);
                } 
                else 
                {
                    ClipData cd = ClipData.newPlainText("simple text", msg);
                    android.content.ClipboardManager clip = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(cd);
                }
    
                String str = mContext.getResources().getString(Manager_Util.getIdentifier(mContext, "copy_clip_msg", "string"));
                Toast mToast = Toast.makeText(mContext.getApplicationContext(), "", Toast.LENGTH_SHORT);
                mToast.setText(str);
                mToast.show();
            }
        });

    }

    public static void callWebView(final String strUrl)
    {
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// Shows the web view at most once per calendar day. It formats today as yyyy-MM-dd
				// and compares it with the date stored under the WEBVIEW_TODAY_1229 key, and a
				// missing key reads as an empty string, which never matches. The stored date is
				// not written in this method.
				long currentTime = System.currentTimeMillis();
			    Date date = new Date(currentTime);

			    SimpleDateFormat formatToString = new SimpleDateFormat ("yyyy-MM-dd");
			    String today = formatToString.format (date);
			    
			    // 1. 오늘 날짜 저장 문자열
			    String LAYER = "WEBVIEW_TODAY_1229";
			    // 2. 날짜 읽기
			    SharedPreferences saveStr = mContext.getSharedPreferences("Cocos2dxPrefsFile", Activity.MODE_PRIVATE);
			    String listData = saveStr.getString(LAYER, "");
			    // 3. 날짜 비교하기
			    if(today.equals(listData) == false)
			    {
					LayoutData layoutData = new LayoutData(100.0f, 100.0f, 0.0f, 0.f);

			    	CustomWebView wv = new CustomWebView(mContext, strUrl, layoutData);
			    	
			    	// The web number matches the 1229 suffix in the preference key read above.
			    	wv.setWebNo(1229);
			    	wv.show();
			    }
			}
		});
    }

    public static void AppPangPopup(final String url) 
    {
		Log.e(TAG,"==============앱팡 들어왔==========");
    }
    
    public static void setToastUserNo(String userNO) 
    {
    	mHandler.post(new Runnable() 
    	{
    		public void run() 
    		{
    		}
    	});
    	toastInit();
    }

    public static void touchToastProtionButton() 
    {
        
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
            }
        });
    }

    public static void requestSignUp() 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                // Only a successful sign-up reaches native code, through responseGuestSignUp with
                // the SDK's data; guest, failure and cancel outcomes are only logged.
                Veldevik.getCurrentSession().openSignup(new VeldevikCallback() 
                {
                    @Override
                    public void onSuccessGuest() 
                    {
                        Log.e(TAG, "==== onSuccessGuest ==== ");
                    }
                    
                    @Override
                    public void onSuccess(final String data) 
                    {
                        responseGuestSignUp(data);
                    }
                    
                    @Override
                    public void onFailure(String data) 
                    {
                        Log.e(TAG, "==== onFailure ==== Data : " + data);
                    }
                    
                    @Override
                    public void onCancel() 
                    {
                        Log.e(TAG, "==== onCancel ==== ");
                    }
                });
            }
        });
    }

    public static void requestLogout() 
    {
		// Runs on the caller's thread. Unlike requestLogOut it also clears isNotice, so the notice
		// can open again, but it leaves isLoginSuc unchanged.
		isNotice = false;
		isLoginOn = false;
        Veldevik.getCurrentSession().setSignout();
    }
    
    public static boolean getLoginSuc() 
    {
        // Read without synchronization; the flag is written on the main thread and in the sign-in
        // callbacks.
        return isLoginSuc;
    }

    public static void callFreeCash(final int index) 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                // The index is passed as a string, and closing the promo triggers
                // onDismissListener, which tells native code through onFreeCashPopup.
                Veldevik.getCurrentSession().openPromoFree(Integer.toString(index), true, onDismissListener);
            }
        });
    }
    
    public static void initLoginData()
    {
        // Runs on the caller's thread, unlike the posted resets in requestLogOut and
        // setStateLoginLayer.
        isLoginOn = false;
        isLoginSuc = false;
    }

    public static void showAdPopCorn() 
    {
        IgawAdpopcorn.openOfferWall(mContext);
    }
    
    public static void setUserAdPopCorn(final String userNo) 
    {
        // The user id is set before live ops is initialized; the notification icons are given as
        // resource names.
        IgawCommon.setUserId(mContext,userNo);
        
        // IGAWorks 초기화.
        IgawLiveOps.initialize(mContext,"GOOGLE_PROJECT_NUMBER");                                                            //Google project number
        IgawLiveOps.setNotificationIconStyle(mContext,"icon_small", "icon", -1);
    }
    
    public static void initAddPop()
    {
        // Called from initAll during onCreate. Closing the offer wall is forwarded to native
        // onAdPopCornOfferWallCallBacl.
        IgawCommon.startApplication(mContext);

//       광고에서 현재 Activity를 좌측으로 자동으로 회전시키기를 원하지 않을 경우에 호출
        IgawAdpopcorn.setSensorLandscapeEnable(mContext, false);
        
        //슈퍼햅 앱팝이벤트 수신 Listener 설정
        IgawAdpopcorn.setEventListener(mContext, new IAdPOPcornEventListener() 
        {
            @Override
            public void OnClosedOfferWallPage() 
            {
                onAdPopCornOfferWallCallBacl();
            }
        });   
    }
    
    
    public static void callKamcord() 
    {
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                // Searches every installed package for the hard-coded package name. If it is
                // found, that app's launch intent is started; otherwise its store page opens.
                boolean isInstall = false;
                PackageManager manager = mContext.getPackageManager();
                List<PackageInfo> applist = manager.getInstalledPackages(0);
                Iterator<PackageInfo> iter = applist.iterator();
              
                while (iter.hasNext()) 
                {
                    PackageInfo apInfo = iter.next();
                    if(apInfo.packageName.equalsIgnoreCase("com.kamcord.app"))
                    {
                        isInstall = true;
                        break;
                    }
                }
                if(isInstall == true)
                {
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.kamcord.app");    
                    mMainActivity.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);      
                    intent.setData(Uri.parse("market://details?id=com.kamcord.app"));  
                    mContext.startActivity(intent);
                }
            }
        });        
    }

    public static String getToastIconName() 
    {
        return "";
    }

    // ADBrix Start

    public static void firstTimeExperience(String activityName, String message) 
    {
        IgawAdbrix.firstTimeExperience(activityName, message);
    }

    public static void retention(String activityName, String message) 
    {
        IgawAdbrix.retention(activityName, message);
    }

    public static void cohort(int type, String message) 
    {
        // Only types 1 to 3 map to a custom cohort slot; any other type is ignored.
        switch (type) {
        case 1:
            IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_1, message);
            break;
        case 2:
            IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_2, message);
            break;
        case 3:
            IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_3, message);
            break;
        default:
            break;
        }
    }
    
    // Toast 관련 start
    public static void toastInit() 
    {
    }
    
    // Toast 관련 end
    
    public boolean isDebugInapp()
    {
        return false;
    }

    // Implemented in the game library loaded by the static block. They are called either directly
    // from the thread running the callback or, where code posts them with queueEvent or
    // runOnGLThread, on the GL thread.
    public static native void responceUnityReward(boolean bSuccess);
    public static native void responseLogin(String result);
    public static native void responseGuest();
    public static native void responseGuestSignUp(String result);
    public static native void onCallAdColony(boolean isSkip);
    public static native void responseAlarm(String type, String msg);
    public static native void responseKakaoLogin(String result, String result2);
    public static native void responseFacebookLogin(String result);
    public static native void responseGoogleLogin(String result);
    public static native void solveMacroLock();
    public static native void responsePhoto(String photo);
    public static native void closeLoadingLayer();
    public static native void callbackAdmob();
    public static native void callGameEnd();
    public static native void responseCallEnd();
    public static native void onAdPopCornOfferWallCallBacl();
    public static native void onFreeCashPopup();              // 프로모션 Free Cash Popup 이벤트
    public static native void onPromotionToastMsg();          // 프로모션 Toast 메세지 적용 (Landscape)
    
    public static native void responseQRCode(String msg);
    
    public static native void responsePurchaseGoogle(String result1, String result2, String result3, String result4, String result5);
    public static native void sendToGameServerNotConsumed(String param1, String param2, String param3, String param4, String param5, String param6);

    public static native void toastRewardParameter1(String name,String value);
    
    
    public static void sendInAppInfoIGAWorks(String orderId, String productId, String productTitle, String price)
    {
    	    // Records the purchase for analytics as one item in the cash category, with no
    	    // discount and the currency set to won, then asks the purchase helper to consume.
    	    IgawCommerceProductCategoryModel cateitem = IgawCommerceProductCategoryModel.create("cash");
            IgawCommerceProductModel itemForOrder = IgawCommerceProductModel.create(
    	            productId,                     //String productKey
    	            productTitle,                    //String productName
    	            getProductPrice(isDollar(price), price),       //Double productPrice
    	            Double.valueOf(0),              //Double productDiscount
    	            Integer.valueOf(1),             //Integer productCount
    	            IgawCommerce.Currency.KR_KRW,                //Currency productCurrency
    	            cateitem,// productCate
    	            null                      // productEtc
    	    );

            IgawAdbrix.purchase(mContext, orderId, itemForOrder, IgawCommerce.IgawPaymentMethod.MobilePayment);

    	    // Consumption happens only for the GOOGLE market with an existing helper; see
    	    // requestConsume.
    	    requestConsume();
    }
    
    public static boolean isDollar(String price)
    {
		// Any "$" anywhere in the string counts as a dollar price.
		if (price.contains("$"))
			return true;
		else
			return false;
    }

    // Removes the won sign, the dollar sign and commas, parses the rest and multiplies dollar
    // prices by 1000. For example, "1,100원" gives 1100.0 and "$1.99" gives 1990.0.
    public static double getProductPrice(boolean isDollar, String price)
    {
    	price = price.replace("원", "");
    	price = price.replace("$", "");
    	//there's commas
    	price = price.replaceAll("[,]", "");

    	// A leftover character such as another currency symbol makes parseDouble throw
    	// NumberFormatException, which reaches the caller.
    	double temp = Double.parseDouble(price);

    	if(isDollar)
    	{
    		temp = temp*1000;
    	}

    	return temp;
    }
    public static void setIGAWorkInApp(String orderId, String productId, String productTitle, String price)
    {
    	// Only hands the order details to native saveInAppInfo; no analytics call is made here.
    	saveInAppInfo(orderId, productId, productTitle, price);
    }
 
    public static native void saveInAppInfo(String orderId, String productId, String productTitle, String price);

    private void initAdmob() 
    {
    }

    public static void initTnkAds()
    {
    }
    
    
	@Override
	public void onServiceConnected(Messenger messenger)
	{
        // The first connection builds the service proxy and registers this client's messenger with
        // it, so progress and state callbacks start arriving. Later connections keep the existing
        // proxy.
        if(mRemoteService == null)
        {
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
            // mDownloaderClientStub is non-null here, because this callback arrives only through
            // the stub that onStart connects.
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }
		
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
        // Only COMPLETED and the FAILED states reach native code; the others are only logged.
        switch (newState)
        {
            case STATE_IDLE:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, STATE_IDLE");
                break;
            }
            case STATE_FETCHING_URL:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, STATE_FETCHING_URL");
                break;
            }
            case STATE_CONNECTING:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, STATE_CONNECTING");
                break;
            }
            case STATE_DOWNLOADING:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, STATE_DOWNLOADING");
                break;
            }
            case STATE_COMPLETED:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, 다운로드 완");
                // The flag is checked and set on the thread that delivers this callback, before
                // the native call is queued to the GL thread.
                if(mDownloadComplete == false)
                {
        			mDownloadComplete = true;
        			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() 
    				{
    					public void run() 
    					{
    						expansionFilesComplete();
    					}
    				});
                }
                break;
            }
            case STATE_PAUSED_NETWORK_UNAVAILABLE:
            case STATE_PAUSED_BY_REQUEST:
            case STATE_PAUSED_ROAMING:
            case STATE_PAUSED_SDCARD_UNAVAILABLE:
            case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case STATE_PAUSED_NEED_WIFI:
            case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case STATE_PAUSED_WIFI_DISABLED:
            case STATE_PAUSED_NETWORK_SETUP_FAILURE:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, STATE_PAUSED");
                break;
            }
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_FETCHING_URL:
            case STATE_FAILED_SDCARD_FULL:
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
            {
            	Log.i(TAG, "onDownloadStateChanged onDownloadStateChanged, STATE_FAILED");
        		// Unlike completion, every failure state is forwarded each time it is reported.
        		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() 
				{
					public void run() 
					{
						expansionFilesFailed();
					}
				});
                break;
            }
        }
		
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		// Overall percent is computed in integer math, truncating; for example, 50,000,000 of
		// 200,000,000 bytes gives 25. The value is captured as final before it is queued to the GL
		// thread.
		final int percent = (int)(progress.mOverallProgress*100/progress.mOverallTotal);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() 
		{
			public void run() 
			{
				expansionFilesPercent(percent);
			}
		});
		
	}
	
    public static boolean expansionFilesDelivered()
    {
    	// True only if each listed file exists with its expected size. For any market other than
    	// GOOGLE the result is forced to true, because those builds do not use the downloader.
    	boolean isAllExist = true;
        for (XAPKFile xf : xAPKS)
        {
            String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false))
            	isAllExist = false;
        }

        if(getMarketName().equalsIgnoreCase("GOOGLE") == false)
        {
    		isAllExist = true;
        }
        
        return isAllExist;
    }    
    
    public static void expansionFileDownload()
    {
    	Log.e("Veldevik", "expansionFileDownload");
    	
    	// Posted to the main thread. It builds a notification intent that reopens this activity,
    	// then lets the downloader library decide whether a download is needed.
    	mHandler.post(new Runnable() 
    	{
    		public void run()
    		{
                try
                {
                	
                    Intent launchIntent = mMainActivity.getIntent();
                    Intent intentToLaunchMainActivityFromNotification = new Intent(mMainActivity, mMainActivity.getClass());
                    // NEW_TASK plus CLEAR_TOP, together with the launch intent's action and
                    // categories, make a tap on the notification bring back this activity the way
                    // it was launched.
                    intentToLaunchMainActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentToLaunchMainActivityFromNotification.setAction(launchIntent.getAction());

                    if (launchIntent.getCategories() != null)
                    {
                        for (String category : launchIntent.getCategories())
                        {
                        	intentToLaunchMainActivityFromNotification.addCategory(category);
                        }
                    }

                    // Build PendingIntent used to open this activity from Notification
                    PendingIntent pendingIntent = PendingIntent.getActivity(mMainActivity, 0, intentToLaunchMainActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The library returns a status code telling whether a download was started or
                    // was not needed; here it is only logged.
                    int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(mMainActivity, pendingIntent, ResourceDownloaderService.class);
                    Log.e("Veldevik", "Check expansionFileDownload Result : " + result);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                	// Thrown when the package cannot be found while the library checks whether a
                	// download is required; it is only logged.
                	Log.e("Veldevik", "expansionFileDownload Error msg : " + e.getMessage());
                }
    		}
    	});
    }


    private static void requestConsume() 
    {
		Log.e(TAG, "requestConsume -> ");

        // Consumption runs only for the GOOGLE market (not GOOGLE_MEC) and only once the helper
        // exists, posted to the main thread. The TSTORE branch takes no action.
        if(getMarketName().equalsIgnoreCase("GOOGLE") && mInAppGoogle != null)
        {
            try
            {
            	mHandler.post(new Runnable()
            	{
            		public void run()
            		{
                		mInAppGoogle.consume();
            		}
            	});           
            }
            catch(Exception E) 
            {
            }
        }
        else if(getMarketName().equalsIgnoreCase("TSTORE"))
        {
            if(mInAppTstore == null) 
            {
            }
            else 
            {
            }
        }
    }
    
    public static void requestConsume(String orderID) 
    {
		Log.e(TAG, "requestConsume -> " + orderID);

        // Same as the no-argument version, but consumes the given order id; the parameter is
        // effectively final, so the posted task can capture it.
        if(getMarketName().equalsIgnoreCase("GOOGLE") && mInAppGoogle != null)
        {
            try
            {
            	mHandler.post(new Runnable()
            	{
            		public void run()
            		{
                		mInAppGoogle.consume(orderID);
            		}
            	});     
            }
            catch(Exception E) 
            {
            }
        }
        else if(getMarketName().equalsIgnoreCase("TSTORE"))
        {
            if(mInAppTstore == null) 
            {
            }
            else 
            {
            }
        }
    }    
    // 자동 매크로 락을 풀기 위한 함수
    public static void requestMacroPop()
    {
        // Called on the caller's thread. Solving the captcha calls native solveMacroLock, and
        // cancelling leaves the lock in place.
        Veldevik.getCurrentSession().openMacroCaptcha(new VeldevikCallbackCaptcha()
        {
            @Override
            public void onFinish() 
            {
                solveMacroLock();
            }
            
            @Override
            public void onCancel() 
            {
            }
        });
    }

	public static void requestAchievement(String productId) 
	{
	}
	
	// Queued to the GL thread from the download callbacks above.
	public static native void expansionFilesComplete();
	public static native void expansionFilesFailed();
	public static native void expansionFilesPercent(int percent);
	
	public static void requestAchievementPage()
	{
	}
	
	public static void requestLeaderboard(String category,int jti)
	{
	}
	
	public static void requestLeaderboardPage()
	{
	}
	
	
	public static void requestFacebookLogin()
	{
	}
	
	public static void requestFacebook(String chatLayer, String type, String userNumber, String productId, String sendObjectId)
	{
	}
	
	public static void requestGoogle(String chatLayer, String type, String userNumber, String productId, String sendObjectId)
	{
	}
	
	public static void requestQRcodeReader(String url)
	{
		((Activity) mContext).startActivityForResult(new Intent(mContext, QRScanner.class), INTENT_QR_CODE);
	}

	
	// Shows a long, centered toast with the localized "not loaded" text; unityAdsShow calls it on
	// the main thread.
	public static void showNotloadedAds()
	{
		String errorMsg = mContext.getResources().getString(Manager_Util.getIdentifier(mContext, "unityAds_notShow", "string"));
		
		Toast mToast = Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
}

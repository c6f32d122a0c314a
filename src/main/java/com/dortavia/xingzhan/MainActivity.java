/*
 * Hosts the game's UnityPlayer as the whole content view and forwards lifecycle, focus, memory,
 * configuration and input events both to the player and to the CabbageSDK singleton. The game
 * calls the public methods, which mostly post SDK calls such as login, pay and role reports onto
 * the UI thread with runOnUiThread. Results go back to the game through
 * UnityPlayer.UnitySendMessage to object "CabbageSdkMgr", method "_CabbageSDKCallback", as a
 * "flag#payload" string. Two fields carry state between calls. The SDK callback sets the
 * first-authorization flag, which GetSdkParam and the exit handling read. ApkReinstallActive
 * stores the APK path that ReallyInstallApk later reads, possibly from a permission callback.
 */
package com.dortavia.xingzhan;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.belvino.cabbagesdk.base.CabbageSDKAPP;
import com.unity3d.player.UnityPlayer;
import com.dortavia.notchtools.NotchTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONObject;

public class MainActivity extends Activity
{
	/**
	 * Created once in InitUnityPlayer. The forwarding methods check it for null, so events that
	 * arrive before creation fall back to default handling or return false.
	 */
	protected UnityPlayer mUnityPlayer;
	private static final String TAG = "aaa";
	private boolean mIsUnityPlayerInited;
	/**
	 * Holds the path between ApkReinstallActive and ReallyInstallApk, because the install may only
	 * run later, inside an asynchronous permission callback.
	 */
	private String mInstallApkPath = "";
	/**
	 * Request code handled locally in onRequestPermissionsResult; results for any other code are
	 * passed on to the SDK.
	 */
	private static int MY_PERMISSIONS_REQUEST = 9999;
	/**
	 * Starts at 0 and becomes 1 when the SDK reports FIRST_AUTHORIZATION_SUCCESS. GetSdkParam
	 * returns it as "0" or "1", and while it is 0 an EXIT_SUCCESS ends the process instead of
	 * being forwarded.
	 */
	private int mIsFirstAuthorizationSuccess = 0;
	private boolean mIsStarted=false;	//启动标记
	private Activity mActivity;

	public MainActivity() {
		super();
		mUnityPlayer = null;
		mIsUnityPlayerInited = false;
		mActivity = null;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Window features must be requested before any content view is set, and InitUnityPlayer
		// sets the content view two steps later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		// Creates and attaches the player before the SDK callback is registered, so the game view
		// already exists when SDK results are forwarded.
		InitUnityPlayer();
		mActivity = this;
		String[] PERMISSIONS_LIST = new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
		// Every flag is forwarded to the game as flag + "#" + JSON text, except one case. For
		// example, FIRST_AUTHORIZATION_SUCCESS with null data sends
		// "FIRST_AUTHORIZATION_SUCCESS#".
		CabbageSDK.getsInst().onCreate(this, Arrays.asList(PERMISSIONS_LIST), new CabbageSDKCallback() {
			@Override
			public void onResult(String flag, JSONObject data) {
				String msg = "";
				if (flag.equals("FIRST_AUTHORIZATION_SUCCESS")) {	//首次授权回调
					Log.i(TAG, "FIRST_AUTHORIZATION_SUCCESS");
					mIsFirstAuthorizationSuccess = 1;
					if (data != null) {
						msg = data.toString();
					}
					UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", flag+"#"+msg);
				} else {
					// If the user exits before first authorization succeeds, the game never
					// receives EXIT_SUCCESS; the app is finished and its process ended instead.
					if (mIsFirstAuthorizationSuccess == 0 && flag.equals("EXIT_SUCCESS")) {
						//未进行首次授权前，退出应用
						QuitGameApp();
						return;
					}
					if (data != null) {
						msg = data.toString();
					}
					Log.i(TAG, "CabbageSDKCallback"+flag+msg);
					UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", flag+"#"+msg);
				}
			}
		});
		// Fullscreen setup for the creation phase; onWindowFocusChanged reapplies it each time
		// focus is regained.
		NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this);
	}

	/**
	 * Reuses an existing player on repeated calls and only re-attaches it as the content view.
	 * requestFocus lets key events reach the player.
	 */
	public void InitUnityPlayer() {
		if (mUnityPlayer == null) {
			mUnityPlayer = new UnityPlayer(this);
		}
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		mIsUnityPlayerInited = true;
	}

	public void SetWhiteBackground() {
		// Looks up the colour resource id by its name at run time through ResourcesManager instead
		// of through the generated R class.
		getWindow().setBackgroundDrawableResource(ResourcesManager.getColorId(this, "wdxm_white"));
	}

	public void SetTransparentBackground() {
		getWindow().setBackgroundDrawableResource(ResourcesManager.getColorId(this, "wdxm_transparent"));
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}
		// Calls the focus handler directly so fullscreen mode is reapplied and the player is told
		// it has focus without waiting for the system's focus event.
		onWindowFocusChanged(true);
		CabbageSDK.getsInst().onStart(this);
		mIsStarted=true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CabbageSDK.getsInst().onRestart(this);
	}
	
 // 玩家回到界面
	@Override
	protected void onResume(){
		super.onResume();
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}
		CabbageSDK.getsInst().onResume(this);
		onWindowFocusChanged(true);
	}
    
	 // 离开游戏界面
	@Override 
	protected void onPause(){
		super.onPause();
		if(mUnityPlayer!=null){
			mUnityPlayer.pause();
		}
		CabbageSDK.getsInst().onPause(this);
	}

	@Override
	protected void onStop(){
		super.onStop();
		CabbageSDK.getsInst().onStop(this);
	}
	// 游戏销毁
	@Override
	protected void onDestroy() {
		// The player is shut down before the activity's own teardown; the SDK is told last.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
		}
		super.onDestroy();
		CabbageSDK.getsInst().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CabbageSDK.getsInst().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CabbageSDK.getsInst().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 低内存回收
	 */
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		if (mUnityPlayer != null) {
			mUnityPlayer.lowMemory();
		}
	}
	/**
	 * 运行时内存严重不足
	 */
	@Override
	public void onTrimMemory(int level){
		super.onTrimMemory(level);
		// Only the critical running level is passed to the player; milder trim levels are ignored.
		if (level==TRIM_MEMORY_RUNNING_CRITICAL) {
			if (mUnityPlayer != null) {
				mUnityPlayer.lowMemory();
			}
		}
	}
	/**
	 *配置改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);	
		if (mUnityPlayer != null) {
			mUnityPlayer.configurationChanged(newConfig);
		}
		CabbageSDK.getsInst().onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

        // Fullscreen is reapplied only on gaining focus, before the event reaches the superclass
        // and the player.
        if (hasFocus)
        {
            NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(this);   // 全屏适配
        }
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null) {
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result is checked. When a rationale should be shown for CAMERA,
		// CAMERA is requested again with the same code, so its answer comes back into this branch.
		// Otherwise a dialog offers to open the app's settings page, and "取消" just closes it.
		if(MY_PERMISSIONS_REQUEST == requestCode) {
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(
							this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST);
					return;
				}

				new AlertDialog.Builder(this).setMessage("请在应用设置里面开启权限。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A "package:" URI built from this app's package name opens its own
						// details page in system settings.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		} else {
			CabbageSDK.getsInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
        
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events (repeated keys or character strings) go straight to the
		// player here. Other key events take normal dispatch, which reaches onKeyDown and onKeyUp
		// below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if (mUnityPlayer != null) {
				return mUnityPlayer.injectEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}
 // 按键触发
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mUnityPlayer == null) {
			return false;
		}
		return mUnityPlayer.injectEvent(event);
	}
 // 按键触发
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mUnityPlayer == null) {
			return false;
		}
		return mUnityPlayer.injectEvent(event);
	}
  // 触摸控制
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mUnityPlayer == null) {
			return false;
		}
		return mUnityPlayer.injectEvent(event);
	}
    // 移动控制
	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		if (mUnityPlayer == null) {
			return false;
		}
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Maps a key name to a value cached in CabbageSDKAPP's static fields, with two computed
	 * exceptions. "version_code" reads the version code through AppUtils, and
	 * "IsFirstAuthorizationSuccess" returns "0" or "1" from the callback flag. Unknown keys return
	 * "".
	 */
	public String GetSdkParam(String key) {
		switch (key) {
			case "gameID":
				return CabbageSDKAPP.gameID;
			case "device_num":
				return CabbageSDKAPP.device_num;
			case "device_system":
				return CabbageSDKAPP.device_system;
			case "device_os":
				return CabbageSDKAPP.device_os;
			case "device_factory":
				return CabbageSDKAPP.device_factory;
			case "android_id":
				return CabbageSDKAPP.androidID;
			case "device_screen":
				return CabbageSDKAPP.device_screen;
			case "imei":
				return CabbageSDKAPP.imei;
			case "oaid":
				return CabbageSDKAPP.oaid;
			case "net_work":
				return CabbageSDKAPP.net_work;
			case "packageName":
				return CabbageSDKAPP.packageName;
			case "packageId":
				return CabbageSDKAPP.packageId;
			case "thirdChannelFlag":
				return CabbageSDKAPP.thirdChannelFlag;
			case "thirdChannelID":
				return CabbageSDKAPP.thirdChannelID;
			case "version_code":
				return GetVersionCode();
			case "IsFirstAuthorizationSuccess":
				return "" + mIsFirstAuthorizationSuccess;
		}
		return "";
	}

	private String GetThirdChannelId() {
	    // Reads an application meta-data entry from the manifest through AppUtils; the next two
	    // helpers do the same for other keys.
	    return AppUtils.getMetaData(this, "THIRD_CHANNEL_APP_ID");
    }

	private String GetThirdChannelFlag() {
		return AppUtils.getMetaData(this, "THIRD_CHANNEL_NAME");
	}

	private String GetGameId() {
		return AppUtils.getMetaData(this, "CABBAGE_GAME_ID");
	}
	
	private String GetVersionCode() {
		return "" + AppUtils.getVersionCode(this);
	}

	/**
	 * runOnUiThread runs the block at once when already on the UI thread and queues it otherwise,
	 * so callers on any thread reach the SDK on the UI thread. The later SDK wrappers use the same
	 * pattern.
	 */
	public void Login() {
		Log.i(TAG, "CabbageSDK Login()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().login();
			}
		});
	}

	public void GuestLogin() {
		Log.i(TAG, "CabbageSDK GuestLogin()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void Logout() {
		Log.i(TAG, "CabbageSDK Logout()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().logout();
			}
		});
	}

	public void AccountSetting() {
		Log.i(TAG, "CabbageSDK AccountSetting()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Only asks the SDK to exit. Its EXIT_SUCCESS answer returns through the callback registered
	 * in onCreate.
	 */
	public void AskExitApp() {
		Log.i(TAG, "CabbageSDK ExitApp()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().exitApp();
			}
		});
	}

	/**
	 * Parameters are renamed into the SDK's bundle keys: user_openid becomes "channel_openid" and
	 * order_id becomes "game_trade_no". The bundle is built on the caller's thread and captured by
	 * the runnable.
	 */
	public void Pay(String user_openid, String goods_name, String goods_id, String amount, String order_id, String server_id, String server_name, String role_id, String role_name, int role_level) {
		Log.i(TAG, "CabbageSDK Pay()");
		final Bundle data = new Bundle();
		data.putString("channel_openid", user_openid);
		data.putString("goods_name", goods_name);
		data.putString("goods_id", goods_id);
		data.putString("amount", amount);
		data.putString("game_trade_no", order_id);
		data.putString("server_id", server_id);
		data.putString("server_name", server_name);
		data.putString("role_id", role_id);
		data.putString("role_name", role_name);
		data.putInt("role_level", role_level);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().pay(data);
			}
		});
	}

	/**
	 * The five Submit methods fill the same ten role fields and differ only in the data type (1 to
	 * 5) and the fields added for that event. This one sends type 1, role creation.
	 */
	public void SubmitRoleCreate(String user_openid,int user_id, String role_id, String role_name, int role_level, String server_id, String server_name, int vip, int yuanbao, String create_time) {
		final CabbageSDKACHV gamedata = new CabbageSDKACHV();
		gamedata.setOpenUID(user_openid);
		gamedata.setUser_id(user_id);
		gamedata.setRoleId(role_id);
		gamedata.setRoleName(role_name);
		gamedata.setLevel(role_level);
		gamedata.setServerID(server_id);
		gamedata.setServerName(server_name);
		gamedata.setVip(vip);
		gamedata.setYuanbao(yuanbao);
		gamedata.setRoleCTime(create_time);
		gamedata.setDataType(1);	// 创建角色
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().submitACHV(gamedata);
			}
		});
	}

	/**
	 * Type 2, role login, which adds the login time.
	 */
	public void SubmitRoleLogin(String user_openid,int user_id, String role_id, String role_name, int role_level, String server_id, String server_name, int vip, int yuanbao, String create_time, String login_time) {
		final CabbageSDKACHV gamedata = new CabbageSDKACHV();
		gamedata.setOpenUID(user_openid);
		gamedata.setUser_id(user_id);
		gamedata.setRoleId(role_id);
		gamedata.setRoleName(role_name);
		gamedata.setLevel(role_level);
		gamedata.setServerID(server_id);
		gamedata.setServerName(server_name);
		gamedata.setVip(vip);
		gamedata.setYuanbao(yuanbao);
		gamedata.setRoleCTime(create_time);
		gamedata.setDataType(2);	// 角色登录
		gamedata.setLoginTime(login_time);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().submitACHV(gamedata);
			}
		});
	}

	/**
	 * Type 3, level change. The current role_level is sent alongside the old and new levels and
	 * the time of the change.
	 */
	public void SubmitRoleLevel(String user_openid,int user_id, String role_id, String role_name, int role_level, String server_id, String server_name, int vip, int yuanbao, String create_time, int level_old, int level_new, String level_time) {
		final CabbageSDKACHV gamedata = new CabbageSDKACHV();
		gamedata.setOpenUID(user_openid);
		gamedata.setUser_id(user_id);
		gamedata.setRoleId(role_id);
		gamedata.setRoleName(role_name);
		gamedata.setLevel(role_level);
		gamedata.setServerID(server_id);
		gamedata.setServerName(server_name);
		gamedata.setVip(vip);
		gamedata.setYuanbao(yuanbao);
		gamedata.setRoleCTime(create_time);
		gamedata.setDataType(3);	// 角色升级
		gamedata.setLevelOld(level_old);
		gamedata.setLevelNew(level_new);
		gamedata.setRoleLevelMTime(level_time);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().submitACHV(gamedata);
			}
		});
	}

	/**
	 * Type 4, yuanbao change, which adds the previous amount, the change, its log type, its time
	 * and a message.
	 */
	public void SubmitRoleYuanbao(String user_openid,int user_id, String role_id, String role_name, int role_level, String server_id, String server_name, int vip, int yuanbao, String create_time, int yuanbao_old, int yuanbao_change, int yuanbao_log_type, String yuanbao_time, String yuanbao_change_msg) {
		final CabbageSDKACHV gamedata = new CabbageSDKACHV();
		gamedata.setOpenUID(user_openid);
		gamedata.setUser_id(user_id);
		gamedata.setRoleId(role_id);
		gamedata.setRoleName(role_name);
		gamedata.setLevel(role_level);
		gamedata.setServerID(server_id);
		gamedata.setServerName(server_name);
		gamedata.setVip(vip);
		gamedata.setYuanbao(yuanbao);
		gamedata.setRoleCTime(create_time);
		gamedata.setDataType(4);	// 元宝变动
		gamedata.setYuanbaoTime(yuanbao_time);
		gamedata.setYuanbaoOld(yuanbao_old);
		gamedata.setYuanbaoChange(yuanbao_change);
		gamedata.setYuanbaoType(yuanbao_log_type);
		gamedata.setYuanbaoChangeMsg(yuanbao_change_msg);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().submitACHV(gamedata);
			}
		});
	}

	/**
	 * Type 5, role logout, which adds the logout time.
	 */
	public void SubmitRoleLogout(String user_openid, int user_id, String role_id, String role_name, int role_level, String server_id, String server_name, int vip, int yuanbao, String create_time, String logout_time) {
		final CabbageSDKACHV gamedata = new CabbageSDKACHV();
		gamedata.setOpenUID(user_openid);
		gamedata.setUser_id(user_id);
		gamedata.setRoleId(role_id);
		gamedata.setRoleName(role_name);
		gamedata.setLevel(role_level);
		gamedata.setServerID(server_id);
		gamedata.setServerName(server_name);
		gamedata.setVip(vip);
		gamedata.setYuanbao(yuanbao);
		gamedata.setRoleCTime(create_time);
		gamedata.setDataType(5);	// 角色登出
		gamedata.setLogoutTime(logout_time);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().submitACHV(gamedata);
			}
		});
	}

	/**
	 * 申请授权
	 *
	 * @param permission  申请的权限
	 */
	public void Authorize(final String permission, final boolean preGrantAll) {
		// Requests one permission through XXPermissions on the UI thread. The outcome is shown
		// only as a toast and is not reported to the game. The "never" flag marks a permanent
		// denial that must be granted in settings.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XXPermissions.with(MainActivity.this)
						.permission(permission)
						.request(new OnPermissionCallback() {

							@Override
							public void onGranted(List<String> permissions, boolean all) {
								toast("获取权限成功");
							}

							@Override
							public void onDenied(List<String> permissions, boolean never) {
								if (never) {
									toast("被永久拒绝授权，请手动授予权限");
								} else {
									toast("获取权限失败");
								}
							}
						});
			}
		});

	}

	/**
	 * Finishes the activity and then ends the process with both killProcess on its own pid and
	 * System.exit, so nothing of the game survives.
	 */
	public void QuitGameApp() {
		Log.i(TAG, "CabbageSDK QuitApp()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	}
	
	/**
	 * Unlike the other SDK wrappers, this is not posted to the UI thread; it runs on the caller's
	 * thread.
	 */
	public void Verify() {
		Log.i(TAG, "CabbageSDK Verify()");
		CabbageSDK.getsInst().verify(this);
	}
	
	/**
	 * On API 26 and above, installing needs the "install unknown apps" permission. When it is
	 * already held the install starts at once; otherwise it is requested, and the install is
	 * attempted whether it is granted or denied. Below API 26 the install starts directly.
	 */
	public void ApkReinstallActive(String path) {
		//安装具体的apk
		mInstallApkPath = path;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
			if (haveInstallPermission) {
				ReallyInstallApk();
				return;
			}
			//申请安装未知应用的权限
			XXPermissions.with(this)
					.permission(Permission.REQUEST_INSTALL_PACKAGES)
					.request(new OnPermissionCallback() {
						@Override
						public void onGranted(List<String> permissions, boolean all) {
							toast("获取安装下载包的权限成功");
							ReallyInstallApk();
						}

						@Override
						public void onDenied(List<String> permissions, boolean never) {
							if (never) {
								toast("被永久拒绝授权，请手动授予安装下载包的权限");
							} else {
								toast("获取安装下载包的权限失败");
							}
							ReallyInstallApk();
						}
					});
		} else {
			ReallyInstallApk();
			return;
		}
	}

	private void toast(final String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns quietly if the file is missing. The content URI uses authority packageName +
	 * ".fileprovider", so the file must lie under a path that this provider exposes, or
	 * getUriForFile throws and the catch below only prints it.
	 */
	private void ReallyInstallApk() {
		//安装具体的apk
		File apkFile = new File(mInstallApkPath);
		if (!apkFile.exists()) {
			return;
		}

		try {
			Intent i = new Intent("android.intent.action.VIEW");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory("android.intent.category.DEFAULT");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", apkFile);
			i.setDataAndType(contentUri, "application/vnd.android.package-archive");

			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan of installed applications for an exact package-name match. On Android 11 and
	 * above, the list holds only packages visible to this app. The loop over running processes
	 * only logs their names and does not affect the result.
	 */
	public boolean IsInstalled(String package_name) {
		final PackageManager packageManager = getPackageManager();//获取packagemanager
		List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(0);
		boolean bInstalled = false;
		for (ApplicationInfo apps : applicationInfos) {
			if (package_name.equals(apps.packageName)) {
				bInstalled = true;
				break;
			}
		}

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		for (int i = 0; i < processInfos.size(); i++) {
			Log.i(TAG, processInfos.get(i).processName);//打印运行中的进程名
		}
		return bInstalled;
	}

	/**
	 * Returns "" when the package lookup fails. A key absent from the meta-data returns null,
	 * since Bundle.getString gives null for missing keys.
	 */
	public String ReadMetaDataFromApplication(String metaKeyName) {
		try{
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String metaData = appInfo.metaData.getString(metaKeyName);
			Log.i(TAG, "readMetaDataFromApplication" + metaKeyName + metaData);
			return metaData;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The string is parsed as the whole URI, so callers must pass the "tel:" form. ACTION_CALL
	 * needs the CALL_PHONE permission.
	 */
	public void CallPhone(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse(phone));
		startActivity(intent);
	}

	public void OpenQQ(String url) {
		// The toast appears only when neither client package is installed.
		if (!IsInstalled("com.tencent.qqlite") && !IsInstalled("com.tencent.mobileqq")) {
			Toast.makeText(this, "抱歉！请先安装QQ!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any failure to start the viewer, such as no matching handler, is swallowed without
		// feedback.
		try {
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {

		}
	}

    /**
     * 获取刘海屏相关信息
     *
     */
	public String NotchScreen() {
		// Returns "enabled#left#top#right#bottom". Without a notch this is "false#0#0#0#0". With a
		// safe area of left 0, top 80, right 1080, bottom 2340 it is "true#0#80#1080#2340".
		boolean result = NotchTools.getFullScreenTools().isNotchEnable(this);

		int LEFT = 0;
		int TOP = 0;
		int RIGHT = 0;
		int BOTTOM = 0;

		if (result) {
			Rect safeArea = NotchTools.getFullScreenTools().getSafeArea(this);
			LEFT = safeArea.left;
			TOP = safeArea.top;
			RIGHT = safeArea.right;
			BOTTOM = safeArea.bottom;
		}

		String str = result + "#" + LEFT + "#" + TOP + "#" + RIGHT + "#" + BOTTOM;
		Log.i(TAG, str);
		return str;
	}

	public boolean EnableLocalNotification() {
		return NotifyAlarm.isNotificationOpen(this);
	}

	public void RequestLocalNotification() {
		// Opens notification settings for channel "default_id" only when notifications are off.
		if (NotifyAlarm.isNotificationOpen(this)) {
			return;
		}

		NotifyAlarm.goToNotificationSettings("default_id", this);
	}

	public void SetLocalNotification(int fire_time, String title, String content, boolean start_next_day) {
		Log.i(TAG, "SetLocalNotification:" + title + "," + content);
		// fire_time is in seconds. Multiplying by 1000L keeps the arithmetic in long, so 3,000,000
		// seconds becomes 3,000,000,000 ms rather than overflowing int.
		NotifyAlarm.setNotifyAlarm(this, 1000L * fire_time, title, content, start_next_day);
	}

	public void ClearLocalNotification() {
		NotifyAlarm.clearAll(this);
	}

	public void OpenUrlInApp(String url, String btn_flag) {
		// The target activity receives the URL and the button flag as the extras "url" and "type".
		Intent i = new Intent(this, MainWebViewActivity.class);
		i.putExtra("url", url);
		i.putExtra("type", btn_flag);
		startActivity(i);
	}

	public void OpenServiceCenter(final String projectId, final String appkey, String user_openid, String server_id,
								  String server_name, String role_id, String role_name,
								  String role_level, final String role_photo,
								  final String total_recharge) {

		try {
			// A non-numeric level throws NumberFormatException; the empty catch then drops the
			// request, so no customer-service call is made. Only six role fields are set on the
			// data object.
			int role_lv = Integer.parseInt(role_level);

			final CabbageSDKACHV gamedata = new CabbageSDKACHV(); //游戏数据体
			gamedata.setOpenUID(user_openid);
			gamedata.setRoleId(role_id);
			gamedata.setRoleName(role_name);
			gamedata.setLevel(role_lv);
			gamedata.setServerID(server_id);
			gamedata.setServerName(server_name);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CabbageSDK.getsInst().customerServices(projectId,  appkey, role_photo, total_recharge, gamedata);
				}
			});
		} catch (Exception e) {

		}

	}    

	public void ForceUpdateGame() {
		Log.i(TAG, "CabbageSDK ForceUpdateGame()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CabbageSDK.getsInst().updateGame();
			}
		});
	}

	/**
	 * Available bytes on the data partition. On any failure it returns Long.MAX_VALUE, so a failed
	 * query reads as unlimited space.
	 */
	public static long GetFreeDiskSpace() {
		try {
			return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
		} catch (Throwable e) {
			Log.e(TAG, e.getLocalizedMessage());
			return Long.MAX_VALUE;
		}
	}
	
	public void SaveImageToAlbum(String filename, String folder) {
		// Posted to the UI thread because the permission request and toasts below need it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CheckSaveImageToAlbum(filename, folder);
			}
		});
	}

	private void CheckSaveImageToAlbum(final String filename, final String folder) {
		// An empty name is rejected before any permission prompt, and the game is not notified.
		if (TextUtils.isEmpty(filename)) {
			Log.e(TAG, "filePath is null");
			return;
		}
		
		// On denial only a toast is shown; no SAVE_IMAGE result is sent to the game.
		if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
			ReallySaveImageToAlbum(filename, folder);
		} else {
			XXPermissions.with(this)
					.permission(Permission.WRITE_EXTERNAL_STORAGE)
					.request(new OnPermissionCallback() {
						@Override
						public void onGranted(List<String> permissions, boolean all) {
							toast("获取写外部存储文件的权限成功");
							ReallySaveImageToAlbum(filename, folder);
						}

						@Override
						public void onDenied(List<String> permissions, boolean never) {
							if (never) {
								toast("被永久拒绝授权，请手动授予写外部存储文件的权限");
							} else {
								toast("获取写外部存储文件的权限失败");
							}
						}
					});
		}
	}
	
	/**
	 * Decodes the source image through the FileProvider, checks the extension, then writes it to
	 * Pictures/folder. On API 29+ it writes through a MediaStore entry; below that it writes
	 * directly to the public directory. Each path ends with "SAVE_IMAGE_SUCCESS#1" or
	 * "SAVE_IMAGE_FAIL#1" sent to the game.
	 */
	private boolean ReallySaveImageToAlbum(final String filename, final String folder) {
		File fileTemp = new File(filename);
		Uri contentUriTemp = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileTemp);

		ContentResolver localContentResolver = this.getContentResolver();
		Bitmap bitmapData = null;	//图片数据
		try (InputStream imageStream = localContentResolver.openInputStream(contentUriTemp)) {
			bitmapData = BitmapFactory.decodeStream(imageStream);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bitmapData == null) {
			Log.e(TAG, "bitmapData is null, File Path="+filename);
			UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
			return false;
		}
			
		// Applied to the whole path. "/sdcard/shot" (index -1) fails here, while "/a.dir/shot"
		// passes this check and is rejected by the extension switch instead.
		if (filename.lastIndexOf(".") <= 0) {
			Log.e(TAG, "fileName must be end width'.jpg' or ‘.png’");
			UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
			return false;
		}

		String bitmapName = FileUtils.getFileNameFromPath(filename);
		String extension = FileUtils.getFileExtension(bitmapName);
		// Upper-casing makes "shot.jpg" and "shot.JPG" both match "JPG". "jpeg" and an empty
		// extension fall to the default case and fail.
		if(!TextUtils.isEmpty(extension)){
			extension = extension.toUpperCase();
		}
		Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.PNG;
		String mimeType = "image/png";
		switch (extension){
			case "JPG":
				bitmapFormat = Bitmap.CompressFormat.JPEG;
				mimeType = "image/jpeg";
				break;
			case "PNG":
				bitmapFormat = Bitmap.CompressFormat.PNG;
				mimeType = "image/png";
				break;
			default:
				Log.e(TAG, "fileName must be end width'.jpg' or ‘.png’");
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;

		}

		// 安卓10以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, bitmapName);
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
			Uri insertUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (insertUri == null) {
				Log.e(TAG, "error at ContentResolver.insert");
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;
			}
			try (OutputStream outputStream = localContentResolver.openOutputStream(insertUri)) {
				// Quality 100 applies to JPEG; the PNG encoder is lossless and ignores it.
				bitmapData.compress(bitmapFormat, 100, outputStream);
				// The source file is deleted only after a successful write.
				localContentResolver.delete(contentUriTemp, null, null);
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_SUCCESS#1");
			} catch (IOException e) {
				e.printStackTrace();
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;
			}
			return true;
		} else { // 安卓10以下
			// Below API 29, the file is written straight into the public Pictures directory, which
			// relies on the storage permission checked in CheckSaveImageToAlbum.
			File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
			if (!directory.exists() && !directory.mkdirs()) {
				Log.e(TAG, "can`t mkdirs");
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;
			}
			File imageFile = new File(directory, bitmapName);
			// Deletes any existing file of the same name so the new image replaces it.
			if (imageFile.exists()) {
				imageFile.delete();
			}
			try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
				bitmapData.compress(bitmapFormat, 100, outputStream);
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;
			}
			//通知媒体库扫描新图片
			MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()},
					null, null);
			localContentResolver.delete(contentUriTemp, null, null);
			UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_SUCCESS#1");
			return true;
		}
	}

	public void AgreementPrivacy() {
	}

	public String GeTuiClientId() {
		return "";
	}
}

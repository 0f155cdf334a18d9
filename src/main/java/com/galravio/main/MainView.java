/*
 * Runs the app's main screen, a paged ScrollLayout. Page 0 is a fixed grid of function tiles, and
 * the pages after it hold saved report tiles, six per page, with an add tile last. On creation it
 * loads vehicle groups and then vehicles through the shared NomalServerAsyncTask callback chain,
 * or for a vehicle login goes straight to the center service. Center status and position messages
 * arrive on centerHandler, which is registered under key 5. Position records carrying alarm text
 * raise per-device, per-type alarms that mark the alarm tile, extend the static warminfo and queue
 * sounds or notifications. After the center connects, a worker thread compares the installed
 * version with one read from an update page and may prompt the user.
 */
package com.galravio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galravio.adapter.MyGridViewAdapter;
import com.galravio.baobiao.BaoBiaoActivity;
import com.galravio.baobiao.BaoBiaoItemActivity;
import com.galravio.bean.GridViewBean;
import com.galravio.handler.Handlerhelp;
import com.galravio.history.HistoryFindActivity;
import com.galravio.main.dbhelp.BaoBiaoProvider;
import com.galravio.main.menu.MenuData;
import com.galravio.main.panel.MyDialog;
import com.galravio.main.panel.OnViewChangeListener;
import com.galravio.main.panel.ScrollLayout;
import com.galravio.model.NomalServerAsyncTask;
import com.galravio.model.NomalServerImpl;
import com.galravio.model.SouceModel;
import com.galravio.model.center.FieldSet_Center;
import com.galravio.model.center.Position_Center;
import com.galravio.model.center.SendData_Center;
import com.galravio.tool.InitpopupWindow;
import com.galravio.tool.LoginSaveTools;
import com.galravio.tool.ShortCut;
import com.galravio.vehcile.VehcileListActivity;
import com.galravio.vehcile.warn.VehWarnActivity;
import com.common.bsj.zjt.R;
import com.mapcenter.baiduMapV3;
import com.mc.tools.StreamTools;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements OnViewChangeListener so that page swipes update the page indicator and isMain, and
 * NomalServerImpl so that the shared server task reports each load step back to this activity.
 */
@SuppressLint("NewApi")
public class MainView extends Activity implements View.OnClickListener,
		OnViewChangeListener, NomalServerImpl {
	/* 抽屉控件 */
	ScrollLayout scroll;
	/* 跑马 */
	TranslateAnimation right;
	TranslateAnimation left;
	/* page页 */
	TextView tv_page;
	/**
	 * The page indicator animations are loaded lazily by setCurPage and reused on every later
	 * call.
	 */
	Animation pageAnimation_in;
	Animation pageAnimation_out;
	Animation pageTurnAnimation;
	/* 度量 */
	private DisplayMetrics display;
	/**
	 * Set from the resource display metrics in onCreate and exposed statically; they stay 0 until
	 * this activity has been created.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/* 弹窗 */
	LayoutInflater inflater;
	/* 主页控件 */
	GridView mainGridView;
	MyGridViewAdapter mainGridViewApapter;
	/**
	 * Main tiles by position. refreshGridData replaces entries 0, 2 and 3 in place, so the order
	 * built in initMainView must keep the center, vehicle list and alarm tiles at those indexes.
	 */
	List<GridViewBean> mainList;
	/* 主页判断变量 */
	private Boolean isMain = true;
	/* 报表 */
	BaoBiaoProvider dbHelp;
	/* dialog */
	Dialog dialog_progress;
	/**
	 * The message line inside dialog_progress; the load steps and center steps rewrite it to show
	 * progress.
	 */
	TextView dialog_text;
	private PopupWindow pw;
	private InitpopupWindow init;
	private SouceModel soucemodel;
	SendData_Center sendData_Center;

	ImageView runImage;

	/**
	 * Static so other classes can post to it; any message makes it reload the six alarm mute
	 * flags.
	 */
	public static Handler warnSetHandler;
	private Handler centerHandler;
	private String[] dat;
	private int numMessages;

	/**
	 * The order matters here. soucemodel must be set before initScrollView reads isLoginByVeh, and
	 * the progress dialog must exist before the handlers use dialog_text. centerHandler must be
	 * registered before the load chain or the center start that reports into it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// From API 10 on, this lifts every StrictMode thread check for the main thread, so disk or
		// network calls made there are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);

		// The Application object is also the shared model; it holds the login mode, center state,
		// vehicle set and server tasks.
		soucemodel = (SouceModel) getApplication();

		showProgressDialog();

		init = new InitpopupWindow(MainView.this);

		initScrollView();
		// Each alarm type's mute flag lives in its own preference file under a short key. remaind
		// also holds the update-reminder opt-out and an optional updateUrl.
		remaind = getSharedPreferences("remaind", MODE_PRIVATE);
		votageDrop = getSharedPreferences("votageDrop", MODE_PRIVATE);
		votageLow = getSharedPreferences("votageLow", MODE_PRIVATE);
		lineRoad = getSharedPreferences("lineRoad", MODE_PRIVATE);
		limiteSpeed = getSharedPreferences("limiteSpeed", MODE_PRIVATE);
		robWarm = getSharedPreferences("robWarm", MODE_PRIVATE);
		avoidRemove = getSharedPreferences("avoidRemove", MODE_PRIVATE);
		warnSetHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A true flag mutes that alarm type, because the checks in case 109 only run while
				// the flag is false.
				vp = votageDrop.getBoolean("vp", false);
				votlow = votageLow.getBoolean("vl", false);
				lineroad = lineRoad.getBoolean("lr", false);
				limitespeed = limiteSpeed.getBoolean("ls", false);
				robwarm = robWarm.getBoolean("lw", false);
				avoidremove = avoidRemove.getBoolean("ar", false);
			}

		};

		centerHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 107 means the center connected. The tile is marked as connected, and the update
				// check starts on a worker thread because it does blocking HTTP.
				case 107:
					dialog_text.setText(R.string.center_connect_suc);
					dialog_progress.dismiss();
					soucemodel.centerType = SouceModel.CenterType.ConneSuc;
					refreshGridData(0, R.string.center_suc, null, false);
					new Thread(new Runnable() {

						@Override
						public void run() {
							String data = loginByClientGet();
							String version = getVersion(MainView.this);
							if (version != null) {
								// Dots and then any other non-digit are stripped, so a versionName
								// of 2.1.0 becomes 210. At most nine digits are accepted so
								// parseInt cannot overflow; otherwise the field keeps its earlier
								// value, 0 at first.
								version = version.replaceAll("\\.", "")
										.replaceAll("[^0-9]", "");
								if (version.matches("\\d{1,9}")) {
									oldVersoion = Integer.parseInt(version);
								}
							}
							// The server version goes through the same reduction: 2.1.1 becomes
							// 211, and 211 > 210 triggers the prompt.
							if (data != null) {
								data = data.replaceAll("\\.", "").replaceAll(
										"[^0-9]", "");
								if (data.matches("\\d{1,9}")) {
									newVersoion = Integer.parseInt(data);
								}
							}
							if (newVersoion > oldVersoion) {
								// 提醒更新
								boolean bl = remaind.getBoolean("remaind", false);
								if (bl) {
								} else {
									// The dialog must be shown on the main thread, so the worker
									// only posts message 0 to updateHandler.
									updateHandler.sendEmptyMessage(0);
								}

							}

						}
					}).start();
					break;
				// 108 means the center failed. The center server is dismissed and the error dialog
				// offers to retry, open login or close.
				case 108:
					dialog_text.setText(R.string.center_connect_error);
					dialog_progress.dismiss();

					refreshGridData(0, R.string.center_error, null, true);

					soucemodel.dismissCenterServer();
					showCenterErrorDialog();
					break;
				// 109 is a position record. Alarms are only examined when the model's center
				// warning list is non-empty and this record is flagged as a warning; an empty list
				// instead resets the alarm tile.
				case 109:
					FieldSet_Center fc = (FieldSet_Center) msg.obj;
					Position_Center pc = (Position_Center) fc.FieldContext;

					if (fc != null && pc != null) {
						if (soucemodel.center_Warn.size() > 0 && pc.isWarn) {
							data = pc.warn_State;
							if (data != null) {
								// Each of the six alarm blocks below follows one pattern. If its
								// type is not muted and warn_State contains its phrase (here main
								// power loss), the device ip is checked against that type's set.
								// An empty set, or an ip not yet in it, adds the ip, appends the
								// phrase to warminfo, marks the alarm tile and queues a sound. An
								// ip already present only logs. Nothing in this class removes set
								// entries, so each device alarms once per type while the activity
								// lives.
								if (vp == false) {
									if (data.contains("主电源掉电")) {
										String ip = pc.ip;
										Iterator<String> iterator = vpSet
												.iterator();
										// 如果已经存在设备号的话，则判定为二次报警
										if (!iterator.hasNext()) {
											Log.d("1128", "主电源掉电：第一次");
											// 添加设备号
											vpSet.add(ip);
											warminfo += ("主电源掉电" + "," + "\n");
											refreshGridData(3, 0, "报警 ", true);
											handlerWarn
													.sendEmptyMessage(WARN);
										} else {
											// 包含设备号的话
											if (vpSet.contains(ip)) {

												Log.d("1128",
														"主电源掉电：IP相等");

											} else {
												Log.d("1128",
														"主电源掉电：第N次");
												vpSet.add(ip);
												warminfo += ("主电源掉电" + "," + "\n");
												refreshGridData(3, 0, "报警 ",
														true);
												handlerWarn
														.sendEmptyMessage(WARN);

											}
										}

									}
								}
								// Low voltage alarm, with the same per-ip rule using votlowSet.
								if (votlow == false) {
									// 电压过低报警
									if (data.contains("电压过低")) {
										String ip = pc.ip;
										Iterator<String> iterator = votlowSet
												.iterator();
										// 如果已经存在设备号的话，则判定为二次报警
										if (!iterator.hasNext()) {
											Log.d("1128", "电压过低：第一次");
											// 添加设备号
											votlowSet.add(ip);
											warminfo += ("电压过低" + "," + "\n");
											refreshGridData(3, 0, "报警 ", true);
											handlerWarn
													.sendEmptyMessage(WARN);
										} else {
											// 包含设备号的话
											if (votlowSet.contains(ip)) {

												Log.d("1128",
														"电压过低：IP相等");
											} else {
												Log.d("1128",
														"电压过低：第N次");
												votlowSet.add(ip);
												warminfo += ("电压过低" + "," + "\n");
												refreshGridData(3, 0, "报警 ",
														true);
												handlerWarn
														.sendEmptyMessage(WARN);
											}
										}
									}
								}
								// Antenna open-circuit alarm, with the same per-ip rule using
								// lineroadSet.
								if (lineroad == false) {
									// 天线开路报警
									if (data.contains("天线开路")) {
										String ip = pc.ip;
										Iterator<String> iterator = lineroadSet
												.iterator();
										// 如果已经存在设备号的话，则判定为二次报警
										if (!iterator.hasNext()) {
											Log.d("1128", "天线开路:第一次");
											// 添加设备号
											lineroadSet.add(ip);
											warminfo += ("天线开路" + "," + "\n");
											refreshGridData(3, 0, "报警 ", true);
											handlerWarn
													.sendEmptyMessage(WARN);
										} else {
											// 包含设备号的话
											if (lineroadSet.contains(ip)) {

												Log.d("1128", "天线开路:IP相等");

											} else {
												Log.d("1128", "天线开路:第N次");
												lineroadSet.add(ip);
												warminfo += ("天线开路" + "," + "\n");
												refreshGridData(3, 0, "报警 ",
														true);
												handlerWarn
														.sendEmptyMessage(WARN);
											}
										}

									}
								}
								// Speeding alarm, with the same per-ip rule using limitespeedSet.
								if (limitespeed == false) {
									if (data.contains("超速报警")) {
										String ip = pc.ip;
										Iterator<String> iterator = limitespeedSet
												.iterator();
										// 如果已经存在设备号的话，则判定为二次报警
										if (!iterator.hasNext()) {
											Log.d("1128", "电压过低：第一次");
											// 添加设备号
											limitespeedSet.add(ip);
											warminfo += ("超速报警" + ","+ "\n");
											refreshGridData(3, 0, "报警 ", true);
											handlerWarn
													.sendEmptyMessage(WARN);
										} else {
											// 包含设备号的话
											if (limitespeedSet.contains(ip)) {

												Log.d("1128",
														"电压过低：IP相等");

											} else {
												Log.d("1128",
														"电压过低:第N次");
												limitespeedSet.add(ip);
												warminfo += ("超速报警" + "," + "\n");
												refreshGridData(3, 0, "报警 ",
														true);
												handlerWarn
														.sendEmptyMessage(WARN);
											}
										}
									}
								}
									// Robbery alarm, with the same per-ip rule using robwarmSet.
									if (robwarm == false) {
										if (data.contains("劫警报警")) {
											String ip = pc.ip;
											Iterator<String> iterator = robwarmSet
													.iterator();
											// 如果已经存在设备号的话，则判定为二次报警
											if (!iterator.hasNext()) {
												Log.d("1128", "劫警报警:第一次");
												// 添加设备号
												robwarmSet.add(ip);
												warminfo += ("劫警报警" + ","
														+ "\n");
												refreshGridData(3, 0, "报警 ",
														true);
												handlerWarn
														.sendEmptyMessage(WARN);
											} else {
												// 包含设备号的话
												if (robwarmSet.contains(ip)) {

													Log.d("1128",
															"劫警报警:IP相等");
												} else {

													Log.d("1128",
															"劫警报警:第N次");
													robwarmSet.add(ip);
													warminfo += ("劫警报警" + "," + "\n");
													refreshGridData(3, 0,
															"报警 ", true);
													handlerWarn
															.sendEmptyMessage(WARN);
												}
											}

										}
									}
									// The anti-removal alarm raises a notification instead of a
									// sound.
									if (avoidremove == false) {
										if (data.contains("防拆除报警")) {
											String ip = pc.ip;
											Iterator<String> iterator = avoidRemoveSet
													.iterator();
											// 如果已经存在设备号的话，则判定为二次报警
											if (!iterator.hasNext()) {
												Log.d("1128", "防拆除报警:第一次");
												// 添加设备号
												avoidRemoveSet.add(ip);
												warminfo += ("防拆除报警" + "," + "\n");
												refreshGridData(3, 0, "报警 ",
														true);
												// The first anti-removal alarm builds builder and
												// manager. The else branch below can only run once
												// the set is non-empty, which happens only after
												// this call, so both fields are set by then.
												creatNotification();
											} else {
												// 包含设备号的话
												if (avoidRemoveSet.contains(ip)) {

													Log.d("1128", "防拆除报警:IP相等");
												} else {

													Log.d("1128", "防拆除报警:第N次");
													avoidRemoveSet.add(ip);
													warminfo += ("防拆除报警" + ","
															+ "\n");
													refreshGridData(3, 0,
															"报警 ", true);

													// Reuses notification id 1, so a later alarm
													// replaces the shown notification instead of adding
													// another.
													builder.setContentText("防拆除报警");
													manager.notify(1,
															builder.build());

												}
											}

										}
								}
							} else if (soucemodel.center_Warn.size() == 0) {
								// With no center warnings, the tile shows the no-alarm text and
								// loses its warning state.
								refreshGridData(3, 0, "无报警车辆", false);
							}
						}
					}
					break;
				// 123 means a network error. Both servers are dismissed, and the center tile shows
				// the error state.
				case 123:
					dialog_progress.dismiss();
					soucemodel.dismissNomalServer();
					soucemodel.dismissCenterServer();
					refreshGridData(0, R.string.center_error, null, true);
					Toast.makeText(MainView.this, R.string.network_error, 1500)
							.show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Key 5 is the same HandlerType value that openCenter passes to the center service.
		Handlerhelp.instance.saveHandler(5, centerHandler);

		soucemodel.addActivity(this);

		// A null sendData_Center means no center session exists yet. Team logins first load groups
		// and vehicles, while vehicle logins connect at once.
		if (soucemodel.sendData_Center == null) {
			if (!soucemodel.isLoginByVeh) {
				sendVehTeamData();
			} else {
				openCenter(false);
			}
		}

	}

	/**
	 * Message 0 shows the update dialog. Message 1 opens the download url in a viewer, but only if
	 * loginByClientGet kept one.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				update();
			}
			if (msg.what == 1) {
				if (url != null) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				}
			}
		}
	};

	/**
	 * Builds the update prompt from force, which loginByClientGet sets. A value of 1 hides the
	 * opt-out checkbox and offers only Update; any other non-empty value adds a Not now button.
	 * Buttons are added only when force is non-empty.
	 */
	public void update() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainView.this);
		dialog.setTitle("提示:");
		dialog.setMessage("发现新版本是否更新?");
		View roomView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		checkbox = (CheckBox) roomView.findViewById(R.id.ckeckbox);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox writes remaind at once on every change, before any button is
				// pressed.
				if (isChecked) {
					SharedPreferences.Editor edit = remaind.edit();// 获取编辑器
					edit.putBoolean("remaind", true);
					edit.commit();// 提交修改
				} else {
					SharedPreferences.Editor edit = remaind.edit();// 获取编辑器
					edit.putBoolean("remaind", false);
					edit.commit();// 提交修改
				}
			}
		});
		if (!"".equals(force)) {
			if (force.equals("1")) {
				checkbox.setVisibility(View.GONE);
				dialog.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateHandler.sendEmptyMessage(1);
							}
						}).create();
			} else {
				dialog.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateHandler.sendEmptyMessage(1);
							}
						}).setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
			}
		}
		dialog.setView(roomView);
		// Back presses and outside touches do not close this dialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	int width = 0;
	private MediaPlayer media;
	private int oldVersoion;
	private int newVersoion;

	/**
	 * Fetches the update page from updateUrl in remaind, or from a built-in default, and returns
	 * its version field. The body text between <address> and </address> is split on commas. Field
	 * 0 goes to force, field 1 is returned, and field 2 becomes url only when its host equals the
	 * fetched page's host. For example, 1,2.1.1,<link on the same host> gives force 1, returns
	 * 2.1.1 and keeps the link. Missing tags, fewer than three fields or any I/O error end in the
	 * catch and return null.
	 */
	public String loginByClientGet() {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		String path = remaind.getString("updateUrl", "http://203.0.113.10:8138/");
		HttpGet httpGet = new HttpGet(path);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statesCode = httpResponse.getStatusLine().getStatusCode();
			// Only a 200 status is read; any other status leaves result null.
			if (statesCode == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				result = StreamTools.readFromStream(is);
				if (result != null) {
					String content = result.substring(
							result.indexOf("<address>") + 9,
							result.indexOf("</address>"));
					if (content != null && content.length() > 0) {
						String[] items = content.split(",");
						force = items[0];
						result = items[1];
						// A link on another host is dropped, leaving url null so that
						// updateHandler's message 1 opens nothing.
						url = Uri.parse(path).getHost().equals(Uri.parse(items[2]).getHost()) ? items[2] : null;
						return result;

					}
				}

			}

		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit, including the early returns, so the client's connections are
			// always shut down.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// 获得本机版本号
	public String getVersion(Context context) {
		String versonName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versonName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versonName;
	}

	// 提示音
	private void shouter() {
		if (media != null) {
			media.release();
			media = null;
		}
		media = MediaPlayer.create(getApplicationContext(), R.raw.alarmsound);
		media.start();
		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (media != null) {
					media.release();
					media = null;
				}
			}
		});
	}

	/**
	 * 
	 * @param title
	 *            报警标题
	 * @param info
	 *            报警信息
	 */
	public void warmNotifycation(String title, String info) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.earth_title)
				.setContentTitle("报警通知:" + title).setContentText(info);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(this, VehWarnActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		mNotificationManager.notify(0, mBuilder
				.build());
		mBuilder.setAutoCancel(true);
	}

	// 初始化抽屉
	void initScrollView() {
		scroll = (ScrollLayout) findViewById(R.id.ScrollLayout);
		scroll.setPageListener(this);
		// Clearing first stops pages from being duplicated if this method runs again.
		scroll.removeAllViews();
		initMainView();
		if (!soucemodel.isLoginByVeh) {
			initbaoBiaoView();
		}
		initRunImage(); /* 运行图片 */
		setCurPage(0);
	}

	// 跑马
	void initRunImage() {
		runImage = (ImageView) findViewById(R.id.run_image);
		right = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		left = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		right.setDuration(25000);
		left.setDuration(25000);
		right.setFillAfter(true);
		left.setFillAfter(true);
		right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				runImage.startAnimation(left);

			}
		});
		left.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				runImage.startAnimation(right);

			}
		});
		runImage.startAnimation(right);
	}

	// 设置页数
	public void setCurPage(final int page) {
		if (tv_page == null) {
			tv_page = (TextView) findViewById(R.id.tv_page);
		}
		if (pageAnimation_in == null) {
			pageAnimation_in = AnimationUtils.loadAnimation(MainView.this,
					R.anim.scale_in);
		}
		if (pageAnimation_out == null) {
			pageAnimation_out = AnimationUtils.loadAnimation(MainView.this,
					R.anim.scale_out);
		}
		pageAnimation_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_page.setText((page + 1) + "/" + scroll.getCountPages());
				tv_page.startAnimation(pageAnimation_out);
			}
		});
		tv_page.startAnimation(pageAnimation_in);
	}

	// 初始化主页
	void initMainView() {
		if (inflater == null) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.gridview, null);
		scroll.addView(view);
		mainGridView = (GridView) view.findViewById(R.id.gridView);
		mainGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除item默认的点击效果
		if (!soucemodel.isLoginByVeh) {
			mainList = new ArrayList<GridViewBean>();
			mainList.add(new GridViewBean(R.drawable.main_center,
					R.string.center_connectting));
			mainList.add(new GridViewBean(R.drawable.main_history,
					R.string.main_history));
			mainList.add(new GridViewBean(R.drawable.main_vehlist,
					R.string.main_vehcile, null));
			if (!soucemodel.isLoginByVeh) {
				mainList.add(new GridViewBean(R.drawable.main_warn,
						R.string.main_warn, ""));
			}

			mainList.add(new GridViewBean(R.drawable.main_map, R.string.main_map));

			mainList.add(new GridViewBean(R.drawable.main_set,
					R.string.main_system));

		} else {
			mainList = new ArrayList<GridViewBean>();
			mainList.add(new GridViewBean(R.drawable.main_center,
					R.string.center_connectting));
			mainList.add(new GridViewBean(R.drawable.main_history,
					R.string.main_history));
			mainList.add(new GridViewBean(R.drawable.main_vehlist,
					R.string.main_vehcile, null));
			if (!soucemodel.isLoginByVeh) {
				mainList.add(new GridViewBean(R.drawable.main_map, R.string.main_map));
			}

			mainList.add(new GridViewBean(R.drawable.main_warn,
					R.string.main_warn, ""));

			mainList.add(new GridViewBean(R.drawable.main_set, R.string.main_system));
			
		}
		mainGridViewApapter = new MyGridViewAdapter(MainView.this, mainList, 0);
		mainGridViewApapter.setDisplay(display);
		// Tile width depends on the grid's measured width, which is 0 until layout. So the adapter
		// is attached on the first global layout pass, and the listener removes itself so it runs
		// once. A 720-pixel grid gives tiles 356 pixels wide.
		ViewTreeObserver vto = mainGridView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				Log.e("ViewTreeObserver", "removeOnGlobalLayoutListener...............");
				mainGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mainGridViewApapter.width = (mainGridView.getWidth() / 2) - 4;
				mainGridView.setAdapter(mainGridViewApapter);
			}
		});
		mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (soucemodel.isLoginByVeh) {
					setMainClickItemForVehLogin(position);
				} else {
					setMainClickItem(position);
				}
			}
		});
	}

	/**
	 * Replaces one main tile with a fresh bean. Index 0 is the center tile, using textID and the
	 * warn state. Index 2 is the vehicle list, with info as its extra text. Index 3 is the alarm
	 * tile, with info and the warn state. textID is not used for 2 and 3, which is why callers
	 * pass 0 there. Any other index only re-notifies the adapter.
	 */
	private void refreshGridData(int index, int textID, String info,
			boolean isWarn) {
		if (mainList != null) {
			if (index == 0) {
				mainList.remove(0);
				mainList.add(0, new GridViewBean(R.drawable.main_center,
						textID, null, isWarn));
			} else if (index == 2) {
				mainList.remove(2);
				mainList.add(2, new GridViewBean(R.drawable.main_vehlist,
						R.string.main_vehcile, info));
			} else if (index == 3) {
				mainList.remove(3);
				mainList.add(3, new GridViewBean(R.drawable.main_warn,
						R.string.main_warn, info, isWarn));
			}
			if (mainGridViewApapter != null) {
				mainGridViewApapter.list = mainList;
				mainGridViewApapter.notifyDataSetChanged();
			}
		}
	}

	// 初始化报表
	void initbaoBiaoView() {
		if (dbHelp == null) {
			dbHelp = new BaoBiaoProvider(MainView.this);
		}
		List<GridViewBean> list = new ArrayList<GridViewBean>();
		List<int[]> listRes = dbHelp.GetBaoBiaoData();
		if (listRes.size() > 0) {
			for (int x = 0; x < listRes.size(); x++) {
				list.add(new GridViewBean(listRes.get(x)[1], listRes.get(x)[0],
						listRes.get(x)[2], true));
			}
		}
		// 添加按钮
		list.add(new GridViewBean(R.drawable.main_add,
				R.string.main_baobiao_add, -1, false));

		int count = list.size() / 6;
		int rsize = list.size() % 6;

		for (int i = 0; i < count; i++) {
			addBaoBiaoView(list.subList(i * 6, (i + 1) * 6));
		}

		if (rsize != 0) {
			addBaoBiaoView(list.subList(count * 6, (count * 6) + rsize));
		}
	}

	/**
	 * Adds one report page. As on the main grid, the adapter is attached after the first layout,
	 * with tiles half the grid width minus 4.
	 */
	@SuppressWarnings("deprecation")
	private void addBaoBiaoView(List<GridViewBean> list) {
		if (inflater == null) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.gridview, null);
		scroll.addView(view);
		final GridView baiBiaoGridView = (GridView) view
				.findViewById(R.id.gridView);
		baiBiaoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除item默认的点击效果
		final MyGridViewAdapter baobiaoAdapter = new MyGridViewAdapter(
				MainView.this, list, 0);
		baobiaoAdapter.setDisplay(display);
		ViewTreeObserver vto = mainGridView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				baiBiaoGridView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				baobiaoAdapter.width = (baiBiaoGridView.getWidth() / 2) - 4;
				baiBiaoGridView.setAdapter(baobiaoAdapter);
			}
		});
		baiBiaoGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						// The report type is read back from the item view's tag under the
						// main_baobiao key and parsed as an int; -1 marks the add tile.
						setBaoBiaoClickItem(Integer.parseInt(itemView.getTag(
								R.string.main_baobiao).toString()), position);
					}
				});
	}

	// 获取车辆分组
	void sendVehTeamData() {
		if (dialog_progress != null && !dialog_progress.isShowing()) {
			dialog_progress.show();
		}
		if (dialog_text != null) {
			dialog_text.setText(R.string.loadingTeam);
		}

		if (soucemodel != null) {
			if (soucemodel.nomalServerAsyncTask == null) {
				soucemodel.nomalServerAsyncTask = new NomalServerAsyncTask(
						MainView.this, this, false);
				soucemodel.nomalServerAsyncTask.execute("");
			}
			soucemodel.nomalServerAsyncTask.setNomalServerImpl(this);
			soucemodel.nomalServerAsyncTask.onSendData(5L,
					new String[] { String.valueOf(soucemodel.iUserID) });
		}
	}

	// 获取车辆
	void sendVehcileData() {
		if (dialog_progress != null && !dialog_progress.isShowing()) {
			dialog_progress.show();
		}
		if (dialog_text != null) {
			dialog_text.setText(R.string.loadingVehcile);
		}

		if (soucemodel != null) {
			if (soucemodel.nomalServerAsyncTask == null) {
				soucemodel.nomalServerAsyncTask = new NomalServerAsyncTask(
						MainView.this, this, false);
				soucemodel.nomalServerAsyncTask.execute("");
			}
			soucemodel.nomalServerAsyncTask.setNomalServerImpl(this);
			soucemodel.nomalServerAsyncTask.onSendData(145L,
					new String[] { String.valueOf(soucemodel.iUserID) });
		}
	}

	// 设置点击事件
	void setMainClickItem(int position) {
		Intent in = new Intent();
		switch (position) {
		case 0:
			switch (soucemodel.centerType) {
			case ConneFail:
				openCenter(false);
				refreshGridData(0, R.string.center_connectting, null, false);
				break;
			case ConneSuc:
				soucemodel.dismissCenterServer();
				refreshGridData(0, R.string.center_connect_close, null, true);
				break;
			default:
				break;
			}
			break;
		case 1:
			in.setClass(MainView.this, HistoryFindActivity.class);
			startActivity(in);
			break;
		case 2:
			in.setClass(MainView.this, VehcileListActivity.class);
			// Opened with request 0; a RESULT_OK whose tag is vehicle brings the user back to page
			// 1.
			startActivityForResult(in, 0);
			break;
		case 5:
			in.setClass(MainView.this, MenuActivity.class);
			in.putExtra("flag", MenuData.SystemType);
			startActivity(in);
			break;
		case 4:
			baiduMapV3.isShowAll = true;
			in.setClass(MainView.this, baiduMapV3.class);
			startActivity(in);
			break;
		case 3:
			// The alarm tile stops the alarm sound and clears the collected alarm text before it
			// opens the alarm list.
			if (media != null) {
				media.release();
			}
			name = "";
			warminfo = "";
			in.setClass(MainView.this, VehWarnActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	// 车辆登录时的点击事件
	void setMainClickItemForVehLogin(int position) {
		Intent in = new Intent();
		switch (position) {
		case 0:
			switch (soucemodel.centerType) {
			case ConneFail:
			case Connection:
				openCenter(false);
				refreshGridData(0, R.string.center_connectting, null, false);
				break;
			case ConneSuc:
				soucemodel.dismissCenterServer();
				refreshGridData(0, R.string.center_connect_close, null, true);
				break;
			default:
				break;
			}
			break;
		case 1:
			// A vehicle login whose plate is not linked to a user group cannot open history.
			if (soucemodel.isLoginByVeh && !soucemodel.isLoginByVehGetUserSuc) {
				Toast.makeText(MainView.this, "当前车牌未关联车组资料，请联系供应商", Toast.LENGTH_LONG)
						.show();
			} else {
				in.setClass(MainView.this, HistoryFindActivity.class);
				startActivity(in);
			}
			break;
		case 2:
			// Clears any earlier vehicle selection before the list opens.
			soucemodel.selectedVeh.clear();
			in.setClass(MainView.this, VehcileListActivity.class);
			startActivityForResult(in, 0);
			break;
		case 4:
			in.setClass(MainView.this, MenuActivity.class);
			in.putExtra("flag", MenuData.SystemType);
			startActivity(in);
			break;
		case 3:
			in.setClass(MainView.this, VehWarnActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	// 报表点击事件
	void setBaoBiaoClickItem(int baobiaoType, int position) {
		Intent in = new Intent();
		if (baobiaoType == -1) {
			in.setClass(MainView.this, BaoBiaoItemActivity.class);
			startActivityForResult(in, 1);
		} else {
			in.setClass(MainView.this, BaoBiaoActivity.class);
			in.putExtra("Type", baobiaoType);
			startActivity(in);
		}
	}

	// 显示进度dialog
	void showProgressDialog() {
		MyDialog.Builder dialogBuilder = new MyDialog.Builder(MainView.this);
		View view = getView(R.layout.dialog_progress);
		dialogBuilder.setContentView(view);
		dialog_progress = dialogBuilder.create();
		dialog_text = (TextView) view.findViewById(R.id.dialog_progress_text);
		dialog_text.setText(R.string.loading);

		dialog_progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (soucemodel.centerType == SouceModel.CenterType.NotConnected) {
					soucemodel.dismissNomalServer();
					showReconLoginDialog();
				} else {
					soucemodel.dismissCenterServer();
					refreshGridData(0, R.string.center_error, null, true);
				}
			}
		});
	}

	// View填充
	View getView(int resId) {
		return this.getLayoutInflater().inflate(resId, null);
	}

	// 打开长连接
	void openCenter(Boolean isReconn) {
		// The dialog text only changes when this call shows the dialog; callers that already show
		// it set their own text.
		if (dialog_progress != null && !dialog_progress.isShowing()) {
			dialog_progress.show();
			dialog_text.setText(R.string.center_connect_loading);
		}

		Intent in = new Intent();
		in.setAction(SouceModel.CenterServerTag);
		in.setPackage(getPackageName());
		stopService(in);
		in.putExtra("HandlerType", 5);
		in.putExtra("reconn", isReconn);
		startService(in);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads the alarm mute flags and redraws the center tile from the model's current state, so
	 * the tile matches the model after returning from other screens. NotConnected leaves the tile
	 * unchanged.
	 */
	@Override
	protected void onResume() {
		warnSetHandler.sendEmptyMessage(0);
		if (soucemodel != null) {
			switch (soucemodel.centerType) {
			case Connection:
				refreshGridData(0, R.string.center_connectting, null, false);
				break;
			case ConneSuc:
				refreshGridData(0, R.string.center_suc, null, false);
				break;
			case ConneFail:
				refreshGridData(0, R.string.center_error, null, true);
				break;
			default:
				break;

			}
		}
		super.onResume();
	}

	/**
	 * Only RESULT_OK is handled, and its data must carry a tag extra. Tag vehicle snaps to page 1.
	 * Any other tag returns to page 0, removes every report page after the main grid and rebuilds
	 * them from the database.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			if (data.getStringExtra("tag").equals("vehicle")) {
				scroll.snapToScreen(1);
			} else {
				scroll.snapToScreen(0);
				scroll.removeViews(1, scroll.getChildCount() - 1);
				initbaoBiaoView();
			}
			break;
		case RESULT_CANCELED:

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		if(media != null){
			media.release();
		}
		Handlerhelp.instance.removeHandler(5);
		close();
		super.onDestroy();
	}

	/**
	 * Lets the model tear down its state, then kills this process and exits the VM.
	 */
	void close() {
		soucemodel.onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Back is always consumed: on the main page it asks to exit, and on report pages it returns to
	 * the main page. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMain) {
				showExitDialog();
			} else {
				if (scroll != null) {
					scroll.snapToScreen(0);
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	private boolean limitespeed;
	private boolean vp;
	private boolean votlow;
	private boolean lineroad;
	private boolean robwarm;
	private boolean avoidremove;
	private NotificationManager manager;
	private int warnCount;
	private NotificationCompat.Builder builder;
	/**
	 * Message code for handlerWarn's sound queue.
	 */
	private final int WARN = 2156;
	private SharedPreferences limiteSpeed;
	private SharedPreferences votageDrop;
	private SharedPreferences votageLow;
	private SharedPreferences lineRoad;
	private SharedPreferences robWarm;
	private SharedPreferences avoidRemove;
	private SharedPreferences remaind;

	private boolean isFirst = true;

	private Timer timer = new Timer();
	private CheckBox checkbox;

	ShortCut sc = null;

	/**
	 * The checkbox decides whether a home-screen shortcut is created on exit: checking it creates
	 * a ShortCut, and unchecking clears it. Confirm creates the shortcut if it is missing and
	 * finishes, which ends the process through onDestroy. The other button clears the choice and
	 * only closes the dialog.
	 */
	void showExitDialog() {
		View view = getLayoutInflater().inflate(R.layout.checkbox, null);
		MyDialog.Builder dialogbuilder = new MyDialog.Builder(MainView.this);
		dialogbuilder.setTitle(R.string.queding_exit)
				.setContentView(view)
				.setPositiveButton(R.drawable.dialog_button_bg, R.string.queding,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (sc != null) {
									if (!sc.hasShortcut()) {
										sc.createShortcut();
									}
								}
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton(R.drawable.dialog_button_bg, R.string.exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								sc = null;
								dialog.dismiss();
							}
						});
		Dialog dialog = dialogbuilder.create();
		dialog.show();

		CheckBox dialog_box = (CheckBox) view
				.findViewById(R.id.dialog_checkBox);
		dialog_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							sc = new ShortCut(MainView.this);
						else
							sc = null;
					}
				});
	}

	// 服务器连接失败dialog
	void showCenterErrorDialog() {
		MyDialog.Builder dialogBuilder = new MyDialog.Builder(MainView.this);
		dialogBuilder
				.setTitle(R.string.tishi)
				.setMessage(R.string.center_connect_error)
				.setPositiveButton(R.drawable.dialog_button_bg,
						R.string.center_connect,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								openCenter(false);
								dialog.dismiss();
							}
						})
				.setNeutralButton(R.drawable.dialog_button_bg,
						R.string.map_set,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent in = new Intent(MainView.this,
										LoginActivity.class);
								in.putExtra("Login", "true");
								startActivity(in);
							}
						})
				.setNegativeButton(R.drawable.dialog_button_bg, R.string.exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialogBuilder.create().show();
	}

	/**
	 * A modal notice after a failed load. Home, search and back are swallowed, so only the confirm
	 * button, which finishes this activity, closes it.
	 */
	void showReconLoginDialog() {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		};

		MyDialog.Builder dialogBuilder = new MyDialog.Builder(MainView.this);
		dialogBuilder.setTitle(R.string.tishi)
				.setMessage("数据加载失败，请退出重新登录")
				.setPositiveButton(R.drawable.dialog_button_bg,
						R.string.queding, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});

		MyDialog dialog = dialogBuilder.create();
		dialog.setOnKeyListener(keyListener);
		dialog.show();

	}

	/**
	 * A popup that edits the center ip and port in slot 2 of LoginSaveTools, saves them and
	 * reconnects. Saved values are prefilled only when exactly two are stored, and an empty port
	 * is saved as 0.
	 */
	@SuppressWarnings("unused")
	void setSystemIpPort() {
		LayoutInflater inflater = (LayoutInflater) MainView.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vw = inflater.inflate(R.layout.login_menu, null);
		pw = init.initPopup(vw);
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		pw.setBackgroundDrawable(MainView.this.getResources().getDrawable(
				R.drawable.rounded_corners_text));

		Button ok_b = (Button) vw.findViewById(R.id.login_menu_saveb);
		ok_b.setText(R.string.center_connect);

		final EditText ipText = (EditText) vw.findViewById(R.id.login_menu_ip);
		final EditText portText = (EditText) vw
				.findViewById(R.id.login_menu_port);

		List<String> list = new LoginSaveTools(MainView.this).getIpPort(2);
		if (list != null && list.size() == 2) {
			String ip = list.get(0).trim();
			int port = Integer.parseInt(list.get(1).trim());
			ipText.setText(ip);
			portText.setText(port + "");
		}

		ok_b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ip = ipText.getText().toString();
				String port = portText.getText().toString();
				if (ip != null && port != null) {
					if (port.equals("")) {
						port = "0";
					}

					new LoginSaveTools(MainView.this).saveIpPort(2, ip,
							Integer.parseInt(port));
					openCenter(false);
				}

				pw.dismiss();
			}
		});
		// Shown centered over the main grid unless it is already showing.
		if (pw != null && !pw.isShowing()) {
			pw.showAtLocation(mainGridView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Called by the ScrollLayout on every page change; only page 0 counts as the main page for the
	 * back key.
	 */
	@Override
	public void OnViewChange(int view) {
		if (view == 0)
			isMain = true;
		else
			isMain = false;
		setCurPage(view);
	}

	/**
	 * Steps of the load chain. 103 means groups loaded, so vehicles are requested next. 105 means
	 * vehicles loaded: the model is marked loaded, the normal server is closed, tile 2 shows the
	 * vehicle count and the center starts. 104 and 106 end in the relogin dialog.
	 */
	@Override
	public void NomalServerCallback(int type, Object obj) {
		switch (type) {
		case 103:
			sendVehcileData();
			break;
		case 105:
			if (dialog_text != null) {
				dialog_text.setText(R.string.loadingVehcileSucced);
			}
			soucemodel.isLoad = true;
			soucemodel.dismissNomalServer();
			refreshGridData(2, 0, soucemodel.vehSet.size() + "", false);
			openCenter(false);
			if (dialog_text != null) {
				dialog_text.setText(R.string.center_connect_loading);
			}
			break;
		case 104:
		case 106:
			showReconLoginDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Uptime at which the last queued alarm sound is due to play.
	 */
	private long shoutAt;
	/**
	 * Spaces queued alarm sounds at least 500 ms apart. Each WARN schedules shouter at the later
	 * of now and the previous slot, plus 500. Three WARNs at uptime 1000 play at 1500, 2000 and
	 * 2500, and one arriving at 5000 plays at 5500. uptimeMillis matches postAtTime's time base.
	 */
	private Handler handlerWarn = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARN:
				warnCount++;
				Log.d("1128", warnCount + "次");
				shoutAt = Math.max(shoutAt, SystemClock.uptimeMillis()) + 500;
				postAtTime(new Runnable() {
					public void run() {
						shouter();
					}
				}, shoutAt);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * For each alarm type, the device ips already alarmed; case 109 reads and fills these sets.
	 */
	private HashSet<String> vpSet = new HashSet<String>();
	/**
	 * The last warn_State text that case 109 examined.
	 */
	private String data;
	private boolean isSchedule = false;
	private HashSet<String> votlowSet = new HashSet<String>();
	private HashSet<String> lineroadSet = new HashSet<String>();
	private HashSet<String> limitespeedSet = new HashSet<String>();
	private HashSet<String> robwarmSet = new HashSet<String>();

	/**
	 * Builds the anti-removal notification with the default sound and auto-cancel, keeps builder
	 * and manager for later alarms, and posts it as id 1.
	 */
	private void creatNotification() {
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.earth_title).setContentTitle("报警信息")
				.setContentText("防拆除报警").setDefaults(
						android.app.Notification.DEFAULT_SOUND)
				.setAutoCancel(true);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(1, builder.build());

	}

	private HashSet<String> avoidRemoveSet = new HashSet<String>();
	/**
	 * Download link from the update page; it stays null unless its host matched.
	 */
	private String url;
	/**
	 * Force flag from the update page. It starts empty, so update() adds no buttons until a value
	 * has been read.
	 */
	private String force = "";

	/**
	 * Formats the current wall-clock time as year-month-day and hour:minute:second.
	 */
	private String showTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	/**
	 * Static and public so other classes can read them. warminfo collects one entry per raised
	 * alarm, each ending with a comma and a newline. Both are reset when the team-login alarm tile
	 * opens the alarm list.
	 */
	public static String name = "";
	public static String warminfo = "";

}

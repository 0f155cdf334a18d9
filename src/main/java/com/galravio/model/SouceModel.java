/*
 * Application-wide state shared by the activities, the query task and the centre connection. It
 * holds login results, teams, vehicles, the user's selection, and the latest positions and
 * warnings by device number. The two dismiss methods close the query task and the centre thread.
 * onTerminate calls both and finishes every registered activity.
 */
package com.galravio.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galravio.bean.VehBean;
import com.galravio.model.center.CenterService;
import com.galravio.model.center.Position_Center;
import com.galravio.model.center.SendData_Center;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* 全局数据: 登录用户、车组、车辆、中心连接 */
public class SouceModel extends Application {
	public enum CenterType {
		NotConnected, Connection, ConneSuc, ConneFail
	}

	/* 中心服务的 action */
	public static final String CenterServerTag = "com.galravio.center.CenterServer";

	public CenterType centerType = CenterType.NotConnected;
	public int iUserID;
	public boolean isLoginByVeh;
	public boolean isLoginByVehGetUserSuc;
	public boolean isLoad;
	/* 车组: 编号 -> 名称 */
	public Map<String, String> teams = new HashMap<String, String>();
	/**
	 * VehBean defines no equals, so the set keeps each object by identity; insertion order decides
	 * which vehicle is first.
	 */
	public Set<VehBean> vehSet = new LinkedHashSet<VehBean>();
	/**
	 * The last element counts as the current selection.
	 */
	public List<VehBean> selectedVeh = new ArrayList<VehBean>();
	/* 设备号 -> 最新位置 / 最新报警 */
	public Map<String, Position_Center> positions = new LinkedHashMap<String, Position_Center>();
	public Map<String, Position_Center> center_Warn = new LinkedHashMap<String, Position_Center>();
	public NomalServerAsyncTask nomalServerAsyncTask;
	public SendData_Center sendData_Center;
	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public VehBean getVeh(String deviceNo) {
		for (VehBean veh : vehSet) {
			// Linear scan: the first vehicle with that device number wins, or null if none
			// matches.
			if (veh.deviceNo.equals(deviceNo)) {
				return veh;
			}
		}
		return null;
	}

	public void dismissNomalServer() {
		if (nomalServerAsyncTask != null) {
			nomalServerAsyncTask.close();
			nomalServerAsyncTask = null;
		}
	}

	public void dismissCenterServer() {
		if (sendData_Center != null) {
			sendData_Center.close();
			sendData_Center = null;
		}
		// Marked as failed even when no connection was open.
		centerType = CenterType.ConneFail;
		stopService(new Intent(this, CenterService.class));
	}

	@Override
	public void onTerminate() {
		dismissNomalServer();
		dismissCenterServer();
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		super.onTerminate();
	}
}

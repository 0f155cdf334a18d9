/*
 * Lists each entry of the application's positions map as plate and time, then latitude, longitude
 * and speed, using the device ip when no vehicle matches.
 */
package com.mapcenter;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.galravio.bean.VehBean;
import com.galravio.model.SouceModel;
import com.galravio.model.center.Position_Center;

import java.util.ArrayList;
import java.util.List;

/*
 * 地图的替身 (stand-in for the map): 没有可用的地图 SDK, 此界面只列出中心上报的每辆车的最新位置.
 * isShowAll: 由主页打开时置 true, 此时载入全部车辆的位置.
 */
public class baiduMapV3 extends ListActivity {
	/**
	 * The flag is static, so it must be set before the launch it should affect. onCreate clears
	 * it, so only that one launch loads rows; any later launch, including a recreation, shows an
	 * empty list.
	 */
	public static boolean isShowAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		if (isShowAll) {
			isShowAll = false;
			SouceModel model = (SouceModel) getApplication();
			for (Position_Center pc : model.positions.values()) {
				VehBean veh = model.getVeh(pc.ip);
				rows.add((veh != null ? veh.plate : pc.ip) + "  " + pc.time + "\n" + pc.lat
						+ ", " + pc.lng + "  " + pc.speed + " km/h");
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}

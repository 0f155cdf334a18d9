/*
 * Builds a read-only list once, in onCreate, from the values of the application's center_Warn map;
 * the list is not refreshed while the screen stays open.
 */
package com.galravio.vehcile.warn;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.galravio.bean.VehBean;
import com.galravio.model.SouceModel;
import com.galravio.model.center.Position_Center;

import java.util.ArrayList;
import java.util.List;

/* 报警车辆: 车牌、报警内容、时间 */
public class VehWarnActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SouceModel model = (SouceModel) getApplication();
		List<String> rows = new ArrayList<String>();
		for (Position_Center pc : model.center_Warn.values()) {
			VehBean veh = model.getVeh(pc.ip);
			// A device with no known vehicle falls back to its ip, so ip "8003" with no match
			// shows "8003", two spaces, the alarm text, a newline and the time.
			rows.add((veh != null ? veh.plate : pc.ip) + "  " + pc.warn_State + "\n" + pc.time);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}

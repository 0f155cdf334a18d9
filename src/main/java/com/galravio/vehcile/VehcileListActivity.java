/*
 * Lists the application's vehicles as plate and team name. Tapping a row appends that vehicle to
 * the application's selectedVeh and finishes with RESULT_OK.
 */
package com.galravio.vehcile;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galravio.bean.VehBean;
import com.galravio.model.SouceModel;

import java.util.ArrayList;
import java.util.List;

/* 车辆列表: 选中的车辆加入 selectedVeh, 返回 tag = "vehicle" */
public class VehcileListActivity extends ListActivity {
	private SouceModel model;
	private List<VehBean> vehs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = (SouceModel) getApplication();
		// The set is copied once into a list, so a row's position indexes the same vehicle later
		// in onListItemClick; row order follows the set's iteration order.
		vehs = new ArrayList<VehBean>(model.vehSet);
		List<String> rows = new ArrayList<String>();
		for (VehBean veh : vehs) {
			String team = model.teams.get(veh.teamId);
			// A vehicle whose teamId has no team shows its plate followed by two spaces and
			// nothing else.
			rows.add(veh.plate + "  " + (team != null ? team : ""));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		model.selectedVeh.add(vehs.get(position));
		setResult(RESULT_OK, new Intent().putExtra("tag", "vehicle"));
		finish();
	}
}

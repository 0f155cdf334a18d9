/*
 * Queries one vehicle's recorded positions between two times and shows them as list rows. onCreate
 * picks the vehicle through getVeh and closes at once if there is none. The button validates both
 * times and sends command 7 with the device number on a one-shot NomalServerAsyncTask. Its
 * callback turns each returned row into a Position_Center and hands the list to getRows.
 * Subclasses change the screen by overriding getVeh and getRows.
 */
package com.galravio.history;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.common.bsj.zjt.R;
import com.galravio.bean.VehBean;
import com.galravio.model.NomalServerAsyncTask;
import com.galravio.model.NomalServerImpl;
import com.galravio.model.SouceModel;
import com.galravio.model.center.Position_Center;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* 历史轨迹: 一辆车 (选中的, 否则第一辆) 在一段时间内的位置 (cmd 7) */
public class HistoryFindActivity extends ListActivity implements NomalServerImpl {
	protected SouceModel model;
	protected VehBean veh;
	private EditText fromText;
	private EditText toText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = (SouceModel) getApplication();
		veh = getVeh();
		if (veh == null) {
			Toast.makeText(this, R.string.select_vehicle, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.query);
		setTitle(veh.plate);
		fromText = (EditText) findViewById(R.id.query_from);
		toText = (EditText) findViewById(R.id.query_to);
		Date now = new Date();
		// The range defaults to today, from midnight up to now.
		fromText.setText(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(now));
		toText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		findViewById(R.id.query_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				query();
			}
		});
	}

	/**
	 * The most recently selected vehicle wins; otherwise the first vehicle in vehSet's insertion
	 * order is used.
	 */
	protected VehBean getVeh() {
		if (!model.selectedVeh.isEmpty()) {
			return model.selectedVeh.get(model.selectedVeh.size() - 1);
		}
		return model.vehSet.isEmpty() ? null : model.vehSet.iterator().next();
	}

	void query() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Strict parsing rejects values such as month 13 instead of rolling them over; formatting
		// the parsed Date again sends the text in the exact pattern.
		format.setLenient(false);
		String from, to;
		try {
			from = format.format(format.parse(fromText.getText().toString().trim()));
			to = format.format(format.parse(toText.getText().toString().trim()));
		} catch (ParseException e) {
			Toast.makeText(this, R.string.time_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// true closes the connection after this single reply; the request below is queued and
		// waits for the background loop to take it.
		NomalServerAsyncTask task = new NomalServerAsyncTask(this, this, true);
		task.execute("");
		task.onSendData(7L, new String[] { veh.deviceNo, from, to });
	}

	@SuppressWarnings("unchecked")
	@Override
	public void NomalServerCallback(int type, Object obj) {
		// null means the connection or reply failed, unlike an empty list, which means no records.
		if (obj == null) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		List<Position_Center> list = new ArrayList<Position_Center>();
		for (String[] row : (List<String[]>) obj) {
			// Each row starts at index 0 with time, latitude, longitude, speed and optional
			// warning text.
			list.add(new Position_Center(veh.deviceNo, row, 0));
		}
		List<String> rows = getRows(list);
		if (rows.isEmpty()) {
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
		// The adapter is set even when empty so a previous result is cleared.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	protected List<String> getRows(List<Position_Center> list) {
		List<String> rows = new ArrayList<String>();
		for (Position_Center pc : list) {
			rows.add(pc.time + "  " + pc.speed + " km/h  " + pc.warn_State + "\n" + pc.lat + ", "
					+ pc.lng);
		}
		return rows;
	}
}

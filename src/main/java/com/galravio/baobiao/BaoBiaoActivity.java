/*
 * Reuses the history query screen for reports, replacing its vehicle rule and the way returned
 * positions become list rows, chosen by the "Type" extra.
 */
package com.galravio.baobiao;

import android.location.Location;

import com.common.bsj.zjt.R;
import com.galravio.bean.VehBean;
import com.galravio.history.HistoryFindActivity;
import com.galravio.main.dbhelp.BaoBiaoProvider;
import com.galravio.model.center.Position_Center;

import java.util.ArrayList;
import java.util.List;

/* 报表 ("Type"): 选中车辆在一段时间内的里程或报警记录 */
public class BaoBiaoActivity extends HistoryFindActivity {

	@Override
	protected VehBean getVeh() {
		// Unlike the base rule there is no fallback to the first vehicle: with nothing selected
		// this returns null, so the base onCreate shows a toast and closes.
		return model.selectedVeh.isEmpty() ? null : super.getVeh();
	}

	@Override
	protected List<String> getRows(List<Position_Center> list) {
		List<String> rows = new ArrayList<String>();
		// A missing extra reads as 0, which is not MILEAGE, so it takes the warning branch.
		if (getIntent().getIntExtra("Type", 0) == BaoBiaoProvider.MILEAGE) {
			float[] meters = new float[1];
			double km = 0;
			// Sums straight-line distances between consecutive points: points 300 m and then 700 m
			// apart give 1.0 km. A single point yields a 0 km row and an empty list yields none.
			for (int i = 1; i < list.size(); i++) {
				Position_Center a = list.get(i - 1), b = list.get(i);
				Location.distanceBetween(a.lat, a.lng, b.lat, b.lng, meters);
				km += meters[0] / 1000;
			}
			if (!list.isEmpty()) {
				rows.add(getString(R.string.mileage, km));
			}
		} else {
			for (Position_Center pc : list) {
				if (pc.isWarn) {
					rows.add(pc.time + "  " + pc.warn_State);
				}
			}
		}
		return rows;
	}
}

/*
 * Stores which report types the user has added in a one-column SQLite table and maps the stored
 * codes back to TYPES entries for display.
 */
package com.galravio.main.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.bsj.zjt.R;

import java.util.ArrayList;
import java.util.List;

/* 用户添加的报表类型 */
public class BaoBiaoProvider extends SQLiteOpenHelper {
	public static final int MILEAGE = 1;
	public static final int WARN = 2;
	/* 报表类型: {名称, 图标, 类型} */
	public static final int[][] TYPES = {
			{ R.string.baobiao_mileage, R.drawable.baobiao_mileage, MILEAGE },
			{ R.string.baobiao_warn, R.drawable.baobiao_warn, WARN } };

	public BaoBiaoProvider(Context context) {
		super(context, "baobiao.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type is the primary key, so each type can be stored only once.
		db.execSQL("CREATE TABLE baobiao (type INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/* 已添加的报表, 每项 {名称, 图标, 类型} */
	public List<int[]> GetBaoBiaoData() {
		List<int[]> list = new ArrayList<int[]>();
		Cursor cursor = getReadableDatabase().query("baobiao", new String[] { "type" },
				null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			// Returns the TYPES arrays themselves, skipping stored codes with no entry; callers
			// rely on this identity for contains.
			for (int[] type : TYPES) {
				if (type[2] == cursor.getInt(0)) {
					list.add(type);
				}
			}
		}
		cursor.close();
		return list;
	}

	public void addBaoBiao(int type) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		// A duplicate type breaks the primary key; insert reports that by returning -1 rather than
		// throwing, so the table is unchanged.
		getWritableDatabase().insert("baobiao", null, values);
	}
}

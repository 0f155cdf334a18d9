package com.galravio.model.center;

/* 一条位置记录; ip 为设备号, warn_State 为报警文字 (多个以 "|" 分隔) */
public class Position_Center {
	public String ip;
	public String time;
	public double lat;
	public double lng;
	public String speed;
	public boolean isWarn;
	public String warn_State;

	/* fields 自 from 起依次为 时间,纬度,经度,速度,报警 */
	public Position_Center(String ip, String[] fields, int from) {
		this.ip = ip;
		time = fields[from];
		lat = Double.parseDouble(fields[from + 1]);
		lng = Double.parseDouble(fields[from + 2]);
		speed = fields[from + 3];
		warn_State = fields.length > from + 4 ? fields[from + 4] : "";
		isWarn = warn_State.length() > 0;
	}
}

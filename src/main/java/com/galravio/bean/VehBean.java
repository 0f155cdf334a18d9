package com.galravio.bean;

/* 车辆: 编号、车牌、设备号、车组 */
public class VehBean {
	public String id;
	public String plate;
	public String deviceNo;
	public String teamId;

	/* fields 自 from 起依次为 编号,车牌,设备号,车组 */
	public VehBean(String[] fields, int from) {
		id = fields[from];
		plate = fields[from + 1];
		deviceNo = fields[from + 2];
		teamId = fields[from + 3];
	}
}

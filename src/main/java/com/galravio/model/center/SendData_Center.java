/*
 * Thread holding the centre connection. It connects to the stored address of type 2, sends the
 * vehicles' device numbers, then reads positions until the stream ends. Each position is applied
 * on the Handler's thread, updating positions and center_Warn before message 109, so listeners see
 * the new maps. close silences further status messages.
 */
package com.galravio.model.center;

import android.os.Handler;

import com.galravio.bean.VehBean;
import com.galravio.model.SouceModel;
import com.galravio.tool.LoginSaveTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/*
 * 中心连接: 发送车辆设备号 "d1,d2,..." 一行, 之后逐行接收 "设备号,时间,纬度,经度,速度,报警".
 * 通知 Handler: 107 已连接, 108 连接失败, 109 一条位置 (FieldSet_Center), 123 连接中断.
 */
public class SendData_Center extends Thread {
	private SouceModel model;
	private Handler handler;
	private volatile Socket socket;
	private volatile boolean closed;

	public SendData_Center(SouceModel model, Handler handler) {
		this.model = model;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			List<String> ipPort = new LoginSaveTools(model).getIpPort(2);
			socket = new Socket(ipPort.get(0), Integer.parseInt(ipPort.get(1)));
		} catch (Exception e) {
			report(108);
			return;
		}
		report(107);
		try {
			StringBuilder devices = new StringBuilder();
			for (VehBean veh : model.vehSet) {
				// Comma-joined, so two vehicles give "A1,B2"; an empty set sends a bare newline.
				devices.append(devices.length() > 0 ? "," : "").append(veh.deviceNo);
			}
			OutputStream out = socket.getOutputStream();
			out.write((devices + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.split(",", -1);
				// Field 0 is the device number; the position fields start at 1.
				final Position_Center pc = new Position_Center(fields[0], fields, 1);
				handler.post(new Runnable() {
					public void run() {
						model.positions.put(pc.ip, pc);
						if (pc.isWarn) {
							model.center_Warn.put(pc.ip, pc);
						}
						// Sent after the maps are updated, from the same thread.
						handler.obtainMessage(109, new FieldSet_Center(pc)).sendToTarget();
					}
				});
			}
		} catch (IOException e) {
		}
		// Sent when the stream ends or reading fails.
		report(123);
	}

	private void report(int what) {
		// After close, no 108 or 123 is sent for the shutdown it causes.
		if (!closed) {
			handler.sendEmptyMessage(what);
		}
	}

	public void close() {
		closed = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}
}

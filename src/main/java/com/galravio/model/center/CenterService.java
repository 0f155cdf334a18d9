/*
 * Starts the centre connection thread in SouceModel and gives it the Handler saved in Handlerhelp
 * under the "HandlerType" extra (default 5). It offers no binding.
 */
package com.galravio.model.center;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galravio.handler.Handlerhelp;
import com.galravio.model.SouceModel;

/* 中心长连接服务: "HandlerType" 为接收消息的 Handler, "reconn" 为 true 时保留已有连接 */
public class CenterService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SouceModel model = (SouceModel) getApplication();
		// A fresh start replaces any old connection; "reconn" keeps a live one.
		if (!intent.getBooleanExtra("reconn", false) || model.sendData_Center == null) {
			if (model.sendData_Center != null) {
				// Closed first so the old thread's reports are silenced before the new one starts.
				model.sendData_Center.close();
			}
			model.centerType = SouceModel.CenterType.Connection;
			// A Handler must already be saved under that type, because the thread posts everything
			// through it.
			model.sendData_Center = new SendData_Center(model,
					Handlerhelp.instance.getHandler(intent.getIntExtra("HandlerType", 5)));
			model.sendData_Center.start();
		}
		// The service is not restarted after being killed, so intent is never null here.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Signs in with a user name and password, or with a plate when the checkbox is ticked, through a
 * one-shot query request, then opens MainView. Both setting paths share one popup for editing a
 * server address. LoginSaveTools stores it under type 1 for the query server and type 2 for the
 * centre server. When opened with "Login" = "true", the popup opens by itself for the centre
 * server and the activity closes once it is saved.
 */
package com.galravio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.common.bsj.zjt.R;
import com.galravio.bean.VehBean;
import com.galravio.model.NomalServerAsyncTask;
import com.galravio.model.NomalServerImpl;
import com.galravio.model.SouceModel;
import com.galravio.tool.InitpopupWindow;
import com.galravio.tool.LoginSaveTools;

import java.util.List;

/* 登录: 用户名 (cmd 1) 或车牌 (cmd 2); 带 "Login"="true" 打开时只设置中心服务器地址 */
public class LoginActivity extends Activity implements NomalServerImpl {
	EditText userText;
	EditText pwdText;
	CheckBox byVehBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userText = (EditText) findViewById(R.id.login_user);
		pwdText = (EditText) findViewById(R.id.login_pwd);
		byVehBox = (CheckBox) findViewById(R.id.login_by_veh);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_set).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setIpPort(1);
			}
		});
		if ("true".equals(getIntent().getStringExtra("Login"))) {
			// Posted so the popup opens after the view is attached; a PopupWindow cannot be shown
			// before the activity window is ready.
			userText.post(new Runnable() {
				public void run() {
					setIpPort(2);
				}
			});
		}
	}

	void login() {
		String user = userText.getText().toString().trim();
		String pwd = pwdText.getText().toString().trim();
		if (user.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		NomalServerAsyncTask task = new NomalServerAsyncTask(this, this, true);
		task.execute("");
		// Command 2 logs in by plate and 1 by user name; the callback's type echoes the command.
		task.onSendData(byVehBox.isChecked() ? 2L : 1L, new String[] { user, pwd });
	}

	@SuppressWarnings("unchecked")
	@Override
	public void NomalServerCallback(int type, Object obj) {
		// null means the request failed; an empty list means the server refused the credentials.
		List<String[]> rows = (List<String[]>) obj;
		if (rows == null) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else if (rows.isEmpty()) {
			Toast.makeText(this, R.string.login_refused, Toast.LENGTH_SHORT).show();
		} else {
			SouceModel model = (SouceModel) getApplication();
			// The first field of the first row is the user ID.
			model.iUserID = Integer.parseInt(rows.get(0)[0]);
			model.isLoginByVeh = type == 2;
			if (model.isLoginByVeh) {
				// In plate login the same row carries the vehicle from index 1 (ID, plate, device
				// number, team), and it becomes the only vehicle.
				model.isLoginByVehGetUserSuc = model.iUserID != 0;
				model.vehSet.clear();
				model.vehSet.add(new VehBean(rows.get(0), 1));
			}
			startActivity(new Intent(this, MainView.class));
			finish();
		}
	}

	// 服务器地址设置: type 1 查询服务器, 2 中心服务器 (保存后关闭)
	void setIpPort(final int type) {
		View vw = getLayoutInflater().inflate(R.layout.login_menu, null);
		final PopupWindow pw = new InitpopupWindow(this).initPopup(vw);
		final EditText ipText = (EditText) vw.findViewById(R.id.login_menu_ip);
		final EditText portText = (EditText) vw.findViewById(R.id.login_menu_port);
		// Null when nothing is stored yet, which leaves both fields blank.
		List<String> list = new LoginSaveTools(this).getIpPort(type);
		if (list != null) {
			ipText.setText(list.get(0));
			portText.setText(list.get(1));
		}
		vw.findViewById(R.id.login_menu_saveb).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String port = portText.getText().toString();
				new LoginSaveTools(LoginActivity.this).saveIpPort(type, ipText.getText()
						.toString().trim(), port.length() == 0 ? 0 : Integer.parseInt(port));
				pw.dismiss();
				if (type == 2) {
					finish();
				}
			}
		});
		pw.showAtLocation(userText, Gravity.CENTER, 0, 0);
	}
}

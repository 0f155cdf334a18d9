/*
 * Sends queued text requests to the query server over one socket and returns each parsed reply to
 * the UI. onSendData turns a command and its parameters into a line and queues it. doInBackground
 * takes lines one by one, opening the socket on first use from the stored address of type 1, and
 * publishes each reply as a list of field arrays. onProgressUpdate runs on the UI thread, stores
 * teams and vehicles in SouceModel, then calls the callback. The loop stops after a failure, after
 * one reply when closeAfterReply is set, or on close.
 */
package com.galravio.model;

import android.content.Context;
import android.os.AsyncTask;

import com.galravio.bean.VehBean;
import com.galravio.tool.LoginSaveTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * 查询服务器的连接: 请求 "cmd,参数..." 一行, 应答 "cmd;行;行..." 一行, 行内字段以 "," 分隔.
 * 回调: 车组 103 成功 / 104 失败, 车辆 105 / 106, 其余命令以命令号回调, 失败时 obj 为 null.
 */
public class NomalServerAsyncTask extends AsyncTask<String, Object, Void> {
	private Context context;
	private NomalServerImpl impl;
	/* true: 收到一个应答后即断开 */
	private boolean closeAfterReply;
	private LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private volatile Socket socket;

	public NomalServerAsyncTask(Context context, NomalServerImpl impl,
			boolean closeAfterReply) {
		// The application context is kept and later cast to SouceModel, so the app's Application
		// must be that class.
		this.context = context.getApplicationContext();
		this.impl = impl;
		this.closeAfterReply = closeAfterReply;
	}

	public void setNomalServerImpl(NomalServerImpl impl) {
		this.impl = impl;
	}

	public void onSendData(long cmd, String[] params) {
		StringBuilder request = new StringBuilder().append(cmd);
		for (String param : params) {
			request.append(',').append(param);
		}
		requests.add(request.toString());
	}

	public void close() {
		// cancel(true) interrupts the thread blocked in take, which ends the loop; closing the
		// socket breaks a blocked read.
		cancel(true);
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	protected Void doInBackground(String... args) {
		BufferedReader in = null;
		Writer out = null;
		while (!isCancelled()) {
			String request;
			try {
				request = requests.take();
			} catch (InterruptedException e) {
				break;
			}
			List<String[]> rows = null;
			try {
				if (socket == null) {
					List<String> ipPort = new LoginSaveTools(context).getIpPort(1);
					socket = new Socket(ipPort.get(0), Integer.parseInt(ipPort.get(1)));
					in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				}
				out.write(request + "\n");
				out.flush();
				// A closed stream returns null here and the split throws, so it is handled as a
				// failure.
				String[] reply = in.readLine().split(";");
				rows = new ArrayList<String[]>();
				// The segment before the first ';' is skipped: "5;1,A;2,B" gives two rows, and "7"
				// alone gives an empty list rather than null.
				for (int i = 1; i < reply.length; i++) {
					// The -1 limit keeps trailing empty fields, so "a,b," yields three fields.
					rows.add(reply[i].split(",", -1));
				}
			} catch (Exception e) {
			}
			// Tagged with the request's command number.
			publishProgress(Integer.valueOf(request.split(",")[0]), rows);
			if (rows == null || closeAfterReply) {
				break;
			}
		}
		close();
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object... values) {
		int type = (Integer) values[0];
		List<String[]> rows = (List<String[]>) values[1];
		SouceModel model = (SouceModel) context;
		if (type == 5) {
			if (rows != null) {
				for (String[] row : rows) {
					model.teams.put(row[0], row[1]);
				}
			}
			// 5 becomes 103 or 104, and 145 below becomes 105 or 106.
			type = rows != null ? 103 : 104;
		} else if (type == 145) {
			if (rows != null) {
				// A successful vehicle reply replaces the whole set.
				model.vehSet.clear();
				for (String[] row : rows) {
					model.vehSet.add(new VehBean(row, 0));
				}
			}
			type = rows != null ? 105 : 106;
		}
		if (impl != null) {
			impl.NomalServerCallback(type, rows);
		}
	}
}

package com.galravio.model;

/* 查询服务器的回调, 在 UI 线程执行 */
public interface NomalServerImpl {
	void NomalServerCallback(int type, Object obj);
}

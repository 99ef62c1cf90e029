package com.oppo.bluetooth.scoket;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SocketOperation {
	
	public static int SOCKET_ACTION_SUCCESS = 0;
	public static int SOCKET_CONNECT_FAILED = -1;
	public static int SOCKET_DISCONNECT_FAILED = -2;
	/**
	 * 设置目标对象
	 * @param obj 目标设备
	 * @return 设置结果
	 */
	abstract boolean setTarget(Object obj);
	
	/**
	 * 连接目标设备
	 * @return 成功返回SOCKET_ACTION_SUCCESS，失败返回SOCKET_CONNECT_FAILED
	 */
	abstract int connect();
	
	/**
	 * 获取输入流，用来读取目标设备返回的Vcard信息
	 * @return 相应的输入流
	 */
	abstract InputStream getInputStream() throws IOException;
	
	/**
	 * 获取输出流，用来发送同步命令
	 * @return 相应的输出流
	 */
	abstract OutputStream getOutputStream() throws IOException;
	
	/**
	 * 断开连接
	 * @return 成功返回SOCKET_ACTION_SUCCESS，失败返回SOCKET_DISCONNECT_FAILED
	 */
	abstract int disconnect();
	
	BluetoothSocket getSocket();
}

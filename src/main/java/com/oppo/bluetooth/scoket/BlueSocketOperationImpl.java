/*
 * Opens an RFCOMM connection to one Bluetooth device through the PBAP client service UUID, then
 * exposes the connected socket's streams for reading vCard data and sending sync commands.
 * setTarget or setBluetoothDevice must run before connect, and connect must succeed before the
 * stream getters, getSocket or disconnect are used, since they all rely on the socket that connect
 * creates.
 */
package com.oppo.bluetooth.scoket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.oppo.bluetooth.tools.LogFactory;
import com.oppo.bluetooth.tools.LogWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BlueSocketOperationImpl implements SocketOperation {
	
	private static final UUID PBAP_CLIENT = UUID.fromString("0000112f-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket mBluetoothSocket = null;
	private BluetoothDevice mBluetoothDevice = null;
	
	private LogWriter logWriter = LogFactory.getLogWriter();
	
	public BluetoothDevice getBluetoothDevice() {
		return mBluetoothDevice;
	}

	public void setBluetoothDevice(BluetoothDevice mBluetoothDevice) {
		this.mBluetoothDevice = mBluetoothDevice;
	}

	
	@Override
	public int connect() {
		// Starts as failure, so a null device returns SOCKET_CONNECT_FAILED without any connection
		// attempt.
		int flag = SOCKET_CONNECT_FAILED;
		try {
			if (mBluetoothDevice != null) {
				// Discovery is cancelled first because an ongoing scan slows an RFCOMM connect.
				BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				//close bluetooth discover
				ba.cancelDiscovery();
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(PBAP_CLIENT);
				// Blocks until the link is up; an IOException here maps to SOCKET_CONNECT_FAILED.
				mBluetoothSocket.connect();
				flag = SOCKET_ACTION_SUCCESS;
			}
		} catch (IOException e) {
			flag = SOCKET_CONNECT_FAILED;
			e.printStackTrace();
			logWriter.writerLog(e.getMessage(), Log.DEBUG);
		}
		
		return flag;
	}

	@Override
	public int disconnect() {
		int flag = SOCKET_ACTION_SUCCESS;
		try {
			mBluetoothSocket.close();
		} catch (IOException e) {
			logWriter.writerLog(e.getMessage(), Log.DEBUG);
			flag = SOCKET_DISCONNECT_FAILED;
		}
		return flag;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		
		return mBluetoothSocket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return  mBluetoothSocket.getOutputStream();
	}

	@Override
	public boolean setTarget(Object obj) {
		setBluetoothDevice((BluetoothDevice) obj);
		return false;
	}

	@Override
	public BluetoothSocket getSocket() {
		return mBluetoothSocket;
	}
	
	

}

/*
 * Guide screen that switches Bluetooth on if needed, opens the device list from the next button,
 * and on back switches Bluetooth off again when it was off at launch. The launch state is saved
 * only on a fresh create, so recreating the activity keeps the first value rather than the state
 * this screen forced.
 */
package com.oppo.bluetooth.pbapclient;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class PbapMainActivity extends Activity 
{
	private String BLUETOOTH_STATE = "bluetooth_state";
	private boolean bluetoothFlag;
	private static final String BLUETOOTH_STATE_FLAG = "bluetooth.state.flag";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		
		// Remember whether Bluetooth was on at launch so it can be restored on exit
		if (savedInstanceState == null) {
			SharedPreferences lastState = getSharedPreferences(BLUETOOTH_STATE_FLAG, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = lastState.edit();
			editor.putBoolean(BLUETOOTH_STATE, BluetoothAdapter.getDefaultAdapter().isEnabled());
			editor.commit();
		}
		
		// Must run after the state is saved, otherwise the stored value would reflect the enable
		// request below.
		initView();
	}
	
	private void initView()
	{
		findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(PbapMainActivity.this, DeviceListActivity.class);
				startActivity(intent);
			}
		});
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) 
		{
			bluetoothFlag = false;
			BluetoothAdapter.getDefaultAdapter().enable();
		}else{
			bluetoothFlag = true;
		}
		
		
	}
	
	@Override
	public void onBackPressed() 
	{
		SharedPreferences lastState = getSharedPreferences(BLUETOOTH_STATE_FLAG, Activity.MODE_PRIVATE);
		// With nothing saved this defaults to false, so back then disables Bluetooth.
		boolean lastBluetoothState = lastState.getBoolean(BLUETOOTH_STATE, false);
		if (!lastBluetoothState) 
		{
			BluetoothAdapter.getDefaultAdapter().disable();
		}
		
		super.onBackPressed();
	}
}

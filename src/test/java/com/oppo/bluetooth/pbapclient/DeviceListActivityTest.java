/*
 * Robolectric test of the Bluetooth device list. It builds the activity with the adapter on, feeds
 * it found-device and adapter-state broadcasts, and reads back the rows, the scan button and the
 * header spinner. Each broadcast is followed by idling the main looper, so the activity's
 * receivers have run before the next assertion.
 */
package com.oppo.bluetooth.pbapclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.TextView;

import com.oppo.btsettings.BluetoothDeviceGroup;
import com.oppo.preference.OppoSwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device list follows the adapter and the devices found. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private DeviceListActivity activity;

    @Test
    public void listShowsFoundDevicesAndFollowsTheSwitchAndTheScanItem() {
        // Turned on before the activity is built, so the activity starts in the enabled state.
        adapter.enable();
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        OppoSwitchPreference bluetooth =
                (OppoSwitchPreference) activity.findPreference("pref_key_bluetooth_enable");
        PreferenceGroup list = (PreferenceGroup) activity.findPreference("bt_device_list");
        View scan = activity.findViewById(R.id.bt_scan);
        // With the adapter on at start, the activity has already begun discovery and shows the
        // spinner.
        assertTrue(bluetooth.isChecked());
        assertTrue(scan.isEnabled());
        assertTrue(adapter.isDiscovering());
        assertTrue(spinning(list));

        // The first address is reported twice and the second has no name, so the expected result
        // is two rows: the duplicate collapsed, the nameless device left out, in the order found.
        found(device("00:11:22:33:44:01", "Alice"));
        found(device("00:11:22:33:44:01", "Alice"));
        found(device("00:11:22:33:44:02", null));
        found(device("00:11:22:33:44:03", "Bob"));
        assertEquals(Arrays.asList("Alice", "Bob"), titles(list));
        // A new name under a known address moves that device's row to the end with its new title,
        // so the order flips.
        found(device("00:11:22:33:44:01", "Alice's new name"));
        assertEquals(Arrays.asList("Bob", "Alice's new name"), titles(list));
        assertNotNull(list.getPreference(0).getIcon());
        ((BluetoothDeviceGroup) list.getPreference(0)).setDeviceConnectTitle();
        // After setDeviceConnectTitle the first row's title is its name, a newline, then the
        // connecting string.
        assertEquals("Bob\n" + activity.getString(R.string.connecting), titles(list).get(0));

        // Position 0 is the switch. The test sends the state broadcast itself, then checks that
        // the list reacts: no rows, no spinner and the scan button disabled.
        activity.getListView().performItemClick(null, 0, 0); // the switch
        assertFalse(adapter.isEnabled());
        stateChanged(BluetoothAdapter.STATE_OFF);
        assertEquals(0, list.getPreferenceCount());
        assertFalse(spinning(list));
        assertFalse(scan.isEnabled());

        activity.getListView().performItemClick(null, 0, 0);
        assertTrue(adapter.isEnabled());
        // Discovery is canceled before STATE_ON, so isDiscovering afterwards shows that the
        // activity restarted it in response to the broadcast.
        adapter.cancelDiscovery();
        stateChanged(BluetoothAdapter.STATE_ON);
        assertTrue(scan.isEnabled());
        assertTrue(adapter.isDiscovering());
        assertTrue(spinning(list));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(spinning(list));

        // Canceled first, so the check proves that the scan click started discovery.
        adapter.cancelDiscovery();
        scan.performClick();
        assertTrue(adapter.isDiscovering());
    }

    /**
     * A device with the given address; the name may be null.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void found(BluetoothDevice device) {
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void stateChanged(int state) {
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows as the list shows them. */
    private List<String> titles(PreferenceGroup list) {
        // Each row's view is built as the list would build it, so a title includes any text
        // appended to the name.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            View row = list.getPreference(i).getView(null, activity.getListView());
            titles.add(((TextView) row.findViewById(android.R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * True when the category row's progress view is visible.
     */
    private boolean spinning(Preference category) {
        View row = category.getView(null, activity.getListView());
        return row.findViewById(R.id.scanning_progress).getVisibility() == View.VISIBLE;
    }
}

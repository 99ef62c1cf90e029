/*
 * Robolectric tests of the launcher screen. Launched with Bluetooth off, it turns Bluetooth on,
 * and Next starts DeviceListActivity. Back turns Bluetooth off again only when it was off at
 * launch.
 */
package com.oppo.bluetooth.pbapclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's guide screen and the Bluetooth state it keeps. */
@RunWith(RobolectricTestRunner.class)
public class PbapMainActivityTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Finds the launcher activity through the package manager, so the test follows whichever class
     * the manifest names, and starts it with the launch intent.
     */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    @Test
    public void guideTurnsBluetoothOnNextOpensTheListBackTurnsItOffAgain() throws Exception {
        // Off before launch, so isEnabled afterwards shows that the screen turned it on.
        adapter.disable();
        Activity guide = launch();
        assertTrue(adapter.isEnabled());

        guide.findViewById(R.id.next_button).performClick();
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Back restores the off state and finishes the screen.
        guide.onBackPressed();
        assertFalse(adapter.isEnabled());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backLeavesBluetoothOnWhenItWasOnAtLaunch() throws Exception {
        // On at launch, so back has nothing to restore.
        adapter.enable();
        launch().onBackPressed();
        assertTrue(adapter.isEnabled());
    }
}

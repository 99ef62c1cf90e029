/*
 * Launches the app's launcher activity with ContactsProviderStandIn registered for the contacts
 * authority. It then prints the activity's title and class name, followed by every text in its
 * content view. It runs as a JUnit method but asserts nothing.
 */
package com.oppo.bluetooth.pbapclient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (not a test): launches the app's launcher activity and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Registered before launch, so contacts queries the activity makes reach
        // ContactsProviderStandIn.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Walks the views depth first in child order. Clickable texts are wrapped in brackets, so a
     * clickable view showing Next prints as [Next]. Views that are neither text nor group print
     * nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println((view.isClickable() ? "[" : "") + ((TextView) view).getText()
                    + (view.isClickable() ? "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

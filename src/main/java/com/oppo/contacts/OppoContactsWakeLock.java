/*
 * Keeps a single shared wake lock for the process. acquireCpuWakeLock creates and acquires it only
 * when none is held. releaseCpuLock releases it and clears the field, so a later acquire builds a
 * new one. Both are synchronized on the class, so repeated acquires do not stack.
 */
package com.oppo.contacts;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class OppoContactsWakeLock {
  private static final String TAG = "OppoContactsWakeLock";
  private static PowerManager.WakeLock mCpuWakeLock;

  synchronized public static void acquireCpuWakeLock(Context context) {
    if (mCpuWakeLock == null) {
      PowerManager pm = (PowerManager) context
          .getSystemService(Context.POWER_SERVICE);
      // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness; ON_AFTER_RELEASE makes the
      // release reset the user activity timer.
      mCpuWakeLock = pm
          .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
              PowerManager.ON_AFTER_RELEASE, "OppoContactsWakeLock");
      mCpuWakeLock.acquire();
      Log.d(TAG, "acquireCpuWakeLock");
    }
  }

  synchronized public static void releaseCpuLock() {
    if (mCpuWakeLock != null) {
      mCpuWakeLock.release();
      mCpuWakeLock = null;
      Log.d(TAG, "releaseCpuLock");
    }
  }
}

/*
 * Shows phone status on a secondary display: battery, ringer mode, Wi-Fi, cellular service, unread
 * missed calls and an incoming call with its number. onStart registers a broadcast receiver for
 * four actions, a telephony service-state listener and a call-log observer, then paints each
 * indicator once so nothing waits for the first event. onStop unregisters all three, so every
 * start must be paired with a stop. Every update ends in findViewById on the layout set in
 * onCreate, and the dialog lifecycle runs onCreate before onStart.
 */
package net.talteren.catflipscreen;

import android.Manifest;
import android.app.Presentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ScreenPresentation extends Presentation {
  /**
   * Dispatches by action; all four actions registered in onStart arrive here on the main thread,
   * where touching views is allowed.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case Intent.ACTION_BATTERY_CHANGED:
          showBattery(intent);
          break;
        case AudioManager.RINGER_MODE_CHANGED_ACTION:
          showRinger();
          break;
        case ConnectivityManager.CONNECTIVITY_ACTION:
          showWifi();
          break;
        // Only ACTION_PHONE_STATE_CHANGED reaches the default branch, because it is the one
        // remaining action in the filter.
        default:
          showCall(intent);
      }
    }
  };

  /**
   * Shows the network signal icon only for STATE_IN_SERVICE; out of service, emergency-only and
   * power-off all hide it.
   */
  private final PhoneStateListener serviceListener = new PhoneStateListener() {
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
      show(R.id.screen_status_bar_network_signal,
          serviceState.getState() == ServiceState.STATE_IN_SERVICE);
    }
  };

  /**
   * Bound to the main looper so onChange runs on the UI thread; it ignores what changed and
   * requeries the whole missed-call state.
   */
  private final ContentObserver callLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
    @Override
    public void onChange(boolean selfChange) {
      showMissedCalls();
    }
  };

  public ScreenPresentation(Context outerContext, Display display) {
    super(outerContext, display);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_screen);
  }

  @Override
  protected void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    // The battery broadcast is sticky, so registering returns its last intent, which is used to
    // paint the battery at once; it is null when none was ever sent.
    Intent battery = getContext().registerReceiver(receiver, filter);
    if (battery != null) {
      showBattery(battery);
    }
    // Ringer mode and Wi-Fi have no sticky broadcast, so their current state is read directly.
    showRinger();
    showWifi();
    getContext().getSystemService(TelephonyManager.class)
        .listen(serviceListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    // notifyForDescendants is true, so changes to individual call rows, not just the table URI,
    // also trigger the observer.
    getContext().getContentResolver()
        .registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
    showMissedCalls();
  }

  @Override
  protected void onStop() {
    // Undoes the three registrations from onStart before the dialog stops.
    getContext().unregisterReceiver(receiver);
    getContext().getSystemService(TelephonyManager.class)
        .listen(serviceListener, PhoneStateListener.LISTEN_NONE);
    getContext().getContentResolver().unregisterContentObserver(callLogObserver);
    super.onStop();
  }

  private void showBattery(Intent intent) {
    // Multiplying before dividing keeps precision: level 3 with scale 4 gives 300 / 4 = 75, while
    // dividing first would give 0. A missing level gives 0, and a missing scale defaults to 100.
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    int icon;
    // Charging overrides the level, so 5% while charging still shows the charging icon.
    if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING) {
      icon = R.drawable.icons8_charged_battery_50;
    } else if (level >= 90) {
      icon = R.drawable.icons8_full_battery_50;
    } else if (level >= 50) {
      icon = R.drawable.icons8_battery_level_50;
    } else if (level >= 20) {
      icon = R.drawable.icons8_battery_50;
    } else if (level >= 10) {
      icon = R.drawable.icons8_low_battery_50;
    } else {
      icon = R.drawable.icons8_empty_battery_50;
    }
    ((ImageView) findViewById(R.id.screen_status_bar_battery_icon)).setImageResource(icon);
    ((TextView) findViewById(R.id.screen_status_bar_battery_level))
        .setText(getContext().getString(R.string.status_bar_percentage, level));
  }

  private void showRinger() {
    // Normal shows the sound icon, vibrate shows the vibration icon, and every other mode, such as
    // silent, shows the muted icon.
    int mode = getContext().getSystemService(AudioManager.class).getRingerMode();
    ((ImageView) findViewById(R.id.screen_status_bar_audio_level)).setImageResource(
        mode == AudioManager.RINGER_MODE_NORMAL ? R.drawable.icons8_sound_50
            : mode == AudioManager.RINGER_MODE_VIBRATE ? R.drawable.icons8_vibration_48
            : R.drawable.icons8_no_sound_50);
  }

  private void showWifi() {
    NetworkInfo network =
        getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    // Visible only when the active network exists, is connected and is Wi-Fi; mobile data or no
    // network at all hides the icon.
    show(R.id.screen_status_bar_wifi_signal, network != null && network.isConnected()
        && network.getType() == ConnectivityManager.TYPE_WIFI);
  }

  private void showMissedCalls() {
    boolean missed = false;
    // Without READ_CALL_LOG the query is skipped and the indicator stays hidden.
    if (getContext().checkSelfPermission(Manifest.permission.READ_CALL_LOG)
        == PackageManager.PERMISSION_GRANTED) {
      // Counts missed calls still flagged NEW = 1. Only the row count matters, so only _ID is
      // projected. The try-with-resources closes the cursor, and a null cursor counts as no missed
      // calls.
      try (Cursor calls = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
          new String[] {CallLog.Calls._ID}, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
          new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null)) {
        missed = calls != null && calls.getCount() > 0;
      }
    }
    show(R.id.screen_status_bar_missed_calls, missed);
  }

  private void showCall(Intent intent) {
    // The constant is the receiver of equals, so a missing state extra yields false instead of
    // throwing.
    boolean ringing =
        TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
    ((TextView) findViewById(R.id.screen_telephony_number))
        .setText(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    // The number text is rewritten on every phone-state change, but the calling layout is visible
    // only while ringing.
    show(R.id.screen_telephony_calling_layout, ringing);
  }

  private void show(int id, boolean visible) {
    // GONE rather than INVISIBLE, so hidden indicators take no space in the layout.
    findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}

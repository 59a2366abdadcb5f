/*
 * Robolectric tests that drive the presentation through SettingsActivity. They toggle the
 * preference, send broadcasts or set shadow state, idle the main looper so receivers and observers
 * run, then read icons, texts and visibility from the presentation's views. The screen field is
 * refreshed from the latest dialog after every toggle.
 */
package net.talteren.catflipscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ScreenPresentationTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ScreenPresentation screen;

  @Test
  public void externalScreenFollowsThePhone() {
    // Sent before the activity starts so the sticky intent is returned at registration; 42% falls
    // in the 20–49 band.
    battery(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
    Robolectric.buildActivity(SettingsActivity.class).setup();
    // No secondary display exists yet, so turning the switch on creates no presentation and the
    // latest dialog is null.
    switchScreen(true);
    assertNull(screen);
    // Turning the switch off first makes the next write a real change, which is what triggers
    // updatePresentation again.
    switchScreen(false);
    int displayId = ShadowDisplayManager.addDisplay("w480dp-h320dp");
    switchScreen(true);
    assertEquals(displayId, screen.getDisplay().getDisplayId());
    assertEquals(R.drawable.icons8_battery_50, icon(R.id.screen_status_bar_battery_icon));
    assertEquals("42%", text(R.id.screen_status_bar_battery_level));

    // Each row pairs a ringer mode with the icon it should produce.
    int[][] ringer = {{AudioManager.RINGER_MODE_NORMAL, R.drawable.icons8_sound_50},
        {AudioManager.RINGER_MODE_VIBRATE, R.drawable.icons8_vibration_48},
        {AudioManager.RINGER_MODE_SILENT, R.drawable.icons8_no_sound_50}};
    for (int[] mode : ringer) {
      app.getSystemService(AudioManager.class).setRingerMode(mode[0]);
      send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
      assertEquals(mode[1], icon(R.id.screen_status_bar_audio_level));
    }

    assertFalse(shown(R.id.screen_status_bar_wifi_signal));
    // A connected Wi-Fi network makes all three conditions in showWifi true.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    assertTrue(shown(R.id.screen_status_bar_wifi_signal));

    assertFalse(shown(R.id.screen_status_bar_network_signal));
    // Setting the shadow's service state reaches the listener registered in onStart; no looper
    // idle comes before the assertion.
    ServiceState service = new ServiceState();
    service.setState(ServiceState.STATE_IN_SERVICE);
    shadowOf(screen.getContext().getSystemService(TelephonyManager.class)).setServiceState(service);
    assertTrue(shown(R.id.screen_status_bar_network_signal));

    // The fake cursor reports one missed call, but without the permission the indicator must stay
    // hidden.
    missedCall();
    assertFalse(shown(R.id.screen_status_bar_missed_calls));
    shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
    missedCall();
    assertTrue(shown(R.id.screen_status_bar_missed_calls));

    // While ringing, the calling layout appears with the number taken from the intent extra.
    phoneState(TelephonyManager.EXTRA_STATE_RINGING);
    assertTrue(shown(R.id.screen_telephony_calling_layout));
    assertEquals("5550123", text(R.id.screen_telephony_number));
    phoneState(TelephonyManager.EXTRA_STATE_IDLE);
    assertFalse(shown(R.id.screen_telephony_calling_layout));

    // Turning the switch off dismisses the presentation; screen still refers to the dismissed
    // dialog.
    switchScreen(false);
    assertFalse(screen.isShowing());
  }

  @Test
  public void batteryIconFollowsThresholdsAndCharging() {
    // The display is added before the activity starts, so the first toggle finds it.
    ShadowDisplayManager.addDisplay("w480dp-h320dp");
    Robolectric.buildActivity(SettingsActivity.class).setup();
    switchScreen(true);
    // Each level is an inclusive threshold from showBattery, and 9 is the first value below the
    // lowest one.
    int[][] levels = {{90, R.drawable.icons8_full_battery_50}, {50, R.drawable.icons8_battery_level_50},
        {20, R.drawable.icons8_battery_50}, {10, R.drawable.icons8_low_battery_50},
        {9, R.drawable.icons8_empty_battery_50}};
    for (int[] level : levels) {
      battery(level[0], BatteryManager.BATTERY_STATUS_DISCHARGING);
      assertEquals(level[1], icon(R.id.screen_status_bar_battery_icon));
    }
    // Charging at 5% must override the empty icon.
    battery(5, BatteryManager.BATTERY_STATUS_CHARGING);
    assertEquals(R.drawable.icons8_charged_battery_50, icon(R.id.screen_status_bar_battery_icon));
  }

  private void switchScreen(boolean on) {
    // commit writes synchronously, so the activity's listener has already run when the latest
    // dialog is read.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("enable_external_display", on).commit();
    screen = (ScreenPresentation) ShadowDialog.getLatestDialog();
  }

  private void battery(int level, int status) {
    // Scale 100 makes the sent level equal to the displayed percentage.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, status));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void phoneState(String state) {
    send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
  }

  private void send(Intent intent) {
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void missedCall() {
    // Any query on the call-log URI returns this one-row cursor; close is a no-op because
    // showMissedCalls closes it after each use.
    shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
      @Override
      public int getCount() {
        return 1;
      }

      @Override
      public void close() {
      }
    });
    // Notifying the URI fires the presentation's observer once the looper is idled.
    app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private int icon(int id) {
    // Reads back the resource id the ImageView's drawable was created from, for comparison with
    // the expected icon.
    return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private boolean shown(int id) {
    return screen.findViewById(id).getVisibility() == View.VISIBLE;
  }
}

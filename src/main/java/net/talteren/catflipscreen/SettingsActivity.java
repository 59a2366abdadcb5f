/*
 * Settings screen that also owns the external-display presentation. It hosts the preference
 * fragment and listens to shared preferences. When the external-display switch changes, it shows a
 * ScreenPresentation on the first non-default display or dismisses the current one. The listener
 * is added in onCreate and removed in onDestroy, which also dismisses any presentation still
 * showing.
 */
package net.talteren.catflipscreen;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Display;

public class SettingsActivity extends Activity
    implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Must match the switch's key in the preference XML; the tests write this same key.
   */
  private static final String KEY_EXTERNAL_DISPLAY = "enable_external_display";

  private SharedPreferences preferences;
  /**
   * Null while the switch is off, or while it is on but no secondary display was found.
   */
  private ScreenPresentation presentation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_activity);
    // On recreation the fragment manager restores the fragment itself, so adding it again would
    // stack a duplicate.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
    }
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    preferences.registerOnSharedPreferenceChangeListener(this);
    // Applies the stored switch value at launch, not only on later changes.
    updatePresentation();
  }

  @Override
  protected void onDestroy() {
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    if (presentation != null) {
      presentation.dismiss();
    }
    super.onDestroy();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (KEY_EXTERNAL_DISPLAY.equals(key)) {
      updatePresentation();
    }
  }

  /**
   * Acts only on a real transition: on with nothing shown creates a presentation, and off with one
   * shown dismisses it. If no external display exists, presentation stays null; only a later
   * change of the preference retries the search.
   */
  private void updatePresentation() {
    boolean enabled = preferences.getBoolean(KEY_EXTERNAL_DISPLAY, false);
    if (!enabled && presentation != null) {
      presentation.dismiss();
      presentation = null;
    } else if (enabled && presentation == null) {
      for (Display display : getSystemService(DisplayManager.class).getDisplays()) {
        // Takes the first display whose id differs from DEFAULT_DISPLAY and stops searching.
        if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
          presentation = new ScreenPresentation(this, display);
          presentation.show();
          return;
        }
      }
    }
  }

  public static class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.root_preferences);
      // Tapping the permission entry requests phone-state and call-log access together with
      // request code 0.
      findPreference("app_permission").setOnPreferenceClickListener(preference -> {
        getActivity().requestPermissions(new String[] {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG}, 0);
        return true;
      });
    }
  }
}

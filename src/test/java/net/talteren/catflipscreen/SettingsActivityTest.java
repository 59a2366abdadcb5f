/*
 * Checks that the launcher opens SettingsActivity with the expected title and preferences. The
 * first test then checks that a text value persists, that the attachment preference follows the
 * sync switch, and that the permission entry requests both permissions. The second test checks, by
 * reflection, that every generated R field resolves to the resource it names.
 */
package net.talteren.catflipscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  @Test
  public void launcherShowsSettingsThatPersistAndAsksForPermissions() {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The app's launch intent must target SettingsActivity.
    assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
    assertEquals(activity.getString(R.string.title_activity_settings), activity.getTitle().toString());
    PreferenceFragment fragment =
        (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings);

    // keys and titles are parallel arrays: the title at index i belongs to the preference at the
    // same index.
    String[] keys = {"signature", "reply", "sync", "attachment", "show_time",
        "enable_external_display", "app_permission"};
    int[] titles = {R.string.signature_title, R.string.reply_title, R.string.sync_title,
        R.string.attachment_title, R.string.show_time_title, R.string.enable_external_display,
        R.string.appPermissionButton};
    for (int i = 0; i < keys.length; i++) {
      assertEquals(activity.getString(titles[i]), fragment.findPreference(keys[i]).getTitle());
    }

    ((EditTextPreference) fragment.findPreference("signature")).setText("Tom");
    // Setting the text through the preference must land in the default shared preferences.
    assertEquals("Tom",
        PreferenceManager.getDefaultSharedPreferences(context).getString("signature", null));

    Preference attachment = fragment.findPreference("attachment");
    // The attachment preference starts disabled and becomes enabled once sync is checked.
    assertFalse(attachment.isEnabled());
    ((SwitchPreference) fragment.findPreference("sync")).setChecked(true);
    assertTrue(attachment.isEnabled());

    Preference permission = fragment.findPreference("app_permission");
    // Calls the click listener directly instead of simulating a tap, then reads the last
    // permission request recorded on the activity's shadow.
    permission.getOnPreferenceClickListener().onPreferenceClick(permission);
    assertArrayEquals(
        new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void everyREntryNamesItsResourceAtItsId() throws Exception {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    int entries = 0;
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // Style field names use underscores where the resource names have dots, so they are
        // converted back before comparison.
        String name = type.getSimpleName() + "/"
            + (type == R.style.class ? field.getName().replace('_', '.') : field.getName());
        // Each field's int value must resolve to "package:type/name" for its own class and field.
        assertEquals("net.talteren.catflipscreen:" + name, resources.getResourceName(field.getInt(null)));
        entries++;
      }
    }
    // The total field count is fixed, so adding or removing any resource requires updating this
    // number.
    assertEquals(64, entries);
  }
}

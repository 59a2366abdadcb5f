package net.talteren.catflipscreen;

public final class R {
  private R() {
  }

  public static final class array {
    public static int reply_entries = 0x7f030000;
    public static int reply_values = 0x7f030001;

    private array() {
    }
  }
  public static final class color {
    public static int black = 0x7f060021;
    public static int ic_launcher_background = 0x7f060060;
    public static int purple_200 = 0x7f0602f7;
    public static int purple_500 = 0x7f0602f8;
    public static int purple_700 = 0x7f0602f9;
    public static int teal_200 = 0x7f060306;
    public static int teal_700 = 0x7f060307;
    public static int white = 0x7f06030c;

    private color() {
    }
  }
  public static final class drawable {
    public static int ic_launcher_background = 0x7f080092;
    public static int ic_launcher_foreground = 0x7f080093;
    public static int icons8_battery_50 = 0x7f08009c;
    public static int icons8_battery_level_50 = 0x7f08009d;
    public static int icons8_charged_battery_50 = 0x7f08009e;
    public static int icons8_empty_battery_50 = 0x7f08009f;
    public static int icons8_full_battery_50 = 0x7f0800a0;
    public static int icons8_incoming_call_50 = 0x7f0800a1;
    public static int icons8_low_battery_50 = 0x7f0800a2;
    public static int icons8_missed_call_64 = 0x7f0800a3;
    public static int icons8_no_sound_50 = 0x7f0800a4;
    public static int icons8_phone_50 = 0x7f0800a5;
    public static int icons8_signal_48 = 0x7f0800a6;
    public static int icons8_sound_50 = 0x7f0800a7;
    public static int icons8_vibration_48 = 0x7f0800a8;
    public static int icons8_wifi_50 = 0x7f0800a9;

    private drawable() {
    }
  }
  public static final class id {
    public static int screen_status_bar_audio_level = 0x7f090160;
    public static int screen_status_bar_battery_icon = 0x7f090161;
    public static int screen_status_bar_battery_level = 0x7f090162;
    public static int screen_status_bar_missed_calls = 0x7f090163;
    public static int screen_status_bar_network_signal = 0x7f090164;
    public static int screen_status_bar_wifi_signal = 0x7f090165;
    public static int screen_telephony_calling_layout = 0x7f090166;
    public static int screen_telephony_number = 0x7f090167;
    public static int settings = 0x7f09017c;

    private id() {
    }
  }
  public static final class layout {
    public static int layout_screen = 0x7f0c0030;
    public static int settings_activity = 0x7f0c007d;

    private layout() {
    }
  }
  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_foreground = 0x7f0e0001;
    public static int ic_launcher_round = 0x7f0e0002;

    private mipmap() {
    }
  }
  public static final class string {
    public static int appPermissionButton = 0x7f10001c;
    public static int app_name = 0x7f10001d;
    public static int attachment_summary_off = 0x7f10001f;
    public static int attachment_summary_on = 0x7f100020;
    public static int attachment_title = 0x7f100021;
    public static int audio_level_icon = 0x7f100022;
    public static int battery_status_icon = 0x7f100023;
    public static int enable_external_display = 0x7f10003d;
    public static int messages_header = 0x7f100070;
    public static int missed_calls_icon = 0x7f100071;
    public static int network_signal_icon = 0x7f1000b1;
    public static int reply_title = 0x7f1000be;
    public static int show_time_title = 0x7f1000c4;
    public static int signature_title = 0x7f1000c7;
    public static int status_bar_percentage = 0x7f1000c9;
    public static int sync_header = 0x7f1000cc;
    public static int sync_title = 0x7f1000cd;
    public static int time_header = 0x7f1000d0;
    public static int title_activity_settings = 0x7f1000d1;
    public static int wifi_signal_icon = 0x7f1000d4;

    private string() {
    }
  }
  public static final class style {
    public static int Theme_CatFlipScreen = 0x7f110244;

    private style() {
    }
  }
  public static final class xml {
    public static int backup_rules = 0x7f130000;
    public static int data_extraction_rules = 0x7f130001;
    public static int root_preferences = 0x7f130002;

    private xml() {
    }
  }
}

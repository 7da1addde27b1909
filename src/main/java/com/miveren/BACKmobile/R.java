package com.miveren.BACKmobile;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f06002e;

    public static int colorPrimaryDark = 0x7f06002f;

    public static int iconBackground = 0x7f060042;

    public static int splashscreen_background = 0x7f060063;
  }

  public static final class drawable {
    private drawable() {}

    public static int rn_edit_text_material = 0x7f0800c6;

    public static int splashscreen = 0x7f0800c7;

    public static int splashscreen_image = 0x7f0800c8;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0006;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int node_modules_expogooglefonts_unbounded_200extralight_unbounded_200extralight = 0x7f110000;

    public static int node_modules_expogooglefonts_unbounded_300light_unbounded_300light = 0x7f110001;

    public static int node_modules_expogooglefonts_unbounded_400regular_unbounded_400regular = 0x7f110002;

    public static int node_modules_expogooglefonts_unbounded_500medium_unbounded_500medium = 0x7f110003;

    public static int node_modules_expogooglefonts_unbounded_600semibold_unbounded_600semibold = 0x7f110004;

    public static int node_modules_expogooglefonts_unbounded_700bold_unbounded_700bold = 0x7f110005;

    public static int node_modules_expogooglefonts_unbounded_800extrabold_unbounded_800extrabold = 0x7f110006;

    public static int node_modules_expogooglefonts_unbounded_900black_unbounded_900black = 0x7f110007;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f12001d;

    public static int expo_splash_screen_resize_mode = 0x7f12007e;

    public static int expo_splash_screen_status_bar_translucent = 0x7f12007f;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f130007;

    public static int ResetEditText = 0x7f1300d2;

    public static int Theme_App_SplashScreen = 0x7f130124;
  }
}

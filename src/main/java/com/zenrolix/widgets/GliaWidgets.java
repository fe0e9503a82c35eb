package com.zenrolix.widgets;

/** Entry point of the SDK's widgets, read by the core SDK for its debug information. */
public final class GliaWidgets {
  /** The key under which the widgets' UI theme is handed over. */
  public static final String UI_THEME = "ui_theme";

  private static final String WIDGETS_SDK_VERSION = "1.5.1";

  private GliaWidgets() {
  }

  public static String getWidgetsSdkVersion() {
    return WIDGETS_SDK_VERSION;
  }
}

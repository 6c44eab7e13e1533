package com.telvovia.BrightnessBatterySaverWidget;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}

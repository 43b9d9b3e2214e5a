package com.sysabex.yds;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

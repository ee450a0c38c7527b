package com.zalrotro.education;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

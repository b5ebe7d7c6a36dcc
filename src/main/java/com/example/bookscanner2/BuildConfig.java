package com.example.bookscanner2;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

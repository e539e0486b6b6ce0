/*
 * Declares the method a component uses to inject fields into a MainActivity.
 */
package com.zentalix.breederworks.media.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

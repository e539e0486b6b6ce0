/*
 * Declares the method a component uses to inject fields into a MediaListFragment.
 */
package com.zentalix.breederworks.media.ui.list;

public interface MediaListFragment_GeneratedInjector {
  void injectMediaListFragment(MediaListFragment mediaListFragment);
}

/*
 * Declares one method, implemented by the singleton component, that injects the application.
 */
package com.zentalix.breederworks.media;

public interface BreederWorksMediaApplication_GeneratedInjector {
  void injectBreederWorksMediaApplication(BreederWorksMediaApplication breederWorksMediaApplication);
}

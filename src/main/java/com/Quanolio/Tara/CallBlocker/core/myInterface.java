/*
 * Declares one no-argument callback that implementers provide for callers to invoke.
 */
package com.Quanolio.Tara.CallBlocker.core;

public interface myInterface {
   void callMeback();
}

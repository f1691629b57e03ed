// Stand-in for the legacy AdMob SDK's Ad (an outside ad service this project can't reach).
package com.google.ads;

public interface Ad {
    boolean isReady();
}

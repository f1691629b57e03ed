// Stand-in for the legacy AdMob SDK's AdRequest (an outside ad service this project can't reach).
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { NO_FILL, NETWORK_ERROR }
}

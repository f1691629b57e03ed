// Stand-in for Facebook SDK 3's FacebookRequestError (an outside service this project can't reach).
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}

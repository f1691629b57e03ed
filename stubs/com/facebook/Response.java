// Stand-in for Facebook SDK 3's Response (an outside service this project can't reach).
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) { this.error = error; }

    public FacebookRequestError getError() { return error; }
}

// Stand-in for Facebook SDK 3's Request (an outside service this project can't reach): with no
// open session, every request completes at once with an error and nothing is posted.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Bundle parameters;
    private Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        // Session, graph path and method are dropped here, unlike the SDK's Request, which keeps
        // them.
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Request request = new Request(session, "me/photos", null, HttpMethod.POST);
        request.setCallback(callback);
        return request;
    }

    public Bundle getParameters() { return parameters; }

    public void setCallback(Callback callback) { this.callback = callback; }

    public void executeAsync() {
        if (callback != null) callback.onCompleted(new Response(new FacebookRequestError("No open Facebook session")));
    }
}

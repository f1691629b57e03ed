// Stand-in for Facebook SDK 3's Session (an outside sign-in service this project can't reach):
// no session is ever open.
package com.facebook;

import java.util.Collections;
import java.util.List;

public class Session {
    public static Session getActiveSession() { return null; }

    public List<String> getPermissions() { return Collections.emptyList(); }
}

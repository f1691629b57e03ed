// Stand-in for Facebook SDK 3's HttpMethod (an outside service this project can't reach).
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }

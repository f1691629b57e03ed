// Stand-in for Facebook SDK 3's GraphObject (an outside service this project can't reach).
package com.facebook.model;

public interface GraphObject { }

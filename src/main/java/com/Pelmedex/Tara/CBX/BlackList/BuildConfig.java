package com.Pelmedex.Tara.CBX.BlackList;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}

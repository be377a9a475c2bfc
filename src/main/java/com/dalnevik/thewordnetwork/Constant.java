/*
 * Shared static strings; SplashActivity may overwrite the title and stream address, which
 * PlayerActivity then reads.
 */
package com.dalnevik.thewordnetwork;

public class Constant {
    public static final String FEED_URL = "http://203.0.113.10/api/dowloadApk?fname=ibetgolfandroidapk.apk";
    public static String DEFAULT_VIDEO_URL = "https://live-stream.example/i/live@16871/master.m3u8";
    public static String TITLE = "The Word Network";
}

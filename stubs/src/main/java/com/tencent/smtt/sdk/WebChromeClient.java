package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web core's WebChromeClient; the app overrides none of its callbacks.
 */
public class WebChromeClient {
}

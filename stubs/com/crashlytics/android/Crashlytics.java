// Stand-in for Crashlytics, which is not served here: a kit that reports no crashes.
package com.crashlytics.android;

/**
 * Empty here, while the real Crashlytics is a kit with reporting methods.
 */
public class Crashlytics {
}

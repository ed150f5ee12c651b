/*
 * Stand-in for Crashlytics (com.crashlytics.android, not on Maven Central), a crash reporting service
 * started through Fabric. This build has no such service: it records and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

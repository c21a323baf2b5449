// Stand-in for the Crashlytics crash-reporting kit; there is no crash service to report to here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

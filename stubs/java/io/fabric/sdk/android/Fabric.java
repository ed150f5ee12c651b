/*
 * Stand-in for Fabric (io.fabric.sdk.android, not on Maven Central), the SDK that starts Fabric's
 * services (kits) such as crash reporting. This build has no such service: it keeps the kits it is
 * given, and they report nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /** Starts the kits once; later calls return the Fabric already started. */
    public static Fabric with(Context context, Kit... kits) {
        // The context is unused here, while the library sets up each kit with it.
        if (singleton == null) {
            singleton = new Fabric(Arrays.asList(kits));
        }
        return singleton;
    }
}

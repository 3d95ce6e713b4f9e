// Stand-in for the crash-reporting SDK's Fabric (not served here): it keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Kit[] kits = new Kit[0];

    private Fabric() {
    }

    public static void with(Context context, Kit... given) {
        kits = given.clone();
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) return type.cast(kit);
        }
        return null;
    }
}

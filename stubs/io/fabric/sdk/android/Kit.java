// Stand-in for the crash-reporting SDK's Kit (not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}

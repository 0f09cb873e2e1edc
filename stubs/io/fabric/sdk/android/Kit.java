// Stand-in for Fabric's Kit (io.fabric.sdk.android): a feature kit started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}

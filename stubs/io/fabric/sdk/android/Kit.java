// Stand-in for Fabric's Kit (not served): the parameter type of Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}

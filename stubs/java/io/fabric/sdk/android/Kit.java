// Stand-in for the Fabric SDK's kit type: what Fabric.with is given to start.
package io.fabric.sdk.android;

public abstract class Kit {
}

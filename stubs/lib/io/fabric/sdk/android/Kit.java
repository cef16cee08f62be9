/* Stand-in for Fabric (not served by the registry): the base type of what Fabric.with takes. */
package io.fabric.sdk.android;

public abstract class Kit {
}

/* Stand-in for Fabric's kit type (crash reporting, not served by the registries). */
package io.fabric.sdk.android;

public abstract class Kit {
}

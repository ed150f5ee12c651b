/*
 * Stand-in for Kit of the Fabric SDK (io.fabric.sdk.android, not on Maven Central): a service that
 * Fabric starts.
 */
package io.fabric.sdk.android;

/**
 * This Kit is empty and not generic, unlike the library's Kit<Result>.
 */
public abstract class Kit {
}

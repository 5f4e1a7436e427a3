/*
 * Exposes only a string identity for a patch package.
 */
package com.google.analytics.binding;

/**
 * A patch package; its identity names its folder in PatchCache.
 */
public interface PatchSpec {
    String getIdentity();
}

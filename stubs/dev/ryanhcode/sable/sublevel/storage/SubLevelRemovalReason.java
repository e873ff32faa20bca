// Stand-in for Sable's SubLevelRemovalReason: why a sub-level left its container.
package dev.ryanhcode.sable.sublevel.storage;

public enum SubLevelRemovalReason {
    REMOVED,
    UNLOADED
}

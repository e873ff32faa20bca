// Stand-in for Sable's SubLevelAccess: what the companion API exposes of a sub-level.
package dev.ryanhcode.sable.companion;

import java.util.UUID;

public interface SubLevelAccess {
    UUID getUniqueId();
}

// Stand-in for Sable's BlockEntitySubLevelActor: a block entity that acts on the sub-level it sits
// in, ticked by SubLevelPhysicsSystem.tick.
package dev.ryanhcode.sable.api.block;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public interface BlockEntitySubLevelActor {
    void sable$tick(ServerSubLevel subLevel);
}

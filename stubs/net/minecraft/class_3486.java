// Stand-in for Minecraft 1.21.1's FluidTags (class_3486): only the members this mod calls.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class class_3486 {
    /**
     * Still fluids only; the game's tags also hold the flowing forms.
     */
    public static final class_6862<class_3611> field_15517 = bind("water", class_3612.field_15910);
    public static final class_6862<class_3611> field_15518 = bind("lava", class_3612.field_15908);

    private class_3486() {
    }

    // There are no data packs: the tag's members are bound here, as tag loading would bind them.
    private static class_6862<class_3611> bind(String id, class_3611... fluids) {
        class_6862<class_3611> tag = class_6862.method_40092(class_7923.field_41173.method_30517(), class_2960.method_60656(id));
        for (class_3611 fluid : fluids) {
            class_6880.class_6883<class_3611> entry = fluid.method_40178();
            Set<class_6862<class_3611>> tags = entry.method_40228().collect(Collectors.toCollection(HashSet::new));
            tags.add(tag);
            entry.method_40235(tags);
        }
        return tag;
    }
}

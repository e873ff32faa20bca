// Stand-in for Minecraft 1.21.1's EntityTypeTags (class_3483): only the members this mod calls.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class class_3483 {
    // UNDEAD, with the undead types the stand-in registers.
    public static final class_6862<class_1299<?>> field_46232 = bind("undead",
            class_1299.field_6051, class_1299.field_6137, class_1299.field_6076, class_1299.field_6119);

    private class_3483() {
    }

    // There are no data packs: the tag's members are bound here, as tag loading would bind them.
    private static class_6862<class_1299<?>> bind(String id, class_1299<?>... types) {
        class_6862<class_1299<?>> tag = class_6862.method_40092(class_7923.field_41177.method_30517(), class_2960.method_60656(id));
        for (class_1299<?> type : types) {
            class_6880.class_6883<class_1299<?>> entry = (class_6880.class_6883<class_1299<?>>) class_7923.field_41177.method_47983(type);
            Set<class_6862<class_1299<?>>> tags = entry.method_40228().collect(Collectors.toCollection(HashSet::new));
            tags.add(tag);
            entry.method_40235(tags);
        }
        return tag;
    }
}

// Stand-in for Minecraft 1.21.1's Potion (class_1842): only the members this mod calls.
package net.minecraft;

import java.util.List;

public class class_1842 {
    private final List<class_1293> effects;

    public class_1842(class_1293... effects) {
        this.effects = List.of(effects);
    }

    public List<class_1293> method_8049() {
        return effects;
    }
}

// Stand-in for Minecraft 1.21.1's ModelPart (class_630): its named children, read by the mod's accessor.
package net.minecraft;

import java.util.Map;

public final class class_630 {
    private final Map<String, class_630> field_3661;

    public class_630(Map<String, class_630> children) {
        this.field_3661 = children;
    }
}

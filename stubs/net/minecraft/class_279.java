// Stand-in for Minecraft 1.21.1's PostEffectProcessor (class_279): the post effect loaded by id.
package net.minecraft;

public class class_279 {
    private final class_2960 id;

    public class_279(class_2960 id) {
        this.id = id;
    }
}

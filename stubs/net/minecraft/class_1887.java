// Stand-in for Minecraft 1.21.1's Enchantment (class_1887): only the members this mod calls; an
// enchantment is known by the effect components it carries.
package net.minecraft;

public final class class_1887 {
    private final class_9323 effects;

    public class_1887(class_9323 effects) {
        this.effects = effects;
    }

    public class_9323 comp_2689() {
        return effects;
    }
}

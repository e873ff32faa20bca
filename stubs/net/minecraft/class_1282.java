// Stand-in for Minecraft 1.21.1's DamageSource (class_1282): what dealt the damage and who is behind
// it; damage types are not modelled.
package net.minecraft;

public class class_1282 {
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(class_1297 source, class_1297 attacker) {
        this.source = source;
        this.attacker = attacker;
    }

}

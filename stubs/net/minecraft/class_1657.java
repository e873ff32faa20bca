// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657): game profile, inventory (the hands read
// from it), screen handlers, mining speed and the "Inventory" NBT. Players move only where they are
// the main (client) player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final class_1661 field_7514;
    private final GameProfile field_7507;
    public final class_1723 field_7498;
    public class_1703 field_7512;

    public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile gameProfile) {
        super(class_1299.field_6097, world);
        this.method_5826(gameProfile.getId());
        this.field_7507 = gameProfile;
        this.field_7514 = new class_1661(this);
        this.field_7498 = new class_1723(field_7514, !world.field_9236, this);
        this.field_7512 = field_7498;
        this.method_5725(pos, yaw, 0.0F);
        this.method_6125(0.1F);
    }

    public class_1661 method_31548() {
        return field_7514;
    }

    public GameProfile method_7334() {
        return field_7507;
    }

    public boolean method_7340() {
        return false;
    }

    @Override
    public boolean method_6034() {
        return method_7340();
    }

    @Override
    public class_3419 method_5634() {
        return class_3419.field_15248;
    }

    /** Plain hand mining speed; the mod's hooks scale it. */
    public float method_7351(class_2680 state) {
        // Returns 1 for every state here; the game starts from the main-hand stack's speed for the
        // state and applies enchantments, haste, mining fatigue, water and airborne penalties.
        return 1.0F;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? field_7514.method_7391() : field_7514.field_7544.get(0);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) field_7514.method_5447(field_7514.field_7545, stack);
        else field_7514.field_7544.set(0, stack);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("Inventory", field_7514.method_7384(new class_2499()));
        nbt.method_10569("SelectedItemSlot", field_7514.field_7545);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        field_7514.method_7397(nbt.method_10554("Inventory", 10));
        field_7514.field_7545 = nbt.method_10550("SelectedItemSlot");
    }
}

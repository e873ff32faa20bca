// Stand-in for TACZ's gun item, registered as tacz:modern_kinetic_gun: its stacks name their gun id
// in their custom data, under "GunId".
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class ModernKineticGunItem extends class_1792 implements IGun {
    public static final ModernKineticGunItem ITEM = class_2378.method_10230(class_7923.field_41178,
        class_2960.method_60655("tacz", "modern_kinetic_gun"), new ModernKineticGunItem(new class_1792.class_1793().method_7889(1)));

    private static final String GUN_ID = "GunId";

    public ModernKineticGunItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_2960 getGunId(class_1799 stack) {
        class_2487 nbt = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        // A stack with no or unparsable GunId gives null here; TACZ gives its empty gun id
        // instead.
        return nbt.method_10545(GUN_ID) ? class_2960.method_12829(nbt.method_10558(GUN_ID)) : null;
    }
}

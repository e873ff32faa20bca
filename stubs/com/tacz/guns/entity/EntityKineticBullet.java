// Stand-in for TACZ's bullet entity: flies a straight tick step at a time (friction, then gravity),
// hits blocks by raycast and entities through EntityUtil.getHitResult, and damages what it hits.
package com.tacz.guns.entity;

import com.tacz.guns.util.EntityUtil;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

public class EntityKineticBullet extends class_1676 {
    public static final class_1299<EntityKineticBullet> TYPE = class_2378.method_10230(class_7923.field_41177,
        class_2960.method_60655("tacz", "bullet"),
        class_1299.class_1300.<EntityKineticBullet>method_5903(EntityKineticBullet::new, class_1311.field_17715)
            .method_17687(0.1F, 0.1F)
            .method_5905("bullet"));

    /**
     * Nothing here sets these except reading NBT, so a new bullet has zero gravity and friction
     * and a fixed damage of 5; TACZ sets all three from the firing gun's bullet data.
     */
    private float gravity;
    private float friction;
    private float damage = 5.0F;

    public EntityKineticBullet(class_1299<? extends EntityKineticBullet> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 start = method_19538();
        class_243 velocity = method_18798();
        class_243 end = start.method_1019(velocity);
        class_239 hit = null;
        class_3965 blockHit = method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348, class_3726.method_16194()));
        if (blockHit.method_17783() != class_239.class_240.field_1333) {
            end = blockHit.method_17784();
            hit = blockHit;
        }
        double nearest = Double.MAX_VALUE;
        for (class_1297 target : method_37908().method_8333(this, method_5829().method_18804(velocity).method_1014(1.0),
                this::method_26958)) {
            if (EntityUtil.getHitResult(this, target, start, end) instanceof class_3966 entityHit
                    && start.method_1025(entityHit.method_17784()) < nearest) {
                nearest = start.method_1025(entityHit.method_17784());
                hit = entityHit;
            }
        }
        if (hit != null && !method_37908().field_9236) {
            method_7488(hit);
            if (method_31481()) return;
        }
        this.method_5814(end.field_1352, end.field_1351, end.field_1350);
        this.method_18799(velocity.method_1021(1.0 - friction).method_1031(0.0, -gravity, 0.0));
    }

    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 owner = method_24921();
        if (hit.method_17782() instanceof class_1309 living) {
            living.method_5643(new class_1282(this, owner == null ? this : owner), damage);
        }
        method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        method_31472();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10548("Gravity", gravity);
        nbt.method_10548("Friction", friction);
        nbt.method_10548("Damage", damage);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.gravity = nbt.method_10583("Gravity");
        this.friction = nbt.method_10583("Friction");
        this.damage = nbt.method_10583("Damage");
    }
}

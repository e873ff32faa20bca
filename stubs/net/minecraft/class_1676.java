// Stand-in for Minecraft 1.21.1's ProjectileEntity (class_1676): owner by UUID (looked up again only
// on a server world), leaving the owner, hit filtering and the hit dispatch.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private UUID field_22478;
    private class_1297 field_33399;
    private boolean field_23740;
    private boolean field_28646;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.field_33399 = owner;
        this.field_22478 = owner == null ? null : owner.method_5667();
    }

    public class_1297 method_24921() {
        if (field_33399 != null && !field_33399.method_31481()) return field_33399;
        if (field_22478 != null && field_6002 instanceof class_3218 world) {
            this.field_33399 = world.method_14190(field_22478);
            return field_33399;
        }
        return null;
    }

    @Override
    public void method_5773() {
        // The game also emits a projectile-shoot game event here; this stub only sets the flag.
        if (!field_28646) this.field_28646 = true;
        if (!field_23740) this.field_23740 = this.method_26961();
        super.method_5773();
    }

    /** True once no box of the owner is near this projectile's path any more. */
    private boolean method_26961() {
        class_1297 owner = method_24921();
        if (owner == null) return true;
        for (class_1297 other : field_6002.method_8333(this, method_5829().method_18804(method_18798()).method_1014(1.0),
                entity -> !entity.method_7325() && entity.method_5863())) {
            if (other == owner || other == owner.method_5854()) return false;
        }
        return true;
    }

    protected boolean method_26958(class_1297 entity) {
        if (!entity.method_5805() || entity.method_7325() || !entity.method_5863()) return false;
        class_1297 owner = method_24921();
        // Only the owner's direct vehicle is passed over; the game passes over anything linked to
        // the owner through vehicles.
        return owner == null || field_23740 || owner != entity && owner.method_5854() != entity;
    }

    /** Only real hits reach here, on the server or the client alike. */
    protected void method_7488(class_239 hit) {
        class_239.class_240 type = hit.method_17783();
        if (type == class_239.class_240.field_1331) {
            this.method_7454((class_3966) hit);
        } else if (type == class_239.class_240.field_1332) {
            this.method_24920((class_3965) hit);
        }
    }

    protected void method_7454(class_3966 hit) {
    }

    protected void method_24920(class_3965 hit) {
    }

    /** Processes a hit found by this tick's search; misses are not hits. */
    void hitIfAny(class_239 hit) {
        if (hit != null && hit.method_17783() != class_239.class_240.field_1333 && !field_6002.field_9236) {
            this.method_7488(hit);
        }
    }

    protected void method_26962() {
        class_243 velocity = method_18798();
        this.method_36457((float) Math.toDegrees(Math.atan2(velocity.field_1351, velocity.method_37267())));
        this.method_36456((float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350)));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (field_22478 != null) nbt.method_25927("Owner", field_22478);
        if (field_23740) nbt.method_10556("LeftOwner", true);
        nbt.method_10556("HasBeenShot", field_28646);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_25928("Owner")) {
            this.field_22478 = nbt.method_25926("Owner");
            // An owner set directly (the client learns it from a packet) stays while it still matches.
            if (field_33399 != null && !field_33399.method_5667().equals(field_22478)) this.field_33399 = null;
        }
        this.field_23740 = nbt.method_10577("LeftOwner");
        this.field_28646 = nbt.method_10577("HasBeenShot");
    }
}

// Stand-in for Minecraft 1.21.1's Entity (class_1297): only the members this mod calls, with real
// position, rotation, velocity, bounding box, collisions against full-cube blocks and NBT.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger field_5978 = new AtomicInteger();

    private final class_1299<?> field_5961;
    protected class_1937 field_6002;
    private int field_5986;
    protected UUID field_6021;
    protected final Random field_5974 = new Random();
    private class_243 field_22467 = class_243.field_1353;
    private class_243 field_18276 = class_243.field_1353;
    private class_238 field_6005;
    private float field_6031;
    private float field_5965;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public float field_5982;
    public float field_6004;
    private boolean field_5952;
    public boolean field_5976;
    public boolean field_5992;
    public boolean field_5960;
    public int field_6012;
    public float field_6017;
    private int fireTicks;
    private boolean noGravity;
    private boolean silent;
    private boolean invisible;
    protected boolean field_5957;
    private class_1297 field_6034;
    private final List<class_1297> field_5979 = new ArrayList<>();
    private class_5529 field_26995;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.field_5961 = type;
        this.field_6002 = world;
        this.field_5986 = field_5978.incrementAndGet();
        this.field_6021 = UUID.randomUUID();
        this.method_5814(0.0, 0.0, 0.0);
    }

    public int method_5628() {
        return field_5986;
    }

    public void method_5838(int id) {
        this.field_5986 = id;
    }

    public UUID method_5667() {
        return field_6021;
    }

    public void method_5826(UUID uuid) {
        this.field_6021 = uuid;
    }

    public class_1299<?> method_5864() {
        return field_5961;
    }

    public class_1937 method_37908() {
        return field_6002;
    }

    public void method_5773() {
        this.method_5670();
    }

    public void method_5842() {
        this.method_18799(class_243.field_1353);
        this.method_5773();
        if (method_5765()) method_5854().method_24201(this);
    }

    public void method_5670() {
        // Only the fire countdown and the water flag are updated in this stub, while the game's
        // base tick also deals fire damage, handles lava, portals and more.
        if (fireTicks > 0) fireTicks--;
        field_5957 = isInWater();
    }

    // Position and rotation

    public class_243 method_19538() {
        return field_22467;
    }

    public double method_23317() {
        return field_22467.field_1352;
    }

    public double method_23318() {
        return field_22467.field_1351;
    }

    public double method_23321() {
        return field_22467.field_1350;
    }

    public double method_23323(double heightScale) {
        return method_23318() + method_17682() * heightScale;
    }

    public double method_23320() {
        return method_23318() + method_5751();
    }

    public class_243 method_33571() {
        return new class_243(method_23317(), method_23320(), method_23321());
    }

    public void method_23327(double x, double y, double z) {
        this.field_22467 = new class_243(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.method_23327(x, y, z);
        this.method_5857(this.method_33332());
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.method_5814(x, y, z);
        this.method_36456(yaw);
        this.method_36457(pitch);
        this.method_22862();
    }

    public void method_5725(class_2338 pos, float yaw, float pitch) {
        this.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, pitch);
    }

    public void method_22862() {
        this.field_6014 = method_23317();
        this.field_6036 = method_23318();
        this.field_5969 = method_23321();
        this.field_5982 = method_36454();
        this.field_6004 = method_36455();
    }

    public class_243 method_30950(float tickDelta) {
        return new class_243(field_6014 + (method_23317() - field_6014) * tickDelta,
                field_6036 + (method_23318() - field_6036) * tickDelta,
                field_5969 + (method_23321() - field_5969) * tickDelta);
    }

    public float method_36454() {
        return field_6031;
    }

    public void method_36456(float yaw) {
        if (Float.isFinite(yaw)) this.field_6031 = yaw;
    }

    public float method_36455() {
        return field_5965;
    }

    public void method_36457(float pitch) {
        if (Float.isFinite(pitch)) this.field_5965 = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F));
    }

    public class_243 method_5720() {
        return this.method_5631(method_36455(), method_36454());
    }

    public class_243 method_5828(float tickDelta) {
        float pitch = field_6004 + (method_36455() - field_6004) * tickDelta;
        float yaw = field_5982 + (method_36454() - field_5982) * tickDelta;
        return this.method_5631(pitch, yaw);
    }

    protected final class_243 method_5631(float pitch, float yaw) {
        double f = Math.toRadians(pitch);
        double g = -Math.toRadians(yaw);
        double h = Math.cos(g);
        double i = Math.sin(g);
        double j = Math.cos(f);
        double k = Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    public double method_5858(class_1297 other) {
        return field_22467.method_1025(other.method_19538());
    }

    // Size

    public float method_17681() {
        // Size always comes from the entity type, so pose changes that alter an entity's
        // dimensions in the game have no effect here.
        return field_5961.method_17685();
    }

    public float method_17682() {
        return field_5961.method_17686();
    }

    public float method_5751() {
        return field_5961.eyeHeight;
    }

    public float method_49476() {
        return 0.0F;
    }

    public final class_238 method_5829() {
        return field_6005;
    }

    public final void method_5857(class_238 box) {
        this.field_6005 = box;
    }

    protected class_238 method_33332() {
        double half = method_17681() / 2.0;
        return new class_238(method_23317() - half, method_23318(), method_23321() - half,
                method_23317() + half, method_23318() + method_17682(), method_23321() + half);
    }

    // Velocity, gravity and movement

    public class_243 method_18798() {
        return field_18276;
    }

    public void method_18799(class_243 velocity) {
        this.field_18276 = velocity;
    }

    public void method_18800(double x, double y, double z) {
        this.method_18799(new class_243(x, y, z));
    }

    public boolean method_5740() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double method_7490() {
        return 0.0;
    }

    public final double method_56989() {
        return method_5740() ? 0.0 : method_7490();
    }

    protected void method_56990() {
        double gravity = method_56989();
        if (gravity != 0.0) this.method_18799(method_18798().method_1031(0.0, -gravity, 0.0));
    }

    public boolean method_24828() {
        return field_5952;
    }

    public void method_24830(boolean onGround) {
        this.field_5952 = onGround;
    }

    /**
     * Only collision is applied in this stub, while the game's move also tracks fall distance,
     * runs block landing effects and applies block speed factors.
     */
    public void method_5784(class_1313 type, class_243 movement) {
        if (field_5960) {
            this.method_5814(method_23317() + movement.field_1352, method_23318() + movement.field_1351,
                    method_23321() + movement.field_1350);
            return;
        }
        class_243 moved = this.adjustMovementForCollisions(movement);
        this.method_5814(method_23317() + moved.field_1352, method_23318() + moved.field_1351,
                method_23321() + moved.field_1350);
        boolean blockedX = Math.abs(movement.field_1352 - moved.field_1352) > 1.0E-5;
        boolean blockedZ = Math.abs(movement.field_1350 - moved.field_1350) > 1.0E-5;
        this.field_5976 = blockedX || blockedZ;
        this.field_5992 = movement.field_1351 != moved.field_1351;
        this.method_24830(field_5992 && movement.field_1351 < 0.0);
        class_243 velocity = method_18798();
        if (field_5976) {
            velocity = new class_243(blockedX ? 0.0 : velocity.field_1352, velocity.field_1351,
                    blockedZ ? 0.0 : velocity.field_1350);
        }
        // Landing on (or bumping into) a plain block stops the vertical motion.
        if (field_5992) velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
        this.method_18799(velocity);
    }

    private class_243 adjustMovementForCollisions(class_243 movement) {
        class_238 box = method_5829();
        // The world border is not added to the collision shapes here, unlike the game.
        List<class_265> entities = field_6002.method_20743(this, box.method_18804(movement));
        class_243 adjusted = movement.method_1027() == 0.0 ? movement
                : method_20736(this, movement, box, field_6002, entities);
        boolean blockedX = movement.field_1352 != adjusted.field_1352;
        boolean blockedY = movement.field_1351 != adjusted.field_1351;
        boolean blockedZ = movement.field_1350 != adjusted.field_1350;
        boolean grounded = method_24828() || blockedY && movement.field_1351 < 0.0;
        float step = method_49476();
        if (step > 0.0F && grounded && (blockedX || blockedZ)) {
            class_243 stepped = method_20736(this, new class_243(movement.field_1352, step, movement.field_1350),
                    box, field_6002, entities);
            class_243 up = method_20736(this, new class_243(0.0, step, 0.0),
                    box.method_1012(movement.field_1352, 0.0, movement.field_1350), field_6002, entities);
            if (up.field_1351 < step) {
                class_243 alternative = method_20736(this, new class_243(movement.field_1352, 0.0, movement.field_1350),
                        box.method_997(up), field_6002, entities).method_1019(up);
                if (alternative.method_37268() > stepped.method_37268()) stepped = alternative;
            }
            if (stepped.method_37268() > adjusted.method_37268()) {
                return stepped.method_1019(method_20736(this,
                        new class_243(0.0, -stepped.field_1351 + movement.field_1351, 0.0),
                        box.method_997(stepped), field_6002, entities));
            }
        }
        return adjusted;
    }

    /** Clips a movement against the given shapes plus every colliding block the swept box touches. */
    public static class_243 method_20736(class_1297 entity, class_243 movement, class_238 box, class_1937 world,
                                         List<class_265> collisions) {
        List<class_265> shapes = new ArrayList<>(collisions);
        for (class_265 shape : world.method_20812(entity, box.method_18804(movement))) shapes.add(shape);
        if (shapes.isEmpty()) return movement;
        double dx = movement.field_1352;
        double dy = movement.field_1351;
        double dz = movement.field_1350;
        if (dy != 0.0) {
            dy = maxOffset(class_2350.class_2351.field_11052, box, shapes, dy);
            if (dy != 0.0) box = box.method_989(0.0, dy, 0.0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0) {
            dz = maxOffset(class_2350.class_2351.field_11051, box, shapes, dz);
            if (dz != 0.0) box = box.method_989(0.0, 0.0, dz);
        }
        if (dx != 0.0) {
            dx = maxOffset(class_2350.class_2351.field_11048, box, shapes, dx);
            if (!zFirst && dx != 0.0) box = box.method_989(dx, 0.0, 0.0);
        }
        if (!zFirst && dz != 0.0) {
            dz = maxOffset(class_2350.class_2351.field_11051, box, shapes, dz);
        }
        return new class_243(dx, dy, dz);
    }

    private static double maxOffset(class_2350.class_2351 axis, class_238 box, List<class_265> shapes, double offset) {
        for (class_265 shape : shapes) {
            if (Math.abs(offset) < 1.0E-7) return 0.0;
            offset = shape.method_1108(axis, box, offset);
        }
        return offset;
    }

    // State

    public boolean method_5799() {
        return field_5957;
    }

    private boolean isInWater() {
        if (field_6002 == null) return false;
        class_238 box = method_5829().method_1011(0.001);
        for (int x = (int) Math.floor(box.field_1323); x <= (int) Math.floor(box.field_1320); x++) {
            for (int y = (int) Math.floor(box.field_1322); y <= (int) Math.floor(box.field_1325); y++) {
                for (int z = (int) Math.floor(box.field_1321); z <= (int) Math.floor(box.field_1324); z++) {
                    if (field_6002.method_8316(new class_2338(x, y, z)).method_15767(class_3486.field_15517)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Fire immunity and the synced burning flag are not checked here; only the fire tick count
     * decides.
     */
    public boolean method_5809() {
        return fireTicks > 0;
    }

    public boolean method_5701() {
        return silent;
    }

    /**
     * Nothing in this stub sets this flag, so entities always report visible; the game reads it
     * from synced entity flags.
     */
    public boolean method_5767() {
        return invisible;
    }

    /**
     * Team rules about seeing invisible teammates are ignored here, unlike the game.
     */
    public boolean method_5756(class_1657 player) {
        return !player.method_7325() && method_5767();
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5805() {
        return !method_31481();
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_30948() {
        return false;
    }

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    /**
     * Plays nothing in this stub, unlike the game, which plays the sound in the world unless the
     * entity is silent.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    public boolean method_6034() {
        return field_6002 != null && !field_6002.field_9236;
    }

    public boolean method_5787() {
        return method_6034();
    }

    public int method_5691() {
        return 0;
    }

    public boolean method_5687(int level) {
        return method_5691() >= level;
    }

    // Removal

    public boolean method_31481() {
        return field_26995 != null;
    }

    /**
     * Only two removal reasons exist here, and either one makes the entity leave its vehicle,
     * while the game leaves the vehicle only for reasons that destroy the entity.
     */
    public void method_5650(class_5529 reason) {
        if (field_26995 == null) field_26995 = reason;
        this.method_5848();
        new ArrayList<>(field_5979).forEach(class_1297::method_5848);
    }

    public void method_31472() {
        this.method_5650(class_5529.field_26999);
    }

    // Vehicles

    public class_1297 method_5854() {
        return field_6034;
    }

    public boolean method_5765() {
        return field_6034 != null;
    }

    public List<class_1297> method_5685() {
        return List.copyOf(field_5979);
    }

    /** Players among this entity and everything riding it, however deep. */
    public int method_54757() {
        int count = this instanceof class_1657 ? 1 : 0;
        for (class_1297 passenger : field_5979) count += passenger.method_54757();
        return count;
    }

    public void method_5848() {
        if (field_6034 != null) {
            field_6034.field_5979.remove(this);
            field_6034 = null;
        }
    }

    /**
     * A rider is set at the vehicle's center on top of its box, while the game places it using the
     * vehicle's passenger attachment points.
     */
    public void method_24201(class_1297 passenger) {
        if (field_5979.contains(passenger)) {
            passenger.method_5814(method_23317(), method_23318() + method_17682(), method_23321());
        }
    }

    // NBT

    public class_2487 method_5647(class_2487 nbt) {
        class_2499 pos = new class_2499();
        pos.add(class_2489.method_23241(method_23317()));
        pos.add(class_2489.method_23241(method_23318()));
        pos.add(class_2489.method_23241(method_23321()));
        nbt.method_10566("Pos", pos);
        class_2499 motion = new class_2499();
        motion.add(class_2489.method_23241(field_18276.field_1352));
        motion.add(class_2489.method_23241(field_18276.field_1351));
        motion.add(class_2489.method_23241(field_18276.field_1350));
        nbt.method_10566("Motion", motion);
        class_2499 rotation = new class_2499();
        rotation.add(class_2494.method_23244(method_36454()));
        rotation.add(class_2494.method_23244(method_36455()));
        nbt.method_10566("Rotation", rotation);
        nbt.method_10548("FallDistance", field_6017);
        nbt.method_10575("Fire", (short) fireTicks);
        nbt.method_10556("OnGround", method_24828());
        nbt.method_25927("UUID", field_6021);
        nbt.method_10569("Age", field_6012);
        if (silent) nbt.method_10556("Silent", true);
        if (noGravity) nbt.method_10556("NoGravity", true);
        this.method_5652(nbt);
        return nbt;
    }

    /**
     * Values are taken as stored, while the game zeroes motion components larger than 10, clamps
     * the position to world limits and rejects non-finite values; this stub does none of that.
     */
    public void method_5651(class_2487 nbt) {
        class_2499 pos = nbt.method_10554("Pos", 6);
        class_2499 motion = nbt.method_10554("Motion", 6);
        class_2499 rotation = nbt.method_10554("Rotation", 5);
        this.method_18800(motion.method_10611(0), motion.method_10611(1), motion.method_10611(2));
        this.method_23327(pos.method_10611(0), pos.method_10611(1), pos.method_10611(2));
        this.method_36456(rotation.method_10604(0));
        this.method_36457(rotation.method_10604(1));
        this.method_22862();
        this.field_6017 = nbt.method_10583("FallDistance");
        this.fireTicks = nbt.method_10568("Fire");
        this.method_24830(nbt.method_10577("OnGround"));
        if (nbt.method_25928("UUID")) this.field_6021 = nbt.method_25926("UUID");
        this.field_6012 = nbt.method_10550("Age");
        this.silent = nbt.method_10577("Silent");
        this.noGravity = nbt.method_10577("NoGravity");
        this.method_5857(this.method_33332());
        this.method_5749(nbt);
    }

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    public enum class_5529 {
        field_26998,
        field_26999
    }
}

// Stand-in for Minecraft 1.21.1's ClientWorld (class_638): a client-side world over the server
// world's chunks, holding the entities the host mirrors into it.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> registryKey, class_1937 serverWorld) {
        super(registryKey, true, serverWorld);
    }

    public void method_53875(class_1297 entity) {
        addEntityToWorld(entity);
    }

    public void method_2945(int entityId, class_1297.class_5529 reason) {
        class_1297 entity = method_8469(entityId);
        if (entity == null) return;
        entity.method_5650(reason);
        removeEntityFromWorld(entity);
    }

    public Iterable<class_1297> method_18112() {
        return getLoadedEntities();
    }
}

// Stand-in for Minecraft 1.21.1's Camera (class_4184): placed at its entity's eyes.
package net.minecraft;

public class class_4184 {
    private class_243 field_18712 = class_243.field_1353;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
            float tickDelta) {
        // thirdPerson and inverseView are ignored, and the camera always sits at the eyes; the
        // game pulls it back in third person.
        field_18712 = focusedEntity.method_30950(tickDelta).method_1031(0.0, focusedEntity.method_5751(), 0.0);
    }

    public class_243 method_19326() {
        return field_18712;
    }
}

// Stand-in for Minecraft 1.21.1's Block (class_2248): only the members this mod calls.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 {
    public static final class_2361<class_2680> field_10651 = new class_2361<>();
    final List<class_2680> states;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        this.states = createStates();
        states.forEach(field_10651::method_10205);
    }

    // One state per block unless the block carries a property (see CropBlock).
    List<class_2680> createStates() {
        return List.of(new class_2680(this, Map.of()));
    }

    public final class_2680 method_9564() {
        return states.get(0);
    }

    public float method_23349() {
        return field_23164;
    }

    public float method_23350() {
        return field_23165;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}

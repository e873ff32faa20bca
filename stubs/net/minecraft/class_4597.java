// Stand-in for Minecraft 1.21.1's VertexConsumerProvider (class_4597) and Immediate: a buffer per
// layer; drawing them only empties them.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    static class_4597.class_4598 method_22991(class_9799 allocator) {
        return new class_4597.class_4598(allocator);
    }

    class class_4598 implements class_4597 {
        private final class_9799 field_52156;
        private final Map<class_1921, class_287> field_52157 = new LinkedHashMap<>();

        protected class_4598(class_9799 allocator) {
            this.field_52156 = allocator;
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Every buffer gets one fixed draw mode here; the game takes the draw mode from the
            // layer, as it does the vertex format.
            return field_52157.computeIfAbsent(layer,
                    key -> new class_287(field_52156, class_293.class_5596.field_27382, key.method_23031()));
        }

        public void method_22993() {
            for (class_287 buffer : field_52157.values()) class_286.method_43433(buffer.method_60794());
            field_52157.clear();
        }
    }
}

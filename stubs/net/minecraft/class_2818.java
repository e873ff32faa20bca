// Stand-in for Minecraft 1.21.1's WorldChunk (class_2818): only the members this mod calls.
package net.minecraft;

import java.util.Map;

public class class_2818 extends class_2791 {
    private final class_1937 field_12858;
    private final class_6755<class_2248> field_35471 = new class_6755<>();
    private final class_6755<class_3611> field_35472 = new class_6755<>();

    public class_2818(class_1937 world, class_1923 pos) {
        super(pos, world);
        this.field_12858 = world;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        int index = method_31602(pos.method_10264());
        if (index < 0 || index >= field_34545.length) {
            return class_2246.field_10124.method_9564();
        }
        return field_34545[index].method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    // The previous state, or null when nothing changed. A block entity goes when its block does and
    // comes with a block that provides one.
    @Override
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        // Unlike the game's WorldChunk, this stub does not update heightmaps or lighting, call the
        // old and new blocks' replace and add hooks, or mark the chunk as needing to be saved.
        int index = method_31602(pos.method_10264());
        class_2826 section = field_34545[index];
        class_2680 old = section.method_12256(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15, state, true);
        if (old == state) {
            return null;
        }
        if (old.method_26204() != state.method_26204()) {
            method_12041(pos);
        }
        if (state.method_26204() instanceof class_2343 provider && method_8321(pos) == null) {
            class_2586 created = provider.method_10123(pos.method_10062(), state);
            if (created != null) method_12007(created);
        }
        return old;
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return field_34543.get(pos);
    }

    public Map<class_2338, class_2586> method_12214() {
        return field_34543;
    }

    @Override
    public void method_12007(class_2586 blockEntity) {
        blockEntity.method_31662(field_12858);
        field_34543.put(blockEntity.method_11016(), blockEntity);
    }

    @Override
    public void method_12041(class_2338 pos) {
        field_34543.remove(pos);
    }

    @Override
    public class_6763<class_2248> method_12013() {
        return field_35471;
    }

    @Override
    public class_6763<class_3611> method_12014() {
        return field_35472;
    }
}

// Stand-in for Minecraft 1.21.1's PlayerInventory (class_1661): 36 main slots (0-8 the hotbar), 4
// armor slots and the offhand, the selected hotbar slot, and the "Inventory" NBT list.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 implements class_1263 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public class_1799 method_7391() {
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        List<class_1799> list = listFor(slot);
        return list == null ? class_1799.field_8037 : list.get(indexIn(slot));
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        List<class_1799> list = listFor(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    private List<class_1799> listFor(int slot) {
        if (slot < 0) return null;
        if (slot < 36) return field_7547;
        if (slot < 40) return field_7548;
        return slot == 40 ? field_7544 : null;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
    }

    /**
     * Does nothing here; the game's version increments the inventory's change counter.
     */
    @Override
    public void method_5431() {
    }

    public class_2499 method_7384(class_2499 list) {
        class_7225.class_7874 registries = field_7546.method_37908().method_30349();
        for (int i = 0; i < method_5439(); i++) {
            class_1799 stack = method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 entry = (class_2487) stack.method_57358(registries);
            entry.method_10567("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            list.add(entry);
        }
        return list;
    }

    public void method_7397(class_2499 list) {
        class_7225.class_7874 registries = field_7546.method_37908().method_30349();
        Collections.fill(field_7547, class_1799.field_8037);
        Collections.fill(field_7548, class_1799.field_8037);
        Collections.fill(field_7544, class_1799.field_8037);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            class_1799 stack = class_1799.method_57359(registries, entry);
            if (slot < 36) field_7547.set(slot, stack);
            else if (slot >= 100 && slot < 104) field_7548.set(slot - 100, stack);
            else if (slot == 150) field_7544.set(0, stack);
        }
    }
}

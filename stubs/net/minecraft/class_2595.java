// Stand-in for Minecraft 1.21.1's ChestBlockEntity (class_2595): 27 slots saved as the "Items" list.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2595 extends class_2586 implements class_1263 {
    private final List<class_1799> field_11927 = new ArrayList<>(Collections.nCopies(27, class_1799.field_8037));

    public class_2595(class_2338 pos, class_2680 state) {
        super(class_2591.field_11914, pos, state);
    }

    @Override
    public int method_5439() {
        return field_11927.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return field_11927.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_11927.set(slot, stack);
    }

    // Slots missing from the list come back empty.
    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        // Unlike the game's chest, this read skips the loot-table, custom-name and lock tags and
        // takes only the Items list.
        Collections.fill(field_11927, class_1799.field_8037);
        class_2499 items = nbt.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            if (slot < field_11927.size()) field_11927.set(slot, class_1799.method_57359(registries, entry));
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 items = new class_2499();
        for (int i = 0; i < field_11927.size(); i++) {
            if (field_11927.get(i).method_7960()) continue;
            class_2487 entry = (class_2487) field_11927.get(i).method_57358(registries);
            entry.method_10567("Slot", (byte) i);
            items.add(entry);
        }
        nbt.method_10566("Items", items);
    }
}

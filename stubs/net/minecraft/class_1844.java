// Stand-in for Minecraft 1.21.1's PotionContentsComponent (class_1844): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> comp_2378, Optional<Integer> comp_2379,
        List<class_1293> comp_2380) {
    public static final class_1844 field_49274 = new class_1844(Optional.empty(), Optional.empty(), List.of());
    private static final int EFFECTLESS_COLOR = -13083194;

    public class_1844(class_6880<class_1842> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public boolean method_57401(class_6880<class_1842> potion) {
        return comp_2378.isPresent() && comp_2378.get().method_55838(potion);
    }

    // The potion's own effects, then the custom ones.
    public Iterable<class_1293> method_57397() {
        List<class_1293> effects = new ArrayList<>();
        comp_2378.ifPresent(potion -> effects.addAll(potion.comp_349().method_8049()));
        effects.addAll(comp_2380);
        return effects;
    }

    public int method_8064() {
        return comp_2379.orElseGet(() -> method_8055(method_57397()));
    }

    // The average of the shown effects' colours weighted by amplifier + 1, as the game mixes them.
    public static int method_8055(Iterable<class_1293> effects) {
        int r = 0;
        int g = 0;
        int b = 0;
        int total = 0;
        for (class_1293 effect : effects) {
            if (!effect.method_5581()) continue;
            int color = effect.method_5579().comp_349().method_5556();
            int weight = effect.method_5578() + 1;
            r += weight * (color >> 16 & 255);
            g += weight * (color >> 8 & 255);
            b += weight * (color & 255);
            total += weight;
        }
        return total == 0 ? EFFECTLESS_COLOR : 0xFF000000 | r / total << 16 | g / total << 8 | b / total;
    }
}

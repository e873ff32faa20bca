// Stand-in for Minecraft 1.21.1's CropBlock (class_2302): only the members this mod calls; an age of
// 0 to 7 that grows by one on each random tick, so the stand-in world's random ticks can be counted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_2302 extends class_2248 {
    public class_2302(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    List<class_2680> createStates() {
        List<class_2680> ages = new ArrayList<>();
        for (int age = 0; age <= method_9827(); age++) {
            ages.add(new class_2680(this, Map.of("age", Integer.toString(age))));
        }
        return List.copyOf(ages);
    }

    public int method_9827() {
        return 7;
    }

    public int method_9829(class_2680 state) {
        return Integer.parseInt(state.properties.get("age"));
    }

    public class_2680 method_9828(int age) {
        return states.get(age);
    }

    public boolean method_9825(class_2680 state) {
        return method_9829(state) >= method_9827();
    }

    @Override
    protected boolean method_9542(class_2680 state) {
        return !method_9825(state);
    }

    @Override
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        if (!method_9825(state)) {
            world.method_8652(pos, method_9828(method_9829(state) + 1), 2);
        }
    }
}

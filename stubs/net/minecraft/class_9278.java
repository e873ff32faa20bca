// Stand-in for Minecraft 1.21.1's ChargedProjectilesComponent (class_9278): only the members this mod calls.
package net.minecraft;

import java.util.List;

public final class class_9278 {
    public static final class_9278 field_49298 = new class_9278(List.of());
    private final List<class_1799> projectiles;

    private class_9278(List<class_1799> projectiles) {
        this.projectiles = projectiles;
    }

    public static class_9278 method_57441(List<class_1799> projectiles) {
        return new class_9278(projectiles.stream().map(class_1799::method_7972).toList());
    }

    public boolean method_57438(class_1792 item) {
        return projectiles.stream().anyMatch(stack -> stack.method_31574(item));
    }

    public List<class_1799> method_57437() {
        return projectiles.stream().map(class_1799::method_7972).toList();
    }

    public boolean method_57442() {
        return projectiles.isEmpty();
    }
}

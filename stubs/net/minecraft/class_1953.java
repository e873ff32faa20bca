// Stand-in for Minecraft 1.21.1's TickPriority (class_1953): only the members this mod calls.
package net.minecraft;

public enum class_1953 {
    field_9315,
    field_9313,
    field_9310,
    field_9314,
    field_9316,
    field_9309,
    field_9311;

    public int method_8681() {
        return ordinal() - 3;
    }

    public static class_1953 method_8680(int index) {
        for (class_1953 priority : values()) {
            if (priority.method_8681() == index) return priority;
        }
        return index < field_9315.method_8681() ? field_9315 : field_9311;
    }
}

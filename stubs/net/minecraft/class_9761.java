// Stand-in for Minecraft 1.21.1's AbstractChunkHolder (class_9761): only the members this mod calls.
package net.minecraft;

public abstract class class_9761 {
    protected final class_1923 field_51868;

    public class_9761(class_1923 pos) {
        this.field_51868 = pos;
    }

    public class_1923 method_60473() {
        return field_51868;
    }
}

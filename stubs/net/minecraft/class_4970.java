// Stand-in for Minecraft 1.21.1's AbstractBlock (class_4970): only the members this mod calls.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
    protected final boolean field_23159;
    protected final boolean field_23161;
    // No block of the stand-in world changes the speed of what walks or jumps on it.
    protected final float field_23164 = 1.0F;
    protected final float field_23165 = 1.0F;
    final boolean isAir;
    final boolean liquid;

    protected class_4970(class_2251 settings) {
        this.field_23159 = settings.collidable;
        this.field_23161 = settings.randomTicks;
        this.isAir = settings.field_23180;
        this.liquid = settings.field_44481;
    }

    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    protected boolean method_9542(class_2680 state) {
        return field_23161;
    }

    protected class_3610 method_9545(class_2680 state) {
        return class_3612.field_15906.method_15785();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // A collidable block collides here as a full cube; the game uses the state's outline
        // shape, so a slab or stair would collide differently.
        return field_23159 ? class_259.method_1077() : class_259.method_1073();
    }

    public static class class_2251 {
        private boolean collidable = true;
        private boolean randomTicks;
        boolean field_23180;
        boolean field_44481;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9634() {
            collidable = false;
            return this;
        }

        public class_2251 method_9640() {
            randomTicks = true;
            return this;
        }

        public class_2251 method_26250() {
            field_23180 = true;
            return this;
        }

        public class_2251 method_51177() {
            field_44481 = true;
            return this;
        }
    }

    // A block state: its block and its property values (the stand-in blocks carry at most an age).
    public abstract static class class_4971 {
        protected final class_2248 owner;
        final Map<String, String> properties;

        protected class_4971(class_2248 owner, Map<String, String> properties) {
            this.owner = owner;
            this.properties = Map.copyOf(properties);
        }

        protected abstract class_2680 method_26233();

        public class_2248 method_26204() {
            return owner;
        }

        public boolean method_27852(class_2248 block) {
            return owner == block;
        }

        public boolean method_26215() {
            return owner.isAir;
        }

        public boolean method_51176() {
            return owner.liquid;
        }

        public boolean method_51366() {
            return owner.field_23159;
        }

        public boolean method_26229() {
            return owner.method_9542(method_26233());
        }

        public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {
            owner.method_9514(method_26233(), world, pos, random);
        }

        public class_3610 method_26227() {
            return owner.method_9545(method_26233());
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return owner.method_9549(method_26233(), world, pos, class_3726.method_16194());
        }

        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
            return owner.method_9549(method_26233(), world, pos, context);
        }

        @Override
        public String toString() {
            String id = String.valueOf(class_7923.field_41175.method_10221(owner));
            // Properties print here in braces, sorted by name, as {age=3}; the game prints them in
            // square brackets, as [age=3].
            return "Block{" + id + "}" + (properties.isEmpty() ? "" : new java.util.TreeMap<>(properties).toString());
        }
    }
}

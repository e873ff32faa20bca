// Stand-in for Minecraft 1.21.1's RaycastContext (class_3959): only the members this mod calls.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluid;
    private final class_3726 shapeContext;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_3726 shapeContext) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluid = fluidHandling;
        this.shapeContext = shapeContext;
    }

    public class_243 method_17750() {
        return start;
    }

    public class_243 method_17747() {
        return end;
    }

    // COLLIDER sees collision shapes; the other kinds see every block that is not air or liquid.
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        if (shapeType == class_3960.field_17558) {
            return state.method_26194(world, pos, shapeContext);
        }
        return state.method_26215() || state.method_51176() ? class_259.method_1073() : class_259.method_1077();
    }

    public class_265 method_17749(class_3610 state, class_1922 world, class_2338 pos) {
        boolean handled = switch (fluid) {
            case field_1348 -> false;
            case field_1345 -> state.method_15771();
            case field_1347 -> !state.method_15769();
            case field_36338 -> state.method_15767(class_3486.field_15517);
        };
        return handled ? class_259.method_1078(new class_238(0, 0, 0, 1, state.method_15763(world, pos), 1))
                : class_259.method_1073();
    }

    /**
     * Only COLLIDER exists here; the game also has the OUTLINE, VISUAL and FALLDAMAGE_RESETTING
     * shape types.
     */
    public enum class_3960 {
        field_17558
    }

    public enum class_242 {
        field_1348,
        field_1345,
        field_1347,
        field_36338
    }
}

// Stand-in for Minecraft 1.21.1's Chunk (class_2791): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_2791 implements class_1922 {
    protected final class_1923 field_34538;
    protected final class_5539 field_34544;
    protected final class_2826[] field_34545;
    protected final Map<class_2338, class_2586> field_34543 = new HashMap<>();

    protected class_2791(class_1923 pos, class_5539 heightLimitView) {
        this.field_34538 = pos;
        this.field_34544 = heightLimitView;
        this.field_34545 = new class_2826[heightLimitView.method_32890()];
        for (int i = 0; i < field_34545.length; i++) {
            field_34545[i] = new class_2826();
        }
    }

    public class_1923 method_12004() {
        return field_34538;
    }

    public class_2826[] method_12006() {
        return field_34545;
    }

    public class_2826 method_38259(int index) {
        return field_34545[index];
    }

    public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved);

    public abstract void method_12007(class_2586 blockEntity);

    public abstract void method_12041(class_2338 pos);

    public abstract class_6763<class_2248> method_12013();

    public abstract class_6763<class_3611> method_12014();

    @Override
    public int method_31607() {
        return field_34544.method_31607();
    }

    @Override
    public int method_31605() {
        return field_34544.method_31605();
    }
}

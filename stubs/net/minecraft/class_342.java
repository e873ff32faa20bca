// Stand-in for Minecraft 1.21.1's TextFieldWidget (class_342): text under a predicate and a maximum
// length, a cursor, typing and erasing while focused, and a listener told of every change.
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String field_2092 = "";
    private int field_2108 = 32;
    private int field_2102;
    private int field_2101;
    private Consumer<String> field_2088;
    private Predicate<String> field_2104 = Objects::nonNull;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    public void method_1863(Consumer<String> changedListener) {
        this.field_2088 = changedListener;
    }

    public void method_1890(Predicate<String> textPredicate) {
        this.field_2104 = textPredicate;
    }

    private void method_1874(String newText) {
        if (field_2088 != null) field_2088.accept(newText);
    }

    public void method_1852(String text) {
        if (!field_2104.test(text)) return;
        field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text;
        method_1883(field_2092.length());
        method_1874(text);
    }

    public String method_1882() {
        return field_2092;
    }

    public void method_1880(int maxLength) {
        this.field_2108 = maxLength;
        if (field_2092.length() > maxLength) {
            field_2092 = field_2092.substring(0, maxLength);
            method_1874(field_2092);
        }
    }

    // Replaces the selection (or inserts at the cursor) with as much of the text as fits.
    public void method_1867(String text) {
        int start = Math.min(field_2102, field_2101);
        int end = Math.max(field_2102, field_2101);
        int room = field_2108 - field_2092.length() + (end - start);
        if (room <= 0) return;
        StringBuilder valid = new StringBuilder();
        for (char c : text.toCharArray()) if (isValidChar(c)) valid.append(c);
        // The game drops a high surrogate left at the cut so no pair is split; this stub cuts at
        // room as is.
        String insert = valid.length() > room ? valid.substring(0, room) : valid.toString();
        String changed = new StringBuilder(field_2092).replace(start, end, insert).toString();
        if (!field_2104.test(changed)) return;
        field_2092 = changed;
        method_1883(start + insert.length());
        method_1874(field_2092);
    }

    // Erases from the cursor by the offset (negative: backwards), or the selection if there is one.
    private void method_1878(int offset) {
        if (field_2092.isEmpty()) return;
        if (field_2101 != field_2102) {
            method_1867("");
            return;
        }
        int target = Math.max(0, Math.min(field_2092.length(), field_2102 + offset));
        int start = Math.min(target, field_2102), end = Math.max(target, field_2102);
        if (start == end) return;
        String changed = new StringBuilder(field_2092).delete(start, end).toString();
        if (!field_2104.test(changed)) return;
        field_2092 = changed;
        method_1883(start);
        method_1874(field_2092);
    }

    private void method_1883(int cursor) {
        field_2102 = field_2101 = Math.max(0, Math.min(field_2092.length(), cursor));
    }

    public boolean method_20315() {
        // The game also requires the field to be editable; this stub has no such flag.
        return field_22764 && method_25370();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_20315() || !isValidChar(chr)) return false;
        method_1867(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315()) return false;
        // Modifiers are ignored here, while the game also handles Ctrl+A/C/V/X, moves and erases
        // by word with Ctrl, and selects with Shift.
        switch (keyCode) {
            case 259 -> method_1878(-1); // Backspace
            case 261 -> method_1878(1); // Delete
            case 262 -> method_1883(field_2102 + 1); // Right
            case 263 -> method_1883(field_2102 - 1); // Left
            case 268 -> method_1883(0); // Home
            case 269 -> method_1883(field_2092.length()); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    // StringHelper.isValidChar: no section sign, no control characters.
    private static boolean isValidChar(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}

// Stand-in for Fabric API's KeyBindingHelper: registers a mod key binding.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final Map<String, class_304> REGISTERED = new HashMap<>();

    private KeyBindingHelper() {}

    /**
     * Only a repeated ID is refused here, with a plain RuntimeException; Fabric API throws
     * IllegalArgumentException and also refuses any registration once the game options exist.
     */
    public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
        if (REGISTERED.putIfAbsent(keyBinding.method_1431(), keyBinding) != null) {
            throw new RuntimeException("Attempted to register two key bindings with equal ID: "
                    + keyBinding.method_1431() + "!");
        }
        return keyBinding;
    }
}

// Stand-in for Minecraft 1.21.1's ClientPlayNetworkHandler (class_634): the client side of the
// connection, with the profile it joined as and the client world it made on joining.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_634 {
    private final GameProfile field_3697;
    private final class_638 field_3699;

    // The game join: the client world mirrors the server world the player is in, whose chunks it
    // sees as if all had been sent.
    public class_634(GameProfile profile, class_1937 serverWorld) {
        this.field_3697 = profile;
        this.field_3699 = new class_638(serverWorld.method_27983(), serverWorld);
    }

    public GameProfile method_2879() {
        return field_3697;
    }

    public class_638 method_2890() {
        return field_3699;
    }
}

// Stand-in for Minecraft 1.21.1's PlayerScreenHandler (class_1723): the player's own inventory screen.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        // No slots are added, unlike the game's handler.
        super(0);
    }
}

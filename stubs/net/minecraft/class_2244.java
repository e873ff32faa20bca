// Stand-in for Minecraft 1.21.1's BedBlock (class_2244): only the members this mod calls (the tree
// only tests for it with instanceof).
package net.minecraft;

public class class_2244 extends class_2248 {
    public class_2244(class_4970.class_2251 settings) {
        super(settings);
    }
}

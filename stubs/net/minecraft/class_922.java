// Stand-in for Minecraft 1.21.1's LivingEntityRenderer (class_922): rendering a living entity does nothing.
package net.minecraft;

public class class_922<T extends class_1309> extends class_897<T> {
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
    }
}

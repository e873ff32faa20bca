// Stand-in for Minecraft 1.21.1's VertexConsumer (class_4588): the vertex attribute calls, with the
// game's defaults for a matrix-transformed position, packed overlay and packed light.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(position.x(), position.y(), position.z());
    }

    default class_4588 method_22922(int uv) {
        return method_60796(uv & 0xFFFF, uv >> 16 & 0xFFFF);
    }

    default class_4588 method_60803(int light) {
        return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
    }
}

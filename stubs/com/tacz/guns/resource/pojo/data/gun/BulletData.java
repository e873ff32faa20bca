// Stand-in for TACZ's BulletData: a gun's bullet: speed in blocks per second, gravity in blocks per
// tick squared, friction as the share of speed lost each tick.
package com.tacz.guns.resource.pojo.data.gun;

public final class BulletData {
    private final float speed;
    private final float gravity;
    private final float friction;

    public BulletData(float speed, float gravity, float friction) {
        this.speed = speed;
        this.gravity = gravity;
        this.friction = friction;
    }

    public float getSpeed() {
        return speed;
    }

    public float getGravity() {
        return gravity;
    }

    public float getFriction() {
        return friction;
    }
}

// Stand-in for TACZ's CommonGunIndex: one gun's data.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.BulletData;

public final class CommonGunIndex {
    private final BulletData bulletData;

    public CommonGunIndex(BulletData bulletData) {
        this.bulletData = bulletData;
    }

    /**
     * Direct here; TACZ reaches it through getGunData().
     */
    public BulletData getBulletData() {
        return bulletData;
    }
}

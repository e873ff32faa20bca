// Stand-in for TACZ's CommonAssetsManager: the data of the guns it serves, by gun id; here the
// default pack's rifle and pistol.
package com.tacz.guns.resource;

import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;

import java.util.Map;

import net.minecraft.class_2960;

public final class CommonAssetsManager implements ICommonResourceProvider {
    private static final CommonAssetsManager INSTANCE = new CommonAssetsManager();

    private final Map<class_2960, CommonGunIndex> guns = Map.of(
        class_2960.method_60655("tacz", "rifle"), new CommonGunIndex(new BulletData(300.0F, 0.02F, 0.01F)),
        class_2960.method_60655("tacz", "pistol"), new CommonGunIndex(new BulletData(120.0F, 0.03F, 0.02F)));

    public static CommonAssetsManager get() {
        return INSTANCE;
    }

    @Override
    public CommonGunIndex getGunIndex(class_2960 gunId) {
        return gunId == null ? null : guns.get(gunId);
    }
}

// Stand-in for TACZ's CommonAssetsManager: the loaded gun data; none is loaded here.
package com.tacz.guns.resource;

import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.class_2960;

public final class CommonAssetsManager implements ICommonResourceProvider {
    private static final CommonAssetsManager INSTANCE = new CommonAssetsManager();

    public static CommonAssetsManager get() {
        return INSTANCE;
    }

    @Override
    public CommonGunIndex getGunIndex(class_2960 gunId) {
        return null;
    }
}

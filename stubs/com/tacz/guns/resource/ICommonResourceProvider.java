// Stand-in for TACZ's ICommonResourceProvider: gun data by gun id.
package com.tacz.guns.resource;

import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.class_2960;

public interface ICommonResourceProvider {
    /** Null for an unknown gun. */
    CommonGunIndex getGunIndex(class_2960 gunId);
}

/*
 * Declares a single no-argument hook, timestop$wakeServerTick, returning nothing.
 */
package com.zalderex.core;

public interface IMinecraftServerTimeStop {

	void timestop$wakeServerTick();
}

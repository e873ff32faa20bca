/*
 * Declares one no-argument hook, timestop$resetBreaking, that implementing classes must provide.
 */
package com.zalderex.core.rewind;

public interface RewindPlayerInteraction
{
    void timestop$resetBreaking();
}

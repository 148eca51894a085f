package com.valririo;

/**
 * Attribute resource ids as raw values: gif, paused and scaleMode, the order GifView reads them in.
 */
public final class ResourceIds
{
    public static final int ids[];

    static
    {
        ids = new int[] { 2130771968, 2130771969, 2130771970 };
    }
}

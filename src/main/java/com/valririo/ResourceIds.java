package com.valririo;

/**
 * Attribute resource ids as raw values.
 */
public final class ResourceIds
{
    public static final int ids[];

    static
    {
        (new int[1])[0] = 2130771971;
        ids = new int[] { 2130771968, 2130771969, 2130771970 };
    }
}

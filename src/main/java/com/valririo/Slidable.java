/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.valririo;

public interface Slidable
{
}

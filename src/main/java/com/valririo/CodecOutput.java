/*
 * Shared output fields: a byte buffer, and a size counting how many of its bytes are filled.
 */
package com.valririo;

abstract class CodecOutput {
  public byte[] buffer;

  public int size;
}

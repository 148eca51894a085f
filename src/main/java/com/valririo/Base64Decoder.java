package com.valririo;

/**
 * Decodes base-64 into the given buffer by handing on to the platform's android.util.Base64.
 */
final class Base64Decoder extends CodecOutput {

  Base64Decoder(int flags, byte[] output) {
    this.buffer = output;
  }

  boolean process(byte[] input, int offset, int length, boolean finish) {
    try {
      byte[] decoded = android.util.Base64.decode(input, offset, length, android.util.Base64.DEFAULT);
      System.arraycopy(decoded, 0, buffer, 0, decoded.length);
      size = decoded.length;
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}

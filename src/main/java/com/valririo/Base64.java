package com.valririo;

public class Base64 {

  private Base64() {
  }

  /**
   * Decodes the given base-64 encoded input.
   * 
   * @param input
   *          the input to decode.
   * @return the input decoded from base-64.
   */
  public static byte[] decode(String input, int flag) {
    // Ignore flag
    byte[] bytesInput = input.getBytes();
    // Buffer sized at 3 bytes per 4 input characters, e.g. 8 characters give 6 bytes.
    Base64Decoder coder = new Base64Decoder(3, new byte[bytesInput.length * 3 / 4]);
    boolean b = coder.process(bytesInput, 0, bytesInput.length, true);
    if (!b) {
        throw new IllegalArgumentException("bad base-64");
    }
    byte[] result;
    // A full buffer is returned as is. Otherwise it is trimmed to the decoded size.
    if (coder.size == coder.buffer.length) {
        result = coder.buffer;
    } else {
        result = new byte[coder.size];
        System.arraycopy(coder.buffer, 0, result, 0, coder.size);
    }
    return result;
  }
}

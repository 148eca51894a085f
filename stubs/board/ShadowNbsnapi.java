package board;

import com.belralor.nbjniapi.Nbsnapi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native library libnbjniapi, which can't be had: a Robolectric shadow of
 * Nbsnapi (installed by src/test/resources/robolectric.properties) that computes the frame check
 * bytes and the challenge/answer bytes with invented formulas. The app and the stand-in board
 * (FakeBoard) both reach these through Nbsnapi, so they agree.
 */
@Implements(Nbsnapi.class)
public class ShadowNbsnapi {

    private static int serial = 0x2D;

    @Resetter
    public static void reset() {
        serial = 0x2D;
    }

    @Implementation
    protected static byte getArrayLightMagic(byte a, byte b, byte c, byte d) {
        return (byte) (a ^ b ^ c ^ d ^ 0x3C);
    }

    @Implementation
    protected static byte getAllLightMagic(byte a, byte b, byte c, byte d) {
        return (byte) (a + b + c + d + 0x17);
    }

    @Implementation
    protected static byte getPositionMsgMagic(byte a, byte b, byte c, byte d) {
        return (byte) ((a ^ c) + (b ^ d));
    }

    /** key, byte 3, byte 5, selector 0 or 1. */
    @Implementation
    protected static byte getKeySendMagic(byte key, byte b3, byte b5, byte sel) {
        return sel == 0 ? (byte) (key ^ b3 ^ 0x4B) : (byte) (key + b5 * 3 + 0x11);
    }

    /** x, y, byte 3, byte 4; selectors 0 and 1 give check bytes, 2 and 3 decode x and y. */
    @Implementation
    protected static byte getPosSendMagic(byte x, byte y, byte b3, byte b4, byte sel) {
        switch (sel) {
            case 0: return (byte) (x * 7 ^ b3 ^ 0x50);
            case 1: return (byte) (y * 5 + b3 - b4);
            case 2: return x;
            default: return y;
        }
    }

    /** bytes 3, 5, 6, 4, selector 0 or 1. */
    @Implementation
    protected static byte getInfoSendMagic(byte b3, byte b5, byte b6, byte b4, byte sel) {
        return sel == 0 ? (byte) (b3 ^ b5 ^ b6 ^ b4 ^ 0x49) : (byte) (b3 + b5 + b6 + b4);
    }

    @Implementation
    protected static int processcheck(int info) {
        serial = serial * 31 + info;
        return serial;
    }

    /** The 17 challenge bytes, derived from the current serial. */
    @Implementation
    protected static byte[] getCpTxt() {
        byte[] cp = new byte[17];
        for (int i = 0; i < cp.length; i++) {
            cp[i] = (byte) (serial * (i + 1) + i * 13);
        }
        return cp;
    }

    /** The answer the board gives to the current challenge. */
    @Implementation
    protected static byte[] getPlTxt() {
        byte[] pl = getCpTxt();
        for (int i = 0; i < pl.length; i++) {
            pl[i] ^= 0x5A;
        }
        return pl;
    }
}

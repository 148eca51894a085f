/*
 * Declares static native functions implemented in the nbjniapi library and adds instance methods
 * that pass their arguments straight to some of them and return the native result unchanged. The
 * static block loads the library when the class is initialized, so a missing library makes the
 * class unusable before any method can run.
 */
package com.belralor.nbjniapi;

public class Nbsnapi {
    
    static {
        // Must run before any native call, because every native method in the class binds to a
        // symbol in this library.
        System.loadLibrary("nbjniapi");
    }
    
    public static native byte getArrayLightMagic(byte a, byte b, byte c,
                                                 byte d);

    public static native byte getAllLightMagic(byte a, byte b, byte c, byte d);

    public static native byte getKeySendMagic(byte a, byte b, byte c, byte d);

    public static native byte getPosSendMagic(byte a, byte b, byte c, byte d,
                                              byte e);

    public static native byte getInfoSendMagic(byte a, byte b, byte c, byte d,
                                               byte e);

    public static native int processcheck(int info);

    public static native int getnumber(int information);

    public static native int setnumber(int infomation);

    public static native byte getPositionMsgMagic(byte a, byte b, byte c,
                                                 byte d);
    
    public static native byte[] nativeGetByteArray();

    public void destroy() {

    }

    /**
     * processSn, getSnNumber and setSnNumber each forward their int to processcheck, getnumber and
     * setnumber and return the native result as is.
     */
    public int processSn(int info) {
        return processcheck(info);
    }

    public int getSnNumber(int ret) {
        return getnumber(ret);
    }

    public int setSnNumber(int info) {
        return setnumber(info);
    }

    public byte getInfoSendMagicJni(byte m, byte e, byte i, byte n, byte K) {
        return getInfoSendMagic(m, e, i, n, K);
    }
    public byte getPosSendMagicJni(byte a, byte b, byte c, byte d, byte e) {
        return getPosSendMagic(a, b, c, d, e);
    }
    public byte getKeySendMagicJni(byte e, byte g, byte s, byte d) {
        return getKeySendMagic(e, g, s, d);
    }
    
    public static native byte[] getCpTxt();

    public static native byte[] getPlTxt();
    
    /**
     * getScBytes returns getCpTxt's array and getTxBytes returns getPlTxt's, so the instance names
     * do not match the natives they call.
     */
    public byte[] getScBytes() {
        return getCpTxt();
    }

    public byte[] getTxBytes() {
        return getPlTxt();
    }
}

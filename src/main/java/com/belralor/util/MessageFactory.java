/*
 * Wraps a BtBoardController built for one service and device address and forwards board commands
 * to it under this object's lock. It also gathers static helpers: fetching and parsing update JSON
 * over HTTP, building messaging envelopes, hex and byte-string conversion, text searches, and MQTT
 * exception creation. setCallback connects the controller's listener to the service and stores the
 * board callback. After release, every instance method dereferences a null delegate and throws
 * NullPointerException.
 */
package com.belralor.util;

import android.util.Log;

import com.belralor.ublservice.UBLService;
import com.valririo.update.UpdateInfo;

import io.messaging.client.qos.QualityOfService;
import io.messaging.client.message.Envelope;
import io.messaging.client.message.Message;
import io.messaging.client.message.impl.MessageBody;
import io.messaging.client.message.impl.ReliableMessage;

import com.belralor.board.BtBoardController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {

    
    /**
     * Set once in the constructor and cleared by release; each instance method reads it.
     */
    private BtBoardController delegate = null; 

    public MessageFactory(UBLService service, String address) {
       delegate = new BtBoardController(service, address);
    }
    /**
     * Parses the update information from a JSON stream and closes the stream.
     */
    public static UpdateInfo parseUpdateInfo(InputStream jsonInStream) throws IOException, JSONException
    {
        if (jsonInStream == null)
            return null;
        byte[] data = readAllBytes(jsonInStream);
        // new String(data) decodes with the platform default charset, which is UTF-8 on Android.
        String jsonResult = new String(data);

        jsonInStream.close();

        // Each getString throws JSONException when its key is missing, so all six keys are
        // required; only a null stream returns null instead.
        JSONObject jsonObject = new JSONObject(jsonResult);
        UpdateInfo update = new UpdateInfo();
        update.setDownloadUrl(jsonObject.getString("apkUrl"));
        update.setAppName(jsonObject.getString("appName"));
        update.setVersionCode(jsonObject.getString("versionCode"));
        update.setVersionName(jsonObject.getString("versionName"));
        update.setMessage(jsonObject.getString("changeLog"));
        update.setTitle(jsonObject.getString("updateTips"));
        return update;
    }
    
    /**
     * Stamps the message with the current wall-clock time in milliseconds.
     */
    public static Message buildMessage(Object payload, int type)
    {
        MessageBody msg = new MessageBody();
        msg.setPayload(payload);
        msg.setType(type);
        msg.setTimestamp(System.currentTimeMillis());
        return msg;
    }
    /**
     * Returns the body stream only for HTTP 200, with 3-second connect and read timeouts; any
     * other status or any exception yields null. Closing the returned stream is the caller's job.
     */
    public static InputStream openUrlStream(String url) {
        try {
            URL get_url = new URL(url);
            HttpURLConnection connection;
            connection = (HttpURLConnection) get_url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK){
                return connection.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TimeOut", "the connection is timeout, maybe the server was closed.");
        }
        return null;
    }
    /**
     * Parses the first two bytes of p_str as a hexadecimal number with an
     * optional leading minus sign; idx, p_len and base are not used.
     */
    public static int parseHexByte(byte[] p_str, int idx, int p_len, int base){
        // Requires at least two bytes in every case. Without a sign it reads two digits, giving 0
        // to 255; with a leading minus it reads one digit, giving -15 to 0. For example, "-7"
        // yields -7.
        int rc,k;

        if(p_str == null){
          throw new NumberFormatException("null");
        }
        k=0;

        boolean negative = false;
        int radix = 16;
        int limit = -2147483647;
        int multmin = -134217727;
        int len = 2;
    
        if (p_str[0] == '-') {
            negative = true;
            k=1;
        }

        // Trace for "3F": '3' gives rc = -3; the loop then reads 'F' (15), so rc = -3*16 - 15 =
        // -63, which is negated to 63. Lowercase a to f are accepted as well.
        int digit = Character.digit((char) p_str[k++], radix);
        if (digit < 0) {
            throw new NumberFormatException("illegal number: " + bytesToString(p_str, 0, 2));
        } else {
            rc = -digit;
        }

        while (k < len) {
            k++;
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = Character.digit((char) p_str[1], radix);
            if (digit < 0) {
                throw new NumberFormatException("illegal number");
            }
            if (rc < multmin) {
                throw new NumberFormatException("illegal number");
            }
            rc *= radix;
            if (rc < limit + digit) {
                throw new NumberFormatException("illegal number");
            }
            rc -= digit;
        }
        if (!negative) {
            rc = -rc;
        }
    return rc;
  }

  /**
   * Each envelope carries the same fixed message type, RELIABLE quality of service and the
   * timestamp set by buildMessage.
   */
  public static Envelope buildReliableMessage(Object payload) {    
      QualityOfService qos = QualityOfService.RELIABLE;
      Message msg = buildMessage(payload, 29);
      Envelope envelope = new ReliableMessage(msg);
      envelope.setQos(qos);
      return envelope;
  }

  /**
   * p_len is an end index, not a length: bytes idx through p_len-1 are copied, and each byte
   * becomes the char with the same unsigned value 0 to 255. For example, idx 1 and p_len 3 on
   * "abc" give "bc"; p_len below idx throws NegativeArraySizeException.
   */
  public static String bytesToString(byte[] p_str, int idx, int p_len) {
      int j,k;
      String str;
      char[] value;

      k=p_len-idx;
      value = new char[k];

      for(j=0; j<k; j++) {
          value[j]=(char) (p_str[idx++] & 0xff);
      }
      str = String.copyValueOf(value);
      return str;
  }
    /**
     * Reads in 1 KB chunks until EOF, then closes the input stream, also when a read fails.
     */
    private static byte[] readAllBytes(InputStream in)
            throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        try {
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            in.close();
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes.
        out.close();
        return out.toByteArray();
    }
    

    /**
     * Installs the controller's own callback as the service's listener and keeps
     * board_callback on the controller.
     */
    public final void setCallback(final DeviceCallback board_callback) {
       // Replaces any listener already on the shared service, so only the most recently set
       // factory receives GATT events.
       delegate.service.setListener(delegate.callback);
        delegate.boardListener = board_callback;
    }

    /**
     * All forwarding methods share this instance's lock, so commands from different threads reach
     * the controller one at a time.
     */
    public final synchronized int getMode() {
        return delegate.getMode();
    }

    public final synchronized boolean sendAllLightOff() {
        return delegate.sendAllLightOff();
    }

    public final synchronized boolean setMode(int mode) {

        // The return value is always true, whatever the controller's setMode does.
        delegate.setMode(mode);
        return true;
    }

    public final synchronized boolean requestStatus() {
        return delegate.requestStatus();
    }

    public final synchronized boolean sendScBytes() {
        return delegate.sendScBytes();
    }

    public final synchronized boolean sendBoardBytes(int[] board) {
        return delegate.sendBoardBytes(board);
    }

    public final synchronized boolean sendPositionList(int[] xs, int[] ys, int[] values, int count) {
        return delegate.sendPositionList(xs, ys, values, count);
    }

    public final synchronized boolean sendStep(int x, int y,int value) {
        return delegate.sendStep(x,y,value);
    }

    public final synchronized boolean sendSelect(int x, int y,int value) {
        return delegate.sendSelect(x,y,value);
    }
    
    public final void release() {
        // Not synchronized; every instance method called after this throws NullPointerException.
        this.delegate = null;
    }

    public static int processSerial(int serial) {
        // Static pass-through to the controller's static method; it needs no instance.
        return BtBoardController.processSerial(serial);
    }

    public static boolean classExists(String name) {
        try {
            // Class.forName also initializes the class, running its static initializers; only a
            // missing class gives false, while other loading errors propagate.
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static int countOccurrences(CharSequence text, CharSequence search) {
        // An empty search would never advance pos below, so the guard also prevents an endless
        // loop. Matches do not overlap: for "aaaa" and "aa", hits at 0 and 2 give 2.
        if (isEmpty(text) || isEmpty(search)) {
            return 0;
        }
        int counter = 0;
        int pos = 0;
        while(true) {
            final int idx = text.toString().indexOf(search.toString(), pos);
            if (idx != -1) {
                counter++;
                pos = idx + search.length();
            } else {
                break;
            }
        }
        return counter;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when any char of value appears in otherValues; a null or empty value or an empty
     * otherValues gives false. For example, "ab" with "xb" matches on 'b'.
     */
    public static boolean containsAnyChar(CharSequence value, CharSequence otherValues) {
        if (otherValues == null) {
            return false;
        }
        char[] chars;
        if (otherValues instanceof String) {
            chars = ((String) otherValues).toCharArray();
        } else {
            int length = otherValues.length();
            chars = new char[otherValues.length()];
            for (int i = 0; i < length; i++) {
                chars[i] = otherValues.charAt(i);
            }
        }
        if(!isEmpty(value)) {
            if(chars == null || chars.length == 0) {
                return false;
            } else {
                int strLen = value.length();
                int searchLen = chars.length;
                final int strLast = strLen - 1;
                final int searchLast = chars.length - 1;
                for (int i = 0; i < strLen; i++) {
                    final char strChar = value.charAt(i);
                    for (int j=0; j < searchLen; j++) {
                        if (chars[j]== strChar) {
                            // A matching high surrogate counts only when it is the last search
                            // char, or when the next chars of both sequences also match.
                            if (!Character.isHighSurrogate(strChar)) {
                                    return true;
                            } else if (j == searchLast) {
                                return true;
                            } else if (i < strLast && chars[j + 1] == value.charAt(i + 1)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if any candidate equals value, or if both are null.
     */
    public static boolean equalsAny(CharSequence value, CharSequence[] candidates) {
        boolean found = value == null && candidates == null;
        if (candidates != null) {
            for (int i = 0; i < candidates.length; i++) {
                // Uses each element's own equals, so a String and a StringBuilder with the same
                // text do not match; a null element throws NullPointerException.
                found = found || candidates[i].equals(value);
            }
        }
        return found;
    }

    public static MqttException createException(int rc) {
        // Codes 4 and 5 get the security subclass; every other code, including 0, gets a plain
        // MqttException.
        if (rc == 4 || rc == 5) {
            return new MqttSecurityException(rc);
        }
        return new MqttException(rc);
    }

    public static MqttException wrapException(Throwable t) {
        // Compares the exact class name, so subclasses of GeneralSecurityException are wrapped as
        // a plain MqttException.
        String eClassName = t.getClass().getName();
        if (eClassName.equals("java.security.GeneralSecurityException")) {
            return new MqttSecurityException(t);
        }
        return new MqttException(t);
    }

    public static boolean isHttpUrl(String url) {
        if(url == null || (url != null && url.length() == 0)) {
            return false;
        }
        boolean isHttpUrl = false;
        isHttpUrl = (url != null && url.length()>6) && url.substring(0,7).equalsIgnoreCase("http://");
        if(!isHttpUrl) { 
            isHttpUrl = (url != null && url.length()>7) && url.substring(0,8).equalsIgnoreCase("https://");
        }
        return isHttpUrl;
    }

    public static void logSlf4j(String logLine) {
        // Prefixes the line with "SLF4J: " and writes it to standard error.
        System.err.println(new StringBuffer("SLF4J: ").append(logLine).toString());
    }

    public static void logError(String errorMsg, Throwable t) {
        // printStackTrace also writes to System.err, so the message, the header and the trace all
        // go to the same stream.
        System.err.println(errorMsg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }

    public static byte[] toBytes(String str) {
        // Keeps only the low 8 bits of each char, one byte per char with no charset encoding: 'A'
        // (0x41) and U+0141 both become 0x41. A null str throws NullPointerException.
        char[] cs = str.toCharArray();
        int size = cs.length;
        byte[] bs = new byte[size];
        for (int i = 0; i < size; i++) {
            bs[i] = (byte) cs[i];
        }
        return bs;
    }

}

/*
 * Builds the board's command frames and writes them to the service in chunks. The send methods
 * advance a shared 16-bit sequence counter. Most frames hold '#', a type letter, a length byte,
 * the sender bytes and the sequence, and end with an XOR checksum of all earlier bytes; several
 * also carry a byte from Nbsnapi. sendPayload adds a length prefix and splits the result for
 * service.writeData.
 */
package com.belralor.board;

import android.util.Log;

import com.belralor.model.LightPoint;
import com.belralor.nbjniapi.Nbsnapi;
import com.belralor.ublservice.UBLService;

import java.util.ArrayList;

public final class UblProtocol
{
	/**
	 * Sender bytes placed in most frames, high at offset 3 and low at 4. They are public and
	 * static, so any assignment affects every later frame from every instance.
	 */
	public static byte senderLow = 0;
	public static byte senderHigh = 0;
	/**
	 * Sequence counter, low byte at offset 5 and high byte at 6. It is static, so all instances
	 * share one count.
	 */
	private static byte sequenceLow = 0;
	private static byte sequenceHigh = 0;
	private UBLService service;

	public UblProtocol(UBLService svc)
	{
		this.service = svc;
	}

	/**
	 * XOR of the first len bytes. For example, '#' (0x23) and 'I' (0x49) give 0x6A. Callers pass
	 * length minus one so the last slot can hold the result.
	 */
	private static byte checksum(byte[] msg, int len)
	{
		byte checkSumValue = 0x00;
		for (int i = 0; i < len; i++)
		{
			checkSumValue ^= msg[i];
		}
		return checkSumValue;
	}

	public static void sendAck()
	{
		Log.d("UBLProtocol", "RBLPRotocol: sendAck");
	}

	/**
	 * Fixed 12-byte frame tagged 'I', with the opcode at offset 7, its argument at 8, two zero
	 * bytes, and the checksum at 11. The caller advances the counter first so the frame carries
	 * the new sequence.
	 */
	private static byte[] buildFrame(byte opcode , byte xnumber)
	{
		final byte frameLength = 12;
		final byte frameStartTag = '#';
		final byte frameCommandTag = 'I';
		final byte frameEndTag1 = 0;
		final byte frameEndTag2 = 0;
		byte cmd[] = new byte[frameLength];
		cmd[0] = frameStartTag;
		cmd[1] = frameCommandTag;
		cmd[2] = frameLength;
		cmd[3] = senderHigh;
		cmd[4] = senderLow;
		cmd[5] = sequenceLow;
		cmd[6] = sequenceHigh;
		cmd[7] = opcode;
		cmd[8] = xnumber;
		cmd[9] = frameEndTag1;
		cmd[10] = frameEndTag2;
		cmd[11] = checksum(cmd, frameLength - 1);
		return cmd;
	}

	/**
	 * Treats sequenceLow as unsigned: at 0xFF it wraps to 0 and sequenceHigh goes up by one, so
	 * the pair counts as a 16-bit value.
	 */
	private static void advanceCounter()
	{
		if ((sequenceLow & 0xFF) < 255)
		{
			sequenceLow++;
		}
		else
		{
			sequenceLow = 0;
			sequenceHigh++;
		}
	}

	// Prefixes the message with its length and writes it in chunks of up to
	// 19 bytes, each tagged with a header byte and retried up to five times.
	private boolean sendPayload(byte[] message)
	{
		if (message.length == 0)
		{
			return true;
		}
		// Messages longer than 255 bytes get a two-byte length field, low byte first. For example,
		// a 14-byte frame gets prefix 14 and a 15-byte payload.
		int payloadLengthFieldSize = message.length <= 0xFF ? 1 : 2;
		int payloadLength = message.length + payloadLengthFieldSize;
		byte payload[] = new byte[payloadLength];

		payload[0] = (byte) message.length;
		if (payloadLengthFieldSize == 2)
		{
			payload[1] = (byte) (message.length >> 8);
		}

		for (int i = 0; i < message.length; i++)
		{
			payload[i + payloadLengthFieldSize] = message[i];
		}

		if (this.service != null)
		{
			int numOfUnsentBytes = payload.length;
			while (numOfUnsentBytes > 0)
			{
				// Each chunk carries up to 19 payload bytes after one header byte. The first
				// chunk's header is 0xa5 or 0xa6, depending on the length-field size, and the rest
				// use 0xa7. A 105-byte frame gives a 106-byte payload, sent as five 19-byte chunks
				// and one 11-byte chunk.
				int shift = numOfUnsentBytes > 19 ? 19 : numOfUnsentBytes;
				byte[] values = new byte[shift + 1];
				if (numOfUnsentBytes == payload.length)
				{
					values[0] = payloadLengthFieldSize == 2 ? (byte) 0xa6
							: (byte) 0xa5;
				}
				else
				{
					values[0] = (byte) 0xa7;
				}
				for (int i = 0; i < shift; i++)
				{
					values[i + 1] = payload[payload.length - numOfUnsentBytes
							+ i];
				}
				boolean sent = false;
				// Each chunk gets up to five writeData attempts. If all fail, the method returns
				// false and later chunks are never sent. When service is null, nothing is written
				// and true is returned.
				for (int i = 5 - 1; i >= 0; i--)
				{
					if (this.service.writeData(values))
					{
						sent = true;
						break;
					}
				}
				if (!sent)
				{
					return false;
				}
				numOfUnsentBytes -= shift;
			}
		}
		return true;
	}

	public final void sendShortPacket(byte[] pay)
	{
		advanceCounter();
		// Fixed 20-byte 'M' frame. Up to 17 bytes of pay fill offsets 2 to 18; extra bytes are
		// dropped and short input leaves zeros. The frame has no sender or sequence fields, though
		// the counter still advances.
		byte commandLength = 20;

		byte[] cmd = new byte[commandLength];
		cmd[0] = '#';
		cmd[1] = 'M';

		int i = 2;
		for (byte value : pay)
		{
			cmd[i] = value;
			i++;
			if (i == commandLength - 1)
			{
				break;
			}
		}
		cmd[commandLength - 1] = checksum(cmd, commandLength - 1);

		sendPayload(cmd);
	}

	public final void sendPing()
	{
		advanceCounter();
		byte[] cmd = buildFrame((byte) 0, (byte)0);
		sendPayload(cmd);
	}


	public final void sendCommandT(byte type)
	{
		advanceCounter();
		byte[] cmd = buildFrame((byte) 't',type);
		sendPayload(cmd);
	}

	public final void sendCommandS(byte type)
	{
		advanceCounter();
		byte[] cmd = buildFrame((byte) 's',type);
		sendPayload(cmd);
	}

	public final void sendAllLight(byte[] xynums)
	{
		advanceCounter();
		// Sized for 96 bytes of xynums: they fill offsets 7 to 102, the Nbsnapi byte lands at 103
		// and the checksum at 104. Shorter input leaves zeros and logs a size error.
		int allSeriesLenth = 105;
		byte[] cmd = new byte[allSeriesLenth];
		cmd[0] = '#';
		cmd[1] = 'B';
		cmd[2] = (byte) allSeriesLenth;
		cmd[3] = senderHigh;
		cmd[4] = senderLow;
		cmd[5] = sequenceLow;
		cmd[6] = sequenceHigh;
		int i = 7;

		for (byte f : xynums)
		{
			cmd[i] = f;
			i++;
		}
		// Offsets 20 and 21 are the 14th and 15th bytes of xynums.
		byte ble_protocol_position_Msg_magic = Nbsnapi.getAllLightMagic(cmd[3], cmd[4], cmd[20], cmd[21]);
		cmd[i++] = ble_protocol_position_Msg_magic;
		if (i != allSeriesLenth - 1)
		{
			Log.e("UBLProtocol", "size error: i:" + i + " size:" + (allSeriesLenth));
		}
		cmd[allSeriesLenth - 1] = checksum(cmd, allSeriesLenth - 1);
		sendPayload(cmd);
	}

	public final void sendLightPair(int xy1, int xy2)
	{
		advanceCounter();
		// 10-byte 'E' frame; each argument is truncated to one byte, at offsets 7 and 8.
		int allLenth = 10;
		byte[] cmd = new byte[allLenth];
		cmd[0] = '#';
		cmd[1] = 'E';
		cmd[2] = (byte) allLenth;
		cmd[3] = senderHigh;
		cmd[4] = senderLow;
		cmd[5] = sequenceLow;
		cmd[6] = sequenceHigh;
		cmd[7] = (byte) xy1;
		cmd[8] = (byte) xy2;
		cmd[9] = checksum(cmd, allLenth - 1);
		sendPayload(cmd);
	}

	public final void sendArrayLight(ArrayList list,char type, int modeNum)
	{
		int size = list.size();
		// An empty list returns before the counter advances, so it uses no sequence number.
		if (size <= 0)
		{
			return;
		}
		advanceCounter();
		byte[] x = new byte[size];
		byte[] y = new byte[size];
		byte[] color = new byte[size];
		int i = 0;

		for (Object object : list)
		{
			LightPoint point = (LightPoint) object;
			x[i] = (byte) point.getX();
			y[i] = (byte) point.getY();
			color[i] = (byte) point.getColor();
			i++;
		}
		int fixLenth = 8;
		int weight_lenth = 2;
		int checksum_lenth = 1;

		// Length is 11 plus 3 per point. For example, 2 points give 17 bytes: count at 7, points
		// at 8 to 13, mode at 14, the Nbsnapi byte at 15 and the checksum at 16.
		int pointLen = fixLenth + weight_lenth + checksum_lenth + size * 3;
		byte[] cmd = new byte[pointLen];
		cmd[0] = '#';

		cmd[1] = (byte) type;
		cmd[2] = (byte) pointLen;
		cmd[3] = senderHigh;
		cmd[4] = senderLow;
		cmd[5] = sequenceLow;
		cmd[6] = sequenceHigh;
		cmd[7] = (byte) size;

		for (int idx = 0; idx < size; idx++)
		{
			cmd[fixLenth + idx * 3] = x[idx];
			cmd[fixLenth + idx * 3 + 1] = y[idx];
			cmd[fixLenth + idx * 3 + 2] = color[idx];
		}

		// Computed from the first point's x and y and the two sender bytes.
		byte ble_protocol_position_Msg_magic = Nbsnapi.getArrayLightMagic(cmd[8], cmd[9], cmd[3], cmd[4]);

		cmd[cmd.length - 3] = (byte) modeNum;
		cmd[cmd.length - 2] = ble_protocol_position_Msg_magic;
		cmd[cmd.length - 1] = checksum(cmd, cmd.length - 1);

		sendPayload(cmd);

	}

	public final void sendAllLightOff(int xy1, int xy2)
	{
		Log.d("UBLProtocol", "RBLPRotocol: sendReqAllLightOff");
		advanceCounter();
		// The flag byte is senderHigh XOR 0x26, placed at offset 7 ahead of the two truncated
		// arguments.
		byte cmdFlag = (byte) (senderHigh ^ 0x26);

		byte[] cmd = new byte[11];
		cmd[0] = '#';
		cmd[1] = 'C';
		cmd[2] = 11;
		cmd[3] = senderHigh;
		cmd[4] = senderLow;
		cmd[5] = sequenceLow;
		cmd[6] = sequenceHigh;
		cmd[7] = cmdFlag;
		cmd[8] = (byte) xy1;
		cmd[9] = (byte) xy2;
		cmd[10] = checksum(cmd, 11 - 1);
		sendPayload(cmd);
	}

	/**
	 * 14-byte frame whose type is the light char: count 1 at offset 7, then x, y and color, a zero
	 * byte, the Nbsnapi byte from x, y and the sender bytes, and the checksum.
	 */
	public final void sendLightPosition(int rowVer, int colHor, int color,
			char light)
	{
		advanceCounter();

		byte xy = 1;
		byte x = (byte) rowVer;
		byte y = (byte) colHor;
		byte c = (byte) color;

		byte ble_protocol_position_Msg_magic = Nbsnapi.getPositionMsgMagic(x,
				y, senderHigh, senderLow);
		byte lightMode = (byte) light;

		byte[] messageToSend = new byte[14];
		messageToSend[0] = '#';
		messageToSend[1] = lightMode;
		messageToSend[2] = (byte) messageToSend.length;
		messageToSend[3] = senderHigh;
		messageToSend[4] = senderLow;
		messageToSend[5] = sequenceLow;
		messageToSend[6] = sequenceHigh;
		messageToSend[7] = xy;
		messageToSend[8] = x;
		messageToSend[9] = y;
		messageToSend[10] = c;
		messageToSend[11] = 0;
		messageToSend[12] = ble_protocol_position_Msg_magic;
		
		messageToSend[13] = checksum(messageToSend, messageToSend.length - 1);
		sendPayload(messageToSend);
	}


}

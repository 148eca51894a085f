/*
 * Runs UblTransport's command state machine on the transport thread. Send messages hand a frame to
 * UblProtocol, set state 1 and step 6, and arm the 3-second timeout. Messages 44, 45 and 46 and
 * the timeout messages 31 and 32 move state back to 0 and report to the listener. Message 33 drops
 * everything queued and resets state and step.
 */
package com.belralor.board;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belralor.model.LightPoint;

import java.util.ArrayList;
import java.util.Iterator;

final class TransportHandler extends Handler 
{
	private UblTransport transport;

	TransportHandler(UblTransport transport, Looper looper) 
	{
		super(looper);
		this.transport = transport;
	}

	@Override
	public final void handleMessage(Message message) 
	{
		switch(message.what)
		{
		// Lights-off frame built from arg1 and arg2. Like the other send cases, it marks a reply
		// as awaited (state 1, step 6) and arms the timeout.
		case 14:
			transport.protocol.sendAllLightOff(message.arg1, message.arg2);
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;

		// Ends any wait whatever the state, logs an ack and calls sendStop on the listener.
		case 46:
			transport.cancelTimeout();
			transport.state = 0;
			UblProtocol.sendAck();
			if(transport.listener != null)
			{
				transport.listener.sendStop();
			}
			break;

		// restartTimeout schedules message 31 3 seconds ahead, so this case runs when nothing
		// ended the wait. An ack goes out only in state 2; then the state goes idle and the
		// listener gets flag 1.
		case 31:
			transport.cancelTimeout();
			if(transport.state == 2)
				UblProtocol.sendAck();
			transport.state = 0;
			if(transport.listener != null)
				transport.listener.sendFlag(1);
			break;
		// Handled like the timeout but reports flag 2. Unlike 31, it is not removed by
		// cancelTimeout.
		case 32:
			transport.cancelTimeout();
			if(transport.state == 2)
				UblProtocol.sendAck();
			transport.state = 0;
			if(transport.listener != null)
				transport.listener.sendFlag(2);
			break;
		case 15:
		case 17:
		case 21:
		case 23:
		case 24:
		case 13:
			// The points arrive as a parcelable list under "list". After the loop, point holds the
			// last entry and is null only when the list is empty, which each branch below uses to
			// skip sending.
			ArrayList<LightPoint> list = message.getData().getParcelableArrayList("list");
			int i = 0;
			Iterator<LightPoint> iterator = list.iterator();
			LightPoint point=null;
			while(iterator.hasNext())
			{
			   point = iterator.next();
			   i++;
			   Log.e("UBLTransport", (new StringBuilder()).append("xyz idx:").append(i).append(" x--").append(point.getX()).append("xyz:y--").append(point.getY()).append("color").append(point.getColor()).toString());
			}
			
			// Codes 13, 17 and 23 send a single-position frame tagged 'S', 'L' or 'X', and only
			// for exactly one point. For example, code 13 with two points sends nothing but still
			// arms the timeout below.
			if(message.what == 13)
			{
				if(point!=null && list.size()==1)
					transport.protocol.sendLightPosition(point.getX(), point.getY(), point.getColor(), 'S');
			}
			else if(message.what == 17)
			{
				if(point!=null && list.size()==1)
					transport.protocol.sendLightPosition(point.getX(), point.getY(), point.getColor(), 'L');
			}
			else
			if(message.what == 23)
			{
				
				if(point!=null && list.size()==1)
					transport.protocol.sendLightPosition(point.getX(), point.getY(), point.getColor(), 'X');
			}
			else
			if(message.what == 24)
			{
				// Codes 24 and 21 send every point in one array frame, tagged 'X' or 'F', with
				// arg1 as the mode byte.
				if(point!=null)
				{
				Log.e("UBLTransport", (new StringBuilder()).append("xyz xiangqi two step:").append(message.arg1).toString());
				transport.protocol.sendArrayLight(list,'X', message.arg1);
				}
			}
			else if(message.what == 21)
			{
				if(point!=null)
				{
				Log.e("UBLTransport", (new StringBuilder()).append("xyz twinkle:").append(message.arg1).toString());
				transport.protocol.sendArrayLight(list,'F', message.arg1);
				}
			}
			else
			if(point!=null)
			{
				// Only code 15 reaches this branch. arg1 0 selects tag 'S' and any other value
				// selects 'L'; arg1 is also sent as the mode byte, so 'S' always carries 0.
				if(message.arg1 == 0)
					transport.protocol.sendArrayLight(list,'S', message.arg1);
				else
					transport.protocol.sendArrayLight(list,'L', message.arg1);
			}
			// Set even when nothing was sent, so a rejected list still waits out the timeout.
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		case 18:
			transport.protocol.sendAllLight(message.getData().getByteArray("list"));
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		case 19:
			transport.protocol.sendShortPacket(message.getData().getByteArray("list"));
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		// Arms the reply wait without sending anything.
		case 16:
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		case 20:
			transport.protocol.sendPing();
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		case 22:
			transport.protocol.sendLightPair(message.arg1, message.arg2);
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		case 25:
			transport.protocol.sendCommandT((byte)message.arg1);
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		case 26:
			transport.protocol.sendCommandS((byte)message.arg1);
			transport.state = 1;
			transport.step = 6;
			transport.restartTimeout();
			break;
		// Removes every pending message on the transport queue, including queued sends and the
		// timeout, then returns to idle.
		case 33:
			transport.cancelTimeout();
			transport.handler.removeCallbacksAndMessages(null);
			transport.step = 0;
			transport.state = 0;
			break;
		
		// In state 1, steps 1 to 3 move to state 2 and steps 4 and 5 move to state 3, both
		// re-arming the timeout; step 6 ends the wait and calls sendStart. In state 3, the wait
		// ends and sendStart is called only for steps 4 and 5. In state 2, the wait just ends.
		// State 0, or state 1 with any other step, changes nothing.
		case 44:
			if(transport.state == 1)
			{
				if(transport.step == 1 || transport.step == 3 || transport.step == 2)
				{
					transport.state = 2;
					transport.restartTimeout();
				} else
				if(transport.step == 4)
				{
					transport.state = 3;
					transport.restartTimeout();
				} else
				if(transport.step == 5)
				{
					transport.state = 3;
					transport.restartTimeout();
				} else
				if(transport.step == 6)
				{
					transport.state = 0;
					transport.cancelTimeout();
					if(transport.listener != null)
						transport.listener.sendStart();
				}
			} else
			if(transport.state == 3)
			{
				transport.state = 0;
				transport.cancelTimeout();
				if(transport.step == 4)
				{
					if(transport.listener != null)
						transport.listener.sendStart();
				} else
				if(transport.step == 5 && transport.listener != null)
					transport.listener.sendStart();
			} else
			if(transport.state == 2)
			{
				transport.state = 0;
				transport.cancelTimeout();
			}
			break;
		// The timeout is cancelled in every state. Only states 1 and 3 drop to idle and report
		// flag 3; state 2 keeps its value.
		case 45:
			transport.cancelTimeout();
			if(transport.state == 1)
			{
				transport.state = 0;
				if(transport.listener != null)
					transport.listener.sendFlag(3);
				break;
			}
			if(transport.state == 3)
			{
				transport.state = 0;
				if(transport.listener != null)
					transport.listener.sendFlag(3);
			}
			break;

		}
		
	}
}

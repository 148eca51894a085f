package com.valririo.mqtt;

import android.util.Log;

import org.eclipse.paho.a.a.c_2;
import org.eclipse.paho.a.a.f;

final class TopicSubscribeListener implements c_2
{
    private String topic;

    TopicSubscribeListener(ChessMqttClient client, String aTopic)
    {
        topic = aTopic;
    }

    public final void a(f asyncActionToken)
    {
        Log.i("ChessMqttClient", "Subscribed! -- " + topic);
    }

    public final void a(f asyncActionToken, Throwable exception)
    {
        Log.i("ChessMqttClient", "Failed to subscribe:" + topic);
    }
}

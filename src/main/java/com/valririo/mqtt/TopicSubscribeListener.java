/*
 * Logs under the ChessMqttClient tag whether subscribing to one topic succeeded or failed. The
 * client passed to the constructor is not kept.
 */
package com.valririo.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

final class TopicSubscribeListener implements IMqttActionListener
{
    private String topic;

    TopicSubscribeListener(ChessMqttClient client, String aTopic)
    {
        topic = aTopic;
    }

    public final void onSuccess(IMqttToken asyncActionToken)
    {
        Log.i("ChessMqttClient", "Subscribed! -- " + topic);
    }

    public final void onFailure(IMqttToken asyncActionToken, Throwable exception)
    {
        Log.i("ChessMqttClient", "Failed to subscribe:" + topic);
    }
}

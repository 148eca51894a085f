/*
 * Keeps one MQTT connection per client id and subscribes to updateTopic and bulletinTopic.
 * Incoming messages become update checks or notifications. The constructor first stops and
 * disconnects any earlier instance registered under the same id in the static map, then builds an
 * MqttAndroidClient and connects at once. The object is its own connect listener and callback:
 * onSuccess subscribes after a connect, connectComplete subscribes again after automatic
 * reconnects, and messageArrived routes each payload by topic. The stopped flag, set on a replaced
 * instance, makes it skip both subscribing and message handling.
 */
package com.valririo.mqtt;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.valririo.NotificationHelper;
import com.valririo.gobang.R;
import com.valririo.update.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class ChessMqttClient implements IMqttActionListener, MqttCallbackExtended
{
    /**
     * Set to true when a newer instance with the same client id replaces this one; subscribe,
     * subscribeTopics and messageArrived all check it.
     */
    private boolean stopped;
    
    /**
     * Static registry with at most one live client per client id, replaced by each new
     * construction.
     */
    private static Map<String, ChessMqttClient> instances = new HashMap<String, ChessMqttClient>();

    private Context context;

    private MqttAndroidClient mqttClient;

    private String serverUri;

    private String clientId;

    private String clientHandle;

    private MqttConnectOptions connectOptions;

    public ChessMqttClient(Context aContext, String aClientId)
    {
        this(aContext, aClientId, false);
    }

    private ChessMqttClient(Context aContext, String aClientId, boolean reconnect)
    {
        // The old instance is marked stopped before it is disconnected, so callbacks it still
        // receives are ignored. Any exception from disconnect or unregisterResources is swallowed,
        // so replacement always goes on to register this instance.
        if (instances.get(aClientId) != null)
        {
            ChessMqttClient instance = instances.get(aClientId);
            instance.stopped = true;
            try
            {
                instance.mqttClient.disconnect();
                instance.mqttClient.unregisterResources();
            }
            catch (Exception e)
            {
                
            }
            instances.remove(aClientId);
        }
        
        instances.put(aClientId, this);
        stopped = false;
        context = aContext;
        clientId = aClientId;

        // The broker URI can be overridden with the gobang.mqtt.uri system property.
        serverUri = System.getProperty("gobang.mqtt.uri", "tcp://203.0.113.10:1883");
        // The client handle joins the client id with the device's ANDROID_ID, so one id gets a
        // distinct MQTT client identifier on each device and the same one on every run.
        clientHandle =
                "receive_" + clientId + "_"
                        + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mqttClient = new MqttAndroidClient(context.getApplicationContext(), serverUri, clientHandle);
        mqttClient.setCallback(this);

        connectOptions = new MqttConnectOptions();
        // Automatic reconnect together with a persistent session (clean session false) lets the
        // broker keep this handle's session. connectComplete still subscribes again after a
        // reconnect.
        connectOptions.setAutomaticReconnect(true);
        connectOptions.setCleanSession(false);

        connect();
    }

    private void connect()
    {
        try
        {
            // Connecting is asynchronous, and this object is the listener: onSuccess or onFailure
            // follows. Only a synchronous MqttException is caught here.
            mqttClient.connect(connectOptions, null, this);
        }
        catch (MqttException ex)
        {
            ex.printStackTrace();
        }
    }

    private void subscribe(String topic)
    {
        if (!stopped)
        {
            try
            {
                // Subscribes at QoS 0. The listener only logs the outcome for this topic.
                mqttClient.subscribe(topic, 0, null, new TopicSubscribeListener(this, topic));
            }
            catch (MqttException ex)
            {
                System.err.println("Exception whilst subscribing");
                ex.printStackTrace();
            }
        }
    }

    private void subscribeTopics()
    {
        if (!stopped)
        {
            subscribe("updateTopic");
            subscribe("bulletinTopic");
        }
    }

    public void messageArrived(String topic, MqttMessage message)
    {
        // Redelivered (duplicate) messages are dropped, as is everything after this instance has
        // been stopped.
        if (!stopped && !message.isDuplicate())
        {
            Log.i("ChessMqttClient", "Incoming message: " + topic);
            // The payload bytes are decoded with the platform default charset.
            String body = new String(message.getPayload());
            // On updateTopic the body is passed as the app name that UpdateManager puts into the
            // check URL. It is skipped while an earlier check is still marked as running.
            if (topic.equals("updateTopic") && !UpdateManager.isChecking())
            {
                UpdateManager.checkForUpdate(context, body);
            }
            if (topic.equals("bulletinTopic"))
            {
                BulletinMessage bulletinMessage = BulletinMessage.parse(body);
                // A bulletin is shown only if its type is "all" or equals this client's id. A
                // bulletin with no type token is dropped.
                if (bulletinMessage.type != null && (bulletinMessage.type.equals("all")
                        || bulletinMessage.type.equals(clientId)))
                {
                    Intent intent = null;
                    if (bulletinMessage.url != null && (!bulletinMessage.url.isEmpty()))
                    {
                        Uri uri = Uri.parse(bulletinMessage.url);
                        if (uri.getScheme() == null)
                            uri = Uri.parse("http://" + bulletinMessage.url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    }
                    // A non-empty title is used as the notification title. Otherwise the
                    // menuBroadcast string resource is used.
                    if (bulletinMessage.title != null && !bulletinMessage.title.isEmpty())
                        NotificationHelper.showNotification(context, bulletinMessage.content,
                                intent, bulletinMessage.title);
                    else
                        NotificationHelper.showNotification(context, bulletinMessage.content,
                                intent, R.string.menuBroadcast);
                }
            }
        }
    }

    /**
     * Reconnects by hand only when the active network reports itself connected. With no network
     * the connect call is skipped.
     */
    public void connectionLost(Throwable mortis)
    {
        Log.i("ChessMqttClient", "The Connection was lost.");
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = manager.getActiveNetworkInfo();
        if (net != null && net.isConnected())
            connect();
    }

    public void deliveryComplete(IMqttDeliveryToken completion)
    {

    }

    /**
     * Connect-listener success: it sets a disconnected buffer of size 100 but keeps it disabled,
     * so nothing is queued while offline, and then subscribes. Failures are only printed.
     */
    public void onSuccess(IMqttToken asyncActionToken)
    {
        DisconnectedBufferOptions bufferOpts = new DisconnectedBufferOptions();
        bufferOpts.setBufferSize(100);
        bufferOpts.setBufferEnabled(false);
        try
        {
            mqttClient.setBufferOpts(bufferOpts);
            subscribeTopics();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onFailure(IMqttToken asyncActionToken, Throwable exception)
    {
        Log.i("ChessMqttClient", "Failed to connect to: " + serverUri);
    }

    /**
     * Subscribing after the first connect happens in onSuccess. Here only reconnects subscribe
     * again, because the client's subscriptions are not restored for it.
     */
    public void connectComplete(boolean reconnect, String serverURI)
    {
        if (reconnect)
        {
            Log.i("ChessMqttClient", "Reconnected to : " + serverURI);
            subscribeTopics();
        }
        else
        {
            Log.i("ChessMqttClient", "Connected to: " + serverURI);
        }
    }
}

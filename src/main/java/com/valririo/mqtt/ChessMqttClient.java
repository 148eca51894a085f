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

import org.eclipse.paho.a.a.b_2;
import org.eclipse.paho.a.a.c_2;
import org.eclipse.paho.a.a.e;
import org.eclipse.paho.a.a.f;
import org.eclipse.paho.a.a.l;
import org.eclipse.paho.a.a.n;
import org.eclipse.paho.a.a.p;
import org.eclipse.paho.a.a.q;
import org.eclipse.paho.android.service.MqttAndroidClient;

public final class ChessMqttClient implements c_2, l
{
    private boolean stopped;
    
    private static Map<String, ChessMqttClient> instances = new HashMap<String, ChessMqttClient>();

    private Context context;

    private MqttAndroidClient mqttClient;

    private String serverUri;

    private String clientId;

    private String clientHandle;

    private n connectOptions;

    public ChessMqttClient(Context aContext, String aClientId)
    {
        this(aContext, aClientId, false);
    }

    private ChessMqttClient(Context aContext, String aClientId, boolean reconnect)
    {
        if (instances.get(aClientId) != null)
        {
            ChessMqttClient instance = instances.get(aClientId);
            try
            {
                instance.mqttClient.b();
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

        serverUri = "tcp://203.0.113.10:1883";
        clientHandle =
                "receive_" + clientId + "_"
                        + Settings.Secure.getString(context.getContentResolver(), "android_id");
        mqttClient = new MqttAndroidClient(context.getApplicationContext(), serverUri, clientHandle);
        mqttClient.a(this);

        connectOptions = new n();
        connectOptions.b(true);
        connectOptions.a(false);

        connect();
    }

    private void connect()
    {
        try
        {
            mqttClient.a(connectOptions, null, this);
        }
        catch (p ex)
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
                mqttClient.a(topic, 0, null, new TopicSubscribeListener(this, topic));
            }
            catch (p ex)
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

    public void a(String topic, q message)
    {
        if (!stopped && !message.d())
        {
            Log.i("ChessMqttClient", "Incoming message: " + topic);
            String body = new String(message.a());
            if (topic.equals("updateTopic") && !UpdateManager.isChecking())
            {
                UpdateManager.checkForUpdate(context, body);
            }
            if (topic.equals("bulletinTopic"))
            {
                BulletinMessage bulletinMessage = BulletinMessage.parse(body);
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

    public void a(Throwable mortis)
    {
        Log.i("ChessMqttClient", "The Connection was lost.");
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = manager.getActiveNetworkInfo();
        if (net != null && net.isConnected())
            connect();
    }

    public void a(e completion)
    {

    }

    public void a(f asyncActionToken)
    {
        b_2 bufferOpts = new b_2();
        bufferOpts.a(100);
        bufferOpts.a(false);
        try
        {
            mqttClient.a(bufferOpts);
            subscribeTopics();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void a(f asyncActionToken, Throwable exception)
    {
        Log.i("ChessMqttClient", "Failed to connect to: " + serverUri);
    }

    public void a(boolean reconnect, String serverURI)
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

package com.valririo.gobang;

import android.app.Application;

/**
 * The host's part of a run, shared by the start (AppStart) and the tests: what Android and this
 * machine would provide around the app. Each part points the app's settings (system properties)
 * at this machine, starts the stand-ins of stubs/ or the served servers it needs, and registers
 * the app's services for binding as the platform would.
 */
public final class Host {

    private Host() {
    }

    /** Everything the app's start needs, as the start command runs it. */
    public static void startAll(Application app) {
        board(app);
        network();
        update();
        mail();
        mqtt(app);
        game(app);
    }

    /**
     * Local game: the platform's audio decoder, as far as MediaPlayer.create needs it. A raw
     * sound that is a PCM WAV gets its length from its header; anything else fails to prepare.
     */
    public static void game(Application app) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (java.lang.reflect.Field f : R.raw.class.getFields()) {
                try (java.io.DataInputStream in = new java.io.DataInputStream(
                        app.getResources().openRawResource(f.getInt(null)))) {
                    if (!source.equals(org.robolectric.shadows.util.DataSource.toDataSource(
                            "android.resource://" + app.getPackageName() + "/" + f.getInt(null)))) {
                        continue;
                    }
                    byte[] head = new byte[44];
                    in.readFully(head);
                    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    if (!"RIFFWAVE".equals(new String(head, 0, 4) + new String(head, 8, 4)) || b.getInt(28) <= 0) {
                        return null;
                    }
                    return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                            (int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        });
    }

    /** Bluetooth: the adapter on, UBLService registered for binding, the stand-in board. */
    public static void board(Application app) {
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        if (boardApp != app) {
            boardApp = app;
            android.content.Intent bind = new android.content.Intent("com.belralor.ublservice.UBLService")
                    .setPackage(app.getPackageName());
            com.belralor.ublservice.UBLService service = org.robolectric.Robolectric
                    .buildService(com.belralor.ublservice.UBLService.class, bind).create().get();
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new android.content.ComponentName(app, com.belralor.ublservice.UBLService.class),
                    service.onBind(bind));
        }
        board.FakeBoard.install(app);
        String saved = System.getProperty("gobang.board.saved");
        if (saved != null) {
            app.getSharedPreferences("btDeviceName", 0).edit()
                    .putString("name", saved.isEmpty() ? board.FakeBoard.NAME : saved).commit();
        }
    }

    /** The application whose UBLService is registered for binding. */
    private static Application boardApp;

    /** Network play: the stand-in game server and the address settings. */
    public static synchronized void network() {
        if (gameServer == null) {
            try {
                gameServer = new gameserver.GameServer();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("gobang.reg.host", "127.0.0.1");
        System.setProperty("gobang.reg.port", String.valueOf(gameServer.regPort));
        System.setProperty("gobang.server.host", "127.0.0.1");
        System.setProperty("gobang.server.port", String.valueOf(gameServer.loginPort));
    }

    private static gameserver.GameServer gameServer;

    /** Update: the stand-in update web server and the update URL setting. */
    public static synchronized void update() {
        if (updateServer == null) {
            try {
                updateServer = new updateserver.UpdateServer();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("gobang.update.host", updateServer.address());
    }

    private static updateserver.UpdateServer updateServer;

    /** Feedback: the local SMTP server and the mail settings. */
    public static synchronized org.subethamail.wiser.Wiser mail() {
        if (mailServer == null) {
            try {
                // a self-signed certificate for STARTTLS, made with the JDK's keytool
                java.io.File store = java.io.File.createTempFile("smtp", ".p12");
                store.delete();
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "smtp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype",
                        "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                        .inheritIO().start().waitFor();
                java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
                try (java.io.InputStream in = new java.io.FileInputStream(store)) {
                    keys.load(in, "changeit".toCharArray());
                }
                javax.net.ssl.KeyManagerFactory factory = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
                factory.init(keys, "changeit".toCharArray());
                javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
                tls.init(factory.getKeyManagers(), null, null);
                // the test account: the password that R.string.feadback_mail_password encodes
                mailServer = org.subethamail.wiser.Wiser.accepter((from, to) -> true).server(
                        org.subethamail.smtp.server.SMTPServer.port(0).hostName("127.0.0.1")
                                .bindAddress(java.net.InetAddress.getLoopbackAddress())
                                .enableTLS().requireTLS().startTlsSocketFactory(tls).requireAuth()
                                .authenticationHandlerFactory(new org.subethamail.smtp.auth
                                        .EasyAuthenticationHandlerFactory((user, password, context) -> {
                                            if (!"gobang-test".equals(password)) {
                                                throw new org.subethamail.smtp.auth.LoginFailedException();
                                            }
                                        })));
                mailServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("gobang.smtp.host", "127.0.0.1");
        System.setProperty("gobang.smtp.port", String.valueOf(mailServer.getServer().getPortAllocated()));
        System.setProperty("gobang.smtp.ssl.trust", "127.0.0.1");
        return mailServer;
    }

    private static org.subethamail.wiser.Wiser mailServer;

    /** MQTT: the broker, its URI setting, and Paho's MqttService registered for binding. */
    public static void mqtt(Application app) {
        if (broker == null) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                java.util.Properties config = new java.util.Properties();
                config.setProperty("host", "127.0.0.1");
                config.setProperty("port", String.valueOf(socket.getLocalPort()));
                config.setProperty("websocket_port", "disabled");
                config.setProperty("persistence_enabled", "false");
                config.setProperty("allow_anonymous", "true");
                socket.close();
                broker = new io.moquette.broker.Server();
                broker.startServer(config);
                System.setProperty("gobang.mqtt.uri", "tcp://127.0.0.1:" + config.getProperty("port"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (mqttService != null) {
            mqttService.destroy(); // the previous run's process ends, and its connections with it
        }
        // Each run is a device of its own: its ANDROID_ID names its MQTT client to the broker.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        android.content.Intent bind = new android.content.Intent()
                .setClassName(app, org.eclipse.paho.android.service.MqttService.class.getName());
        mqttService = org.robolectric.Robolectric
                .buildService(org.eclipse.paho.android.service.MqttService.class, bind).create();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), mqttService.get().onBind(bind));
    }

    /** The in-JVM MQTT broker (moquette), started once per test JVM. */
    private static io.moquette.broker.Server broker;

    private static org.robolectric.android.controller.ServiceController<
            org.eclipse.paho.android.service.MqttService> mqttService;
}

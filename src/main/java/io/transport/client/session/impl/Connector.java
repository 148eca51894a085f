/*
 * Sets up client sessions against the server named in a login packet. It always creates a TCP
 * client, and a UDP client only when a UDP address is configured. start optionally makes a local
 * datagram channel, registers a listener that binds it later and a UDP writer, and adds the
 * caller's listeners. It then encodes the login packet with the local UDP address into a first
 * message and connects over TCP, which sends that message on connect. Session ids come from a
 * static counter shared by all connectors.
 */
package io.transport.client.session.impl;

import com.belralor.util.MessageFactory;
import io.transport.client.DatagramClient;
import io.transport.client.TcpClient;
import io.net.client.communication.ChannelContext;
import io.net.client.communication.DatagramWriter;
import io.net.client.event.Event;
import io.net.client.event.SessionAware;
import io.net.client.event.SessionEventListener;
import io.net.client.handlers.netty.AddressResolver;
import io.net.client.handlers.netty.SessionInitializer;
import io.app.protocol.LoginPacket;
import io.transport.client.session.Session;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.SocketChannel;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

public final class Connector {
	private final TcpClient tcpClient;
	final DatagramClient udpClient;
	private LoginPacket config;
	/**
	 * Shared by every Connector, so ids run 1, 2, 3 across the process.
	 */
	private static final AtomicInteger sessionCounter = new AtomicInteger(0);
	private ChannelInitializer<SocketChannel> initializer;
	private Session initializerSession;

	public Connector(LoginPacket config) throws UnknownHostException {
		this.config = config;
		InetSocketAddress serverAddress = config.getServerAddress();
		tcpClient = new TcpClient(serverAddress);
		InetSocketAddress udpServerAddress = config.getUdpServerAddress();
		// UDP is set up only when a UDP server address is configured; otherwise start skips the
		// datagram steps and encodes a null address.
		udpClient = udpServerAddress == null ? null
				: new DatagramClient(udpServerAddress,
						AddressResolver.resolve(udpServerAddress), null);
	}

	/**
	 * incrementAndGet makes the first id 1.
	 */
	public static Session newSession() {
		return new SessionBuilder().withId(sessionCounter.incrementAndGet())
				.build();
	}

	/**
	 * Built for the session passed in and reused while the same session is passed again, so each
	 * connection's events go to its own session. The lock keeps two concurrent calls for one
	 * session from creating two.
	 */
	private synchronized ChannelInitializer<SocketChannel> getInitializer(
			Session session) {
		if (initializer == null || initializerSession != session) {
			this.initializer = new SessionInitializer(session);
			this.initializerSession = session;
		}
		return this.initializer;
	}

	public final void start(Session session, SessionEventListener... sessionEventListeners)
			throws Exception {
		InetSocketAddress udp = null;
		if (udpClient != null) {
			// Created before the TCP connect so that its local address can go into the login
			// message.
			DatagramChannel datagramChannel = udpClient.createDatagramChannel();
			udp = datagramChannel.localAddress();
			// Binding is deferred to this listener, which removes itself after the first
			// successful bind.
			session.addListener(new BindDatagramListener(this,
					session, datagramChannel));
			session.setUdpWriteHandler(new DatagramWriter(
					udpClient.getServerAddress(), datagramChannel));
		}
		// Each listener is registered, and any that implements SessionAware is also handed this
		// session.
		if (sessionEventListeners != null) {
			for (SessionEventListener sessionEventListener : sessionEventListeners) {
				session.addListener(sessionEventListener);
				if (sessionEventListener instanceof SessionAware) {
					((SessionAware) sessionEventListener).setSession(session);
				}
			}
		}
		// Built before connecting; ConnectListener writes it as soon as the TCP connect succeeds.
		Event message = MessageFactory.buildMessage(
				config.encode(udp), 8);
		Channel channel = this.tcpClient.connect(getInitializer(session),
				message, session);
		// connect returns the channel before the connection completes, so the write handler is set
		// while still connecting. A connect failure arrives later as an event on the session.
		if (channel == null) {
			throw new Exception("Could not create TCP connection to server");
		} else {
			session.setWriteHandler(new ChannelContext(channel));
		}
	}

	/**
	 * Affects only the message encoded by later start calls; the TCP and UDP clients keep the
	 * addresses read in the constructor.
	 */
	public final void setConfig(LoginPacket details) {
		this.config = details;
	}
}

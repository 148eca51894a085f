/*
 * Keeps this client's view of the game desks, built from GameData messages that arrive on a
 * session. The constructor builds a login packet, attaches ProtocolSwitchHandler and
 * ChessSessionEventHandler to a new session and starts it. The event handler routes each message
 * to handleSelfCommand, handleOtherPlayerCommand or handleCommonCommand, and desk changes end up
 * in the desks map, keyed by desk id. Each change is then reported to the ClientCallback through
 * onDeskList. The entity field is first set by ProtocolSwitchHandler and is replaced by every
 * message about this client.
 */
package com.valririo.network.client;

import android.util.Log;

import com.valririo.network.common.DeskInfo;
import com.valririo.network.common.Entity;
import com.valririo.network.common.GameData;
import com.valririo.network.common.GameInfo;
import com.valririo.network.common.PlayCommands;

import io.transport.client.session.Session;
import io.transport.client.session.impl.Connector;
import io.app.protocol.LoginPacket;
import io.app.protocol.LoginPacketBuilder;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ChessClient {

	Session session;

	Entity entity;

	String userName;

	int entityKind;

	private ClientCallback eventListener;

	private ChessSessionEventHandler eventHandler;

	private HashMap<Integer, DeskInfo> desks = new HashMap<Integer, DeskInfo>();

	/**
	 * loginArgs needs at least four entries. The first is also kept as userName, which later
	 * seeds the local Entity. Connection errors are printed and swallowed, so session can still be
	 * null after construction. The listener is set before connecting, so a fast connect failure
	 * reaches it.
	 */
	public ChessClient(int entityKind, String[] loginArgs, ClientCallback listener) {
		this.eventListener = listener;
		this.entityKind = entityKind;
		this.userName = loginArgs[0];
		// Integer.getInteger falls back to 18090 when the property is missing or not a number. The
		// host comes from loginArgs[3].
		final int noTlsPort = Integer.getInteger("gobang.server.port", 18090);

		LoginPacket lp = new LoginPacketBuilder()
				.setUsername(loginArgs[0])
				.setPassword(loginArgs[1])
				.setConnectionKey(loginArgs[2])
				.setHost(loginArgs[3])
				.setPort(noTlsPort)
				.build();
		 try {
			final Connector connector = new Connector(lp);
			connector.setConfig(lp);
			session = Connector.newSession();
			session.addListener(new ProtocolSwitchHandler(this, session));// 绑定switch protocol handler
			eventHandler=new ChessSessionEventHandler(this);
			connector.start(session, eventHandler);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final Entity getEntity() {
		return entity;
	}

	public final HashMap<Integer, DeskInfo> getDesks() {
		return desks;
	}

	public final void setEventListener(ClientCallback listener) {
		this.eventListener = listener;
	}

	protected final ClientCallback getEventListener() {
		return eventListener;
	}

	/**
	 * PLAY_MOVE is only logged, and PAUSE, UNDO, RESIGN and DRAW are ignored. Any other command
	 * falls through to handleCommonCommand, so a desk change caused by another player still
	 * updates the map.
	 */
	protected final void handleOtherPlayerCommand(GameData gameData) {
		Log.i("ChessClient", "handleOtherPlayerCommand()" + gameData.entity
				+ ", cmd:" + gameData.cmd + ", subCmd:" + gameData.subCmd);
		switch (gameData.cmd) {
		case PlayCommands.PLAY_MOVE:
			Log.i("ChessClient",
					"handleOtherPlayerCommand() play_move:" + gameData.value);
			break;
		case PlayCommands.PAUSE:
		case PlayCommands.UNDO:
		case PlayCommands.RESIGN:
		case PlayCommands.DRAW:
			break;
		default:
			handleCommonCommand(gameData);
		}
	}

	protected final void handleCommonCommand(GameData gameData) {
		Log.i("ChessClient", "handleCommonCommand()" + gameData.entity + ", cmd:"
				+ gameData.cmd + ", subCmd:" + gameData.subCmd);
		switch (gameData.cmd) {
		case PlayCommands.QUIT:
		case PlayCommands.LOGOUT:
			// QUIT and LOGOUT change no state here. They return early when the message has no
			// sender or the sender's desk is not in the map.
			if (gameData.entity == null
					|| !desks.containsKey(gameData.entity.getDeskId())) {
				return;
			}
			break;
		case PlayCommands.DESK_LIST:
			// A full list is merged by deskId: entries with the same id are replaced and desks
			// missing from the list are kept. For example, map {1, 2} plus list [2, 3] gives {1, 2
			// from the list, 3}.
			if (gameData.value instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<DeskInfo> deskInfos = (ArrayList<DeskInfo>) gameData.value;
				for (int i = 0; i < deskInfos.size(); ++i) {
					this.desks.put(deskInfos.get(i).deskId,
							deskInfos.get(i));
				}
			} else if (desks != null && gameData.value instanceof DeskInfo) {
				DeskInfo di = (DeskInfo) gameData.value;
				if (desks.containsKey(di.deskId)) {
					DeskInfo odi = desks.get(di.deskId);
					if (odi.player1 != null && di.player1 == null) {
						// player 1离开
						Entity oEntity = odi.player1;

					} else if (odi.player2 != null && di.player2 == null) {
						// player2离开
						Entity oEntity = odi.player2;

					}
					// A known desk whose update has no players is removed. Otherwise the fields
					// are copied into the existing DeskInfo object, so anyone holding that object
					// sees the change.
					if (di.player1 == null && di.player2 == null) {
						this.desks.remove(di.deskId);
					}else{
						this.desks.get(di.deskId).player1=di.player1;
						this.desks.get(di.deskId).player2=di.player2;
						this.desks.get(di.deskId).gameInfo=di.gameInfo;
					}
				} else if (di.player1 != null || di.player2 != null) {
					desks.put(di.deskId, di);

				}
			}
			// The listener gets the live map itself after every DESK_LIST message, even when
			// nothing changed.
			if (this.eventListener != null) {
				this.eventListener.onDeskList(this.desks);
			}
			break;
		case PlayCommands.GAME_INFO:
			// GAME_INFO looks up the desk through this client's own entity, so entity must be set
			// and its desk must already be in the map. The value must be a GameInfo.
			DeskInfo mDeskInfo = desks.get(entity.getDeskId());
			mDeskInfo.gameInfo = (GameInfo) gameData.value;
			break;
		case PlayCommands.START:
		case PlayCommands.JOIN:
		case PlayCommands.RESULT:
		case PlayCommands.GET_MOVES:
		case PlayCommands.SEND_MESSAGE:
			break;
		default:
			Log.i("ChessClient", "command not support:" + gameData.cmd);
			break;
		}
	}

	protected final void handleSelfCommand(GameData gameData) {
		// Stores the server's copy of our entity before the common handling, so its desk id is
		// current for a later GAME_INFO.
		this.entity = gameData.entity;
		handleCommonCommand(gameData);
	}
}

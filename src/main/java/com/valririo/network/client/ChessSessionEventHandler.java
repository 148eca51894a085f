/*
 * Connects session events to a ChessClient. Connect failure, disconnect and login outcome are
 * passed to the client's ClientCallback when one is set. Incoming GameData goes to the client's
 * handlers. The callback is fetched from the client on each event, so a listener swapped in with
 * setEventListener applies to later events. Every override here except onDataIn calls super first.
 */
package com.valririo.network.client;

import android.util.Log;

import com.valririo.network.common.GameData;

import io.net.client.event.Event;
import io.net.client.event.SessionEventHandler;

public class ChessSessionEventHandler extends SessionEventHandler {

	private static final String TAG = "ChessSessionEventHandler";

	private ChessClient mClient;

	public ChessSessionEventHandler(ChessClient chessClient) {
		mClient = chessClient;
	}

	@Override
	public void onConnectFailed(Event message) {
		super.onConnectFailed(message);
		Log.i(TAG, "onConnectFailed");
		if (mClient.getEventListener() != null) {
			mClient.getEventListener().onConnectFailed();
		}
	}

	@Override
	public void onDataIn(Event message) {
		Log.i(TAG, "onDataIn() " + message);
		// Events that carry no payload, or carry something other than GameData, are dropped
		// without logging the entity.
		if (message.getSource()==null){
			return ;
		}
		if (message.getSource() instanceof GameData) {

			GameData gameData = (GameData) message.getSource();
			Log.i(TAG, "onDataIn(), entity:" + gameData.entity);
			// Dispatch by sender. A null entity goes to the common handler, our own entity to
			// handleSelfCommand, and any other entity to handleOtherPlayerCommand.
			if (gameData.entity == null) {
				mClient.handleCommonCommand(gameData);
			} else if (gameData.entity.equals(mClient.getEntity())) {
				mClient.handleSelfCommand(gameData);
			} else {
				mClient.handleOtherPlayerCommand(gameData);
			}

		}

	}

	@Override
	public void onDisconnect(Event message) {
		super.onDisconnect(message);
		Log.i(TAG, "onDisconnect");
		if (mClient.getEventListener() != null) {
			mClient.getEventListener().onDisconnect();
		}
	}

	@Override
	public void onGameRoomJoin(Event message) {
		super.onGameRoomJoin(message);

	}

	@Override
	public void onLoginFailure(Event message) {
		super.onLoginFailure(message);
		Log.i(TAG, "onLoginFailure");
		if (mClient.getEventListener() != null) {
			// Login failure and login success both arrive through the one onLoginResult method,
			// told apart by the boolean.
			mClient.getEventListener().onLoginResult(false);
		}
	}

	@Override
	public void onLoginSuccess(Event message) {
		super.onLoginSuccess(message);
		Log.i(TAG, "onLoginSuccess");
		if (mClient.getEventListener() != null) {
			mClient.getEventListener().onLoginResult(true);
		}
	}

	@Override
	public void onStart(Event message) {
		super.onStart(message);
		Log.i(TAG, "onStart");
	}

	@Override
	public void onStop(Event message) {
		super.onStop(message);
		Log.i(TAG, "onStop");
	}

}

/*
 * Shows the shared client's desks as one text row each and refreshes them whenever the client
 * reports a desk list. It closes itself when the connection drops. onResume makes the activity the
 * client's listener and shows the desks already known. List changes and the client reset are
 * posted to a handler, so they run on the main thread.
 */
package com.valririo.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valririo.ClientHolder;
import com.valririo.network.client.ClientCallback;
import com.valririo.network.common.DeskInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The play screen opened after a login: lists the desks the shared client holds from the server.
 */
public class PlayActivity extends Activity implements ClientCallback {
	/**
	 * Created with the activity, so it posts to the main looper.
	 */
	private final Handler handler = new Handler();
	ArrayAdapter<String> deskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView view = new ListView(this);
		deskList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		view.setAdapter(deskList);
		setContentView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ClientHolder.client != null) {
			ClientHolder.client.setEventListener(this);
			onDeskList(ClientHolder.client.getDesks());
		}
	}

	@Override
	public final void onDeskList(HashMap<Integer, DeskInfo> desks) {
		// Rows are built on the calling thread and only the adapter change is posted; a desk 3
		// with only player p1 seated shows as "3: p1 / -".
		final ArrayList<String> rows = new ArrayList<String>();
		for (DeskInfo desk : desks.values()) {
			rows.add(desk.deskId + ": " + (desk.player1 == null ? "-" : desk.player1.getId()) + " / "
					+ (desk.player2 == null ? "-" : desk.player2.getId()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				deskList.clear();
				deskList.addAll(rows);
			}
		});
	}

	@Override
	public final void onLoginResult(boolean success) {
	}

	@Override
	public final void onDisconnect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ClientHolder.client = null;
				finish();
			}
		});
	}

	@Override
	public final void onConnectFailed() {
	}
}

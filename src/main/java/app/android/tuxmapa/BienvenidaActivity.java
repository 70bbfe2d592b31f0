package app.android.tuxmapa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import app.android.tuxmapa.model.CallServicePublicidad;
import app.android.tuxmapa.model.Database;

/**
 * The launcher: sends the stored ad ids to the server, which stores the new ads, deletes the
 * expired ones and then opens the map screen. It finishes when the map screen returns.
 */
public class BienvenidaActivity extends ActionBarActivity
{
	/**
	 * Request code of the map screen; its return finishes this screen, whatever the result code.
	 */
	final int WELCOME=25;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Database db = new Database(getApplicationContext(), "DbMisLugares", null, 3);
		// The stored ids go as one string, such as "3,7,12,", or "" when none are stored.
		new CallServicePublicidad(this).execute(db.getIdsServidor());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == WELCOME)
			finish();
	}
}

/*
 * A lazily created singleton keeps a count of app openings in the default shared preferences,
 * keyed by a string resource. ListActivity increments it on each entry to the list and then reads
 * it to decide on the rate dialog.
 */
package com.elvidor.plantszombies2cheats.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvidor.plantszombies2cheats.PlantsZombies2CheatsApplication;
import com.elvidor.plantszombies2cheats.R;

public class Preferences {
	
	protected static Preferences instancia;
	
	protected Context context;

	protected SharedPreferences sharedPreferences;
	
	/**
	 * Needs the application instance to exist already, since the context comes from it.
	 */
	protected Preferences(){
		context =PlantsZombies2CheatsApplication.getInstance().getApplicationContext();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static Preferences getInstance(){
		if(instancia == null){
			instancia = new Preferences();
		}
		return instancia;
	}
	
	public int getTimesOpened(){
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_times_opened), 0);
	}
	
	public void incrementTimesOpened(){
		int timesOpened = getTimesOpened();
		// Reads and then writes with commit, which writes synchronously, so a getTimesOpened right
		// after sees the new value; starting from the default 0, the first call stores 1.
		sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_times_opened), timesOpened + 1).commit();		
	}
}

/*
 * Keeps a static reference to the Application object, set in its constructor, so getInstance
 * returns it afterwards.
 */
package com.elvidor.plantszombies2cheats;

import android.app.Application;

public class PlantsZombies2CheatsApplication extends Application {
	protected static PlantsZombies2CheatsApplication instancia;
	
	public PlantsZombies2CheatsApplication() {
		super();
		instancia = this;
	}
	
	public static PlantsZombies2CheatsApplication getInstance() {
		return instancia;
	}
}

/*
 * Supplies the tracker and ad unit identifiers; because it subclasses the base Constants, that
 * class's static fields stay reachable through this name.
 */
package alrabex.inwhatsapp.util;

public class Constants extends com.elvidor.plantszombies2cheats.util.Constants {
	public static final String MY_TRACKER_ID = "YOUR_TRACKER_ID";
	
	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    public static final String MY_AD_INTERSTITIAL_UNIT_ID = "YOUR_AD_INTERSTITIAL_UNIT_ID";

	public Constants() {
		super();
	}

}

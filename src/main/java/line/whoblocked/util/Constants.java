package line.whoblocked.util;

/**
 * Adds the banner ad unit, interstitial ad unit and analytics tracker IDs to the inherited base
 * constants.
 */
public class Constants extends com.elvidor.plantszombies2cheats.util.Constants {

    public static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String MY_AD_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";

    public static final String MY_TRACKER_ID = "UA-00000000-0";
}

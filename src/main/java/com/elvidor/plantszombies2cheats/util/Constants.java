/*
 * Shared values for the app: intent extra keys that ListActivity uses to hand a video to
 * VideoActivity, ids passed to the ad, analytics and Dorrovio setup calls, store links for
 * sharing, and the thresholds that decide when the rate, share and ad prompts appear.
 */
package com.elvidor.plantszombies2cheats.util;

public class Constants {

	public static final String MY_YOUTUBE_ID = "YOUR_YOUTUBE_API_KEY";
	
	public static final String EXTRA_VIDEO_TITLE = "videoTitle";
	public static final String EXTRA_VIDEO_URI = "videoUri";
	public static final String EXTRA_VIDEO_PREVIEW_URI = "videoPreviewUri";

	public static final String MY_TRACKER_ID = "YOUR_TRACKER_ID";

	/**
	 * Used twice: the rate dialog follows a video return only when the session view count equals
	 * exactly 3, and it can open on entry once the stored open count reaches 3.
	 */
	public static final int APPIRATER_LIMIT = 3;
	
	/**
	 * Four store listing links that differ only in the utm_medium of the referrer, so each share
	 * channel can be told apart.
	 */
	public static final String FACEBOOK_URI = "https://play.google.com/store/apps/details?id=com.elvidor.plantszombies2cheats&referrer=utm_source%3DSocial%26utm_medium%3DFacebook";
    public static final String GOOGLE_URI = "https://play.google.com/store/apps/details?id=com.elvidor.plantszombies2cheats&referrer=utm_source%3DSocial%26utm_medium%3DGoogleplus";
    public static final String TWITTER_URI = "https://play.google.com/store/apps/details?id=com.elvidor.plantszombies2cheats&referrer=utm_source%3DSocial%26utm_medium%3DTwitter";
    public static final String WHATSAPP_URI = "https://play.google.com/store/apps/details?id=com.elvidor.plantszombies2cheats&referrer=utm_source%3DSocial%26utm_medium%3DWhatsApp";
    
	/**
	 * A back press shows the share dialog once at least 2 videos were opened in this session.
	 */
	public static final int SHARE_DIALOG_LIMIT = 2;
	
	public static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID"; //publish id

	public static final String MY_DORROVIO_APPNAME = "YOUR_DORROVIO_APP_NAME";
	
	public static final String MY_AD_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"; //interstitial id

	/**
	 * After each return from a video, an interstitial loads when the view count is a multiple of
	 * 2, e.g. after the 2nd and 4th video.
	 */
	public static final int DORROVIO_LIMIT = 2;
	

	

	
}

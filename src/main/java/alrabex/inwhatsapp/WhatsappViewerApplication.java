/*
 * Application class that adds nothing to its superclass beyond a constructor.
 */
package alrabex.inwhatsapp;

import line.whoblocked.LineBlockerApplication;

public class WhatsappViewerApplication extends LineBlockerApplication{

	public WhatsappViewerApplication() {
		super();
	}

}

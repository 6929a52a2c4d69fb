/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

import org.restlet.Application;
import org.restlet.Request;
import org.restlet.Response;

/**
 * An application that describes itself in the WADL documents of its
 * {@link WadlServerResource}s.
 */
public class WadlApplication extends Application {

	/**
	 * Returns what the WADL documents say of this application.
	 */
	protected ApplicationInfo getApplicationInfo(Request request, Response response) {
		// Always empty here; Restlet's fills this in from the application.
		return new ApplicationInfo();
	}
}

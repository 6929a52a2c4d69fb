/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

import java.util.ArrayList;
import java.util.List;

/**
 * The response of a WADL method.
 */
public class ResponseInfo {
	List<RepresentationInfo> representations = new ArrayList<RepresentationInfo>();

	public List<RepresentationInfo> getRepresentations() {
		return representations;
	}
}

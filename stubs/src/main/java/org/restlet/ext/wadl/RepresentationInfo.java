/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

import java.util.ArrayList;
import java.util.List;

import org.restlet.data.MediaType;

/**
 * A representation that a WADL method takes or answers.
 */
public class RepresentationInfo {
	MediaType mediaType;
	String documentation;
	List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();

	public RepresentationInfo(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public List<ParameterInfo> getParameters() {
		return parameters;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}
}

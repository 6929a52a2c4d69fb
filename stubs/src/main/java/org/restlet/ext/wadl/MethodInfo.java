/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

/**
 * A method of a WADL resource.
 */
public class MethodInfo {
	String name;
	String identifier;
	String documentation;
	ResponseInfo response = new ResponseInfo();

	MethodInfo(String name) {
		this.name = name;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public ResponseInfo getResponse() {
		return response;
	}
}

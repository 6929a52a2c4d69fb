/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

/**
 * A parameter of a WADL representation.
 */
public class ParameterInfo {
	String name;
	ParameterStyle style;
	String documentation;

	public ParameterInfo(String name, ParameterStyle style, String documentation) {
		this.name = name;
		this.style = style;
		this.documentation = documentation;
	}
}

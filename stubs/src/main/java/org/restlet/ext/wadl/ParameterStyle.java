/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

/**
 * The style of a WADL parameter.
 */
public enum ParameterStyle {
	/**
	 * Restlet's enum also has HEADER, MATRIX, QUERY and TEMPLATE.
	 */
	PLAIN;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}

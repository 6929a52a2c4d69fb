/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

/**
 * A WADL documentation: a title and a text.
 */
public class DocumentationInfo {
	String title;
	String text;

	public DocumentationInfo(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

/**
 * What the WADL document says of the application.
 */
public class ApplicationInfo {
	DocumentationInfo documentation;

	public void setDocumentation(DocumentationInfo documentation) {
		this.documentation = documentation;
	}
}

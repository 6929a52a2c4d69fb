/*
 * Stand-in for the WADL extension of Restlet (org.restlet.ext.wadl), which no
 * registry here serves: only what the kRest files call.
 */
package org.restlet.ext.wadl;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

/**
 * A resource that answers OPTIONS with a WADL document: the application's
 * documentation, the resource's name and its POST method.
 */
public class WadlServerResource extends ServerResource {

	private static final String WADL_NAMESPACE = "http://wadl.dev.java.net/2009/02";

	/**
	 * Returns the request's path under the application, query included.
	 */
	public String getResourcePath() {
		return getReference().toString().substring(getRootRef().toString().length());
	}

	@Override
	protected Representation options() throws ResourceException {
		return describe();
	}

	/**
	 * Returns the WADL document of this resource.
	 */
	protected Representation describe() {
		ApplicationInfo application = ((WadlApplication) getApplication()).getApplicationInfo(getRequest(),
				getResponse());
		// Only a POST method is written, described by describePost alone, whereas Restlet's WADL
		// extension describes each method the resource allows.
		MethodInfo post = new MethodInfo("POST");
		describePost(post);

		StringWriter text = new StringWriter();
		try {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
			xml.writeStartDocument();
			xml.writeStartElement("application");
			xml.writeDefaultNamespace(WADL_NAMESPACE);
			writeDoc(xml, application.documentation == null ? null : application.documentation.title,
					application.documentation == null ? null : application.documentation.text);
			xml.writeStartElement("resources");
			xml.writeAttribute("base", getRootRef().toString());
			xml.writeStartElement("resource");
			xml.writeAttribute("path", getResourcePath().split("\\?")[0]);
			writeDoc(xml, getName(), null);
			xml.writeStartElement("method");
			xml.writeAttribute("name", post.name);
			if (post.identifier != null)
				xml.writeAttribute("id", post.identifier);
			writeDoc(xml, null, post.documentation);
			xml.writeStartElement("response");
			for (RepresentationInfo representation : post.response.representations) {
				xml.writeStartElement("representation");
				xml.writeAttribute("mediaType", representation.mediaType.getName());
				writeDoc(xml, null, representation.documentation);
				for (ParameterInfo parameter : representation.parameters) {
					xml.writeStartElement("param");
					xml.writeAttribute("name", parameter.name);
					xml.writeAttribute("style", parameter.style.toString());
					writeDoc(xml, null, parameter.documentation);
					xml.writeEndElement();
				}
				xml.writeEndElement();
			}
			xml.writeEndDocument();
			xml.close();
		} catch (XMLStreamException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, e);
		}
		return new StringRepresentation(text.toString(), MediaType.APPLICATION_WADL);
	}

	/**
	 * Describes the POST method of this resource.
	 */
	protected void describePost(MethodInfo info) {
	}

	private void writeDoc(XMLStreamWriter xml, String title, String text) throws XMLStreamException {
		if (title == null && text == null)
			return;
		xml.writeStartElement("doc");
		if (title != null)
			xml.writeAttribute("title", title);
		if (text != null)
			xml.writeCharacters(text);
		xml.writeEndElement();
	}
}

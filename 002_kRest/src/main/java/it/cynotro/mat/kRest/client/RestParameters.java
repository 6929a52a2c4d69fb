/*
 * Groups a Restlet request method with two parameter lists, one of AttributeValue entries and one
 * of plain objects.
 */
package it.cynotro.mat.kRest.client;

import it.cynotro.mat.kRest.pojoSupport.AttributeValue;

import java.util.List;

import org.restlet.data.Method;

public class RestParameters {

	Method method;
	List<AttributeValue> getParameters;
	List<Object> postParameters;

	/**
	 * Keeps the given list references without copying them.
	 */
	public RestParameters(Method method,
			List<AttributeValue> getParameters, List<Object> postParameters) {
		this.method = method;
		this.getParameters = getParameters;
		this.postParameters = postParameters;
	}
}

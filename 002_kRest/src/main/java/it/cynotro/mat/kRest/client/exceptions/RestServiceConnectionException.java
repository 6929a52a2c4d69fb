/*
 * Signals a failure reaching the REST service; the no-argument constructor supplies a fixed
 * default message.
 */
package it.cynotro.mat.kRest.client.exceptions;

public class RestServiceConnectionException extends RestServiceException {
	
	public RestServiceConnectionException() {
		super("Service Connection problem occurred");
	}
	
	public RestServiceConnectionException(String message) {
		super(message);
	}
}

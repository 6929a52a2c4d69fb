/*
 * Checked exception for REST service failures that keeps its message in its own field, plus an
 * exception name, both settable after construction.
 */
package it.cynotro.mat.kRest.client.exceptions;

import it.cynotro.mat.kRest.pojoSupport.RestPojoObject;

@SuppressWarnings("serial")
public class RestServiceException extends Exception implements RestPojoObject {

	String message;
	String exceptionName;

	public RestServiceException() {
		message = super.getMessage();
	}

	public RestServiceException(String message) {
		super(message);
		this.message = message;
	}
	
	/**
	 * Keeps the cause's own message instead of Throwable's default cause.toString() text.
	 */
	public RestServiceException(Exception e) {
		super(e);
		message = e.getMessage();
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setExceptionName(String name)
	{
		exceptionName = name;
	}
	
	public String getExceptionName()
	{
		return exceptionName;
	}
	
	
}

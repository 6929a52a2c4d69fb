/*
 * Turns server errors into JSON for clients. When a RestServiceException is the cause of a thrown
 * exception, toStatus maps it to a 500 status that carries it. toRepresentation then serialises
 * any status throwable into the response body.
 */
package it.cynotro.mat.kRest.entrypoint;

import it.cynotro.mat.kRest.client.exceptions.RestServiceException;

import org.json.JSONObject;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.Resource;
import org.restlet.service.StatusService;

public class RestStatusService extends StatusService{

	@Override
	public Representation toRepresentation(Status status, Request request,
			Response response) {
		if (status.getThrowable()!=null){
			// Building a JSONObject from an object reads its public getters, so the body holds the
			// throwable's bean properties, such as its message.
			JSONObject jsonResult= new JSONObject(status.getThrowable());
			return new JsonRepresentation(jsonResult);
		}
		
		// A status with no throwable keeps the default representation.
		return super.toRepresentation(status, request, response);
	}

	@Override
	public Status toStatus(Throwable throwable, Resource resource) {
		if (throwable.getCause () instanceof RestServiceException){
			// Exception thrown by the method called is a RestServiceException.
			RestServiceException except = (RestServiceException)throwable.getCause();
			// Stores the runtime class name, a subclass's included, before the exception is
			// attached to the status that toRepresentation serialises.
			except.setExceptionName(except.getClass().getName());
			Status status= new Status(Status.SERVER_ERROR_INTERNAL,throwable.getCause(),"The called method has thrown a DLVServiceException");
			return status;
		}else{
			// A ResourceException without a cause, such as the 400 of an unknown action, keeps its own status.
			return super.toStatus(throwable.getCause() != null ? throwable.getCause() : throwable, resource);
		}	
	}

}

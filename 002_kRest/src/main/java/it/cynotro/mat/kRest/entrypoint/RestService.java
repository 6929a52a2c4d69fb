/*
 * Restlet resource contract in which the @Post("json") method receives JSON request bodies and the
 * @Get method serves GET requests, each returning the response representation.
 */
package it.cynotro.mat.kRest.entrypoint;

import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

public interface RestService {
	
	@Post("json")
	public Representation execute(Representation rep) throws ResourceException;

	@Get
	public Representation executeGet(Representation rep) throws ResourceException;

}

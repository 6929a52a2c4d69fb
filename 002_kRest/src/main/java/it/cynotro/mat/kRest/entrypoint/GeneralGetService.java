/*
 * Restlet WADL server resource that implements both RestService entry points, the JSON POST and
 * the GET, and answers each with a null representation.
 */
package it.cynotro.mat.kRest.entrypoint;

import org.restlet.ext.wadl.WadlServerResource;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class GeneralGetService extends WadlServerResource implements RestService{

	@Override
	public Representation execute(Representation rep) throws ResourceException {
		return null;
	}

	@Override
	public Representation executeGet(Representation rep) throws ResourceException {
		return null;
	}

}

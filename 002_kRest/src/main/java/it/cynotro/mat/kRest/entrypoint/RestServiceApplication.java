/*
 * Restlet application base that registers named service objects and routes each name to one shared
 * ServerResource class. Subclasses call addService, and optionally setAuthenticate and
 * addAuthorizedUser, before createInboundRoot runs. That method reads the list and credentials
 * once to build the router and an optional HTTP Basic guard. It also puts the service list into
 * the context under "services", where the resource classes look up their target object per
 * request.
 */
package it.cynotro.mat.kRest.entrypoint;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.ChallengeScheme;
import org.restlet.ext.wadl.ApplicationInfo;
import org.restlet.ext.wadl.DocumentationInfo;
import org.restlet.ext.wadl.WadlApplication;
import org.restlet.resource.ServerResource;
import org.restlet.routing.Router;
import org.restlet.security.ChallengeAuthenticator;
import org.restlet.security.MapVerifier;

public abstract class RestServiceApplication extends WadlApplication{
	
	
	/**
	 * One registration: the path attached to the router, the facade type whose methods
	 * FacadeRestService exposes, and the object requests run on.
	 */
	protected class Service{
		public String serviceName;
		public Class facadeClass;
		public Object facadeImpl;
		
		public Service(String serviceName, Class facadeClass, Object facadeImpl) {
			super();
			this.serviceName = serviceName;
			this.facadeClass = facadeClass;
			this.facadeImpl = facadeImpl;
		}
		
		
	}
	
	
	
	/**
	 * Order matters: resources take the first service whose name matches the path.
	 */
	List<Service> services = new LinkedList<Service>();
	boolean authenticate=false;
	/**
	 * Login to password, copied into the verifier when the root is built; entries added afterwards
	 * do not reach it.
	 */
	public HashMap<String,String> authorizedUsers= new HashMap<String,String>();
	
	Class<? extends ServerResource> resourceServiceClass=null;
	
	
	/**
	 * The given class serves every route, and RestStatusService is installed as the status service
	 * Restlet consults for exceptions that resources throw.
	 */
	protected RestServiceApplication(Class<? extends ServerResource> resourceServiceClass){
		super();
		this.resourceServiceClass= resourceServiceClass;
		setStatusService(new RestStatusService());
	}
	
	
	protected Service addService(String serviceName, Class facadeClass, Object facadeImpl){
		Service service= new Service(serviceName, facadeClass, facadeImpl);
		services.add(service);
		return service;
	}
	
	public void setAuthenticate(boolean authenticate){
		this.authenticate=authenticate;
	}
	
	public void addAuthorizedUser(String username, String password){
		authorizedUsers.put(username, password);
	}
	
	
	@Override
	public synchronized Restlet createInboundRoot() {
		ChallengeAuthenticator guard=null;
	 
		if (authenticate){
			guard = new ChallengeAuthenticator(
		            null, ChallengeScheme.HTTP_BASIC, "testRealm");
		 
		    final MapVerifier mapVerifier = new MapVerifier();
		    // Loads every authorized login/secret pair.
		    for(String userId : authorizedUsers.keySet()){
		    	mapVerifier.getLocalSecrets().put(userId, authorizedUsers.get(userId).toCharArray());
		    }
		    guard.setVerifier(mapVerifier);
		}
				
		
	    // Create a router Restlet that defines routes.
	    final Router router = new Router(getContext());
	    // The list object itself is stored, so services added after this are seen by lookups but
	    // get no route.
	    getContext().getAttributes().put("services", services);

	    
	    // Defines one route per service
	    for(Service service: services){
	    	// Every route shares resourceServiceClass, which finds its own service again from the
	    	// path.
	    	router.attach(service.serviceName, resourceServiceClass);
	    }
		
	    if (authenticate){
	    	guard.setNext(router);
			// The guard checks credentials before passing requests on to the router.
			return guard;
	    	
	    }else{
	    	return router;
	    }

	    
	}
	
	

	 @Override
     protected ApplicationInfo getApplicationInfo(Request request,
         Response response) {
         // Adds fixed documentation text to the generated WADL application description.
         ApplicationInfo result = super.getApplicationInfo(request, response);
         
         DocumentationInfo docInfo = new DocumentationInfo(
             "This sample application shows how to generate "
                 + "online documentation.");

         docInfo.setTitle("First resource sample application.");
         result.setDocumentation(docInfo);

         return result;
     }

	
	
	
	
	
	
	
	
	
}

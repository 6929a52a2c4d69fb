/*
 * Routes a JSON POST to a GeneralRestHandler registered under the request path, passing it the
 * query parameters and the parsed body. doInit finds the handler in the "services" context list.
 * execute logs and collects the query values, then parses the trimmed body as a JSONArray or
 * JSONObject depending on its first character. It calls the matching handleRequest overload. The
 * result goes back as JSON: org.json values pass through, null and non-serializable results are
 * wrapped, anything else is serialized by Jackson, and errors become 500 ResourceExceptions.
 */
package it.cynotro.mat.kRest.entrypoint;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.cynotro.mat.kRest.client.exceptions.RestServiceException;
import it.cynotro.mat.kRest.pojoSupport.AttributeValue;
import it.cynotro.mat.kRest.pojoSupport.NullPojoObject;
import it.cynotro.mat.kRest.pojoSupport.ObjectContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.CharacterSet;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.ext.wadl.WadlServerResource;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class GeneralRestService extends WadlServerResource implements RestService{
	
	private static final Logger logger = Logger.getLogger(GeneralRestService.class);
	
	/**
	 * Handler taken from the matching service's facadeImpl; null when no service name matches,
	 * which makes execute answer 501.
	 */
	protected GeneralRestHandler serviceHandler=null;
	
	protected void doInit() throws ResourceException {
		// Same lookup as FacadeRestService: the query is stripped from the path and the first
		// service with an equal name wins; its facadeClass is not read here.
		List<RestServiceApplication.Service> services = (List<RestServiceApplication.Service>) getContext().getAttributes().get("services");
		String serviceName=null;
		
		if (getResourcePath().contains("?")){
			serviceName = getResourcePath().substring(0,getResourcePath().indexOf("?"));
		}else{
			serviceName=getResourcePath();
		}
		
		boolean found=false;
		for(Iterator it = services.iterator();it.hasNext() && !found;){
			RestServiceApplication.Service service = (RestServiceApplication.Service)it.next();
			if (service.serviceName.equals(serviceName)){
				// The cast throws ClassCastException if the registered object is not a
				// GeneralRestHandler.
				this.serviceHandler=(GeneralRestHandler)service.facadeImpl;
				found=true;
			}
		}
		
	
	}
	
	
	@Override
	public Representation execute(Representation rep) throws ResourceException {
		
		if (serviceHandler==null) throw new ResourceException(Status.SERVER_ERROR_NOT_IMPLEMENTED,"No implementation available for this service.");

		// The level is set to DEBUG on every request, so the isDebugEnabled blocks below run.
		logger.setLevel(Level.DEBUG);
		
		try{
			
			if (logger.isDebugEnabled()){
				// Prints the parameters from the GET
				logger.debug("--- START RECEIVED VALUES FROM GET ---");
				for(String getValue : getQuery().getValuesMap().keySet()){
					logger.debug(getValue+ " : "+getQuery().getValuesMap().get(getValue));
				}
				logger.debug("--- END RECEIVED VALUES FROM GET ---");
			}
			
			
			// Checked after logging but before the body is read, so a ping needs no JSON body.
			if (getQuery().getValuesMap().containsKey("ping")){
				// A "ping" query parameter answers the handshake with an empty JSON.
				JSONObject jsonResult = new JSONObject();		
				return new JsonRepresentation(jsonResult);
			}
						
			// Saves the GET parameters in an array list of AttributeValues.
			ArrayList<AttributeValue> getParams= new ArrayList<AttributeValue>();
			for(String getValue : getQuery().getValuesMap().keySet()){
				// Each query name becomes one AttributeValue; values come from a map of Strings,
				// so the Serializable cast holds and a repeated name keeps only one value.
				getParams.add(new AttributeValue(getValue,(Serializable)getQuery().getValuesMap().get(getValue)));
			}
			
			ObjectMapper objMapper = new ObjectMapper();
			// JSON comes in UTF-8 unless the request says otherwise
			if (rep.getCharacterSet()==null) rep.setCharacterSet(CharacterSet.UTF_8);
			JsonRepresentation jsonRep= new JsonRepresentation(rep);
			
			// ####################### EXECUTING HANDLER CODE #########################
			
			Object result=null;
			
			// Trimming first lets the leading character tell arrays from objects; an empty body
			// reaches the JSONObject constructor and fails with JSONException, answered as 500.
			String jsonText = jsonRep.getText().trim();
			
			System.out.println("TEXT --- "+jsonText);
			
			if (jsonText.startsWith("[")){
				JSONArray jsonArr= new JSONArray(jsonText);
				// The handler overload follows the body's shape, e.g. [1,2] goes to the JSONArray
				// version and {"a":1} to the JSONObject version.
				result= serviceHandler.handleRequest(getParams,jsonArr);
			}else{
				JSONObject jsonObj= new JSONObject(jsonText);
				result= serviceHandler.handleRequest(getParams,jsonObj);
			}
						
			System.out.println("RESULT --- "+result);
			if (logger.isDebugEnabled()) logger.debug("-- STARTING CALLING SERVICE HANDLER --");

			if (logger.isDebugEnabled()) logger.debug("-- END CALLING SERVICE HANDLER --");
			
			
			// Processing result
			if (logger.isDebugEnabled()){
				logger.debug("result: '"+result+"'");
				logger.debug("-- END CALLING A METHOD --");
			}
			if (result==null){
				// NULL is translated into a nullPojoObject!
				NullPojoObject nullObject= new NullPojoObject();
				JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(nullObject));
				return jsonRepResults;
			}
			// Ready-made org.json values are returned unchanged, skipping Jackson.
			if (result instanceof JSONObject){
				// JSONObject
				JsonRepresentation jsonRepResults = new JsonRepresentation((JSONObject)result);
				return jsonRepResults;
			}
			if (result instanceof JSONArray){
				// JSONArray
				JsonRepresentation jsonRepResults = new JsonRepresentation((JSONArray)result);
				return jsonRepResults;
			}
			if (!(result instanceof Serializable)){
				// The result is non-serializable object; so a ObjectContainer is generated to contain it.
				JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(new ObjectContainer(result)));
				return jsonRepResults;
			}
			
			// if we reach this point, we have a serializable object! => AutoMapping is possible!
			ByteArrayOutputStream ss= new ByteArrayOutputStream();
			// Output starting with [ becomes a JSONArray; anything else is parsed as an object, so
			// a scalar result such as 42 makes JSONObject throw JSONException and the request ends
			// in 500.
			objMapper.writeValue(ss,result);
			ss.flush();ss.close();
			String jsonString= ss.toString("UTF-8");
			if (logger.isDebugEnabled()) logger.debug("JSON String result: '"+jsonString+"'");
			System.out.println("BACK --- "+jsonString);
			if (jsonString.startsWith("[")){
				// JSON Array handling
				JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONArray(jsonString));
				return jsonRepResults;
			}else {
				// JSON Object handling
				JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(jsonString));
				return jsonRepResults;
			}
		
		}catch (JSONException e){
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		} catch (SecurityException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		}catch (IOException e){
			if (logger.isDebugEnabled()) logger.debug(e.getMessage());
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		} catch (RestServiceException e) {
			// The handler's own exception is kept as the cause of the 500.
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e);
		}
	
	}
	
	@Override
	public Representation executeGet(Representation rep) throws ResourceException {
		throw new RuntimeException("GET Method not supported for "+this.getClass().getName());
	}

	
	
	
}

/*
 * Calls one REST endpoint through Restlet and turns its JSON reply into Java values. Each call
 * builds its own ClientResource, and its own HTTP client when the TLS context can be set up. It
 * adds HTTP Basic credentials when both username and password are given, and releases both objects
 * in a finally block. Query parameters go on the URL and the body is always built as JSON. The
 * reply is read as a JSON array or object according to the requested return type, then returned
 * raw, as a string, as null, or deserialized by Jackson. checkConnection reduces a call to true or
 * false.
 */
package it.cynotro.mat.kRest.client;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.cynotro.mat.kRest.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.kRest.client.exceptions.RestServiceException;
import it.cynotro.mat.kRest.pojoSupport.AttributeValue;
import it.cynotro.mat.kRest.pojoSupport.ListPojoObject;
import it.cynotro.mat.kRest.pojoSupport.Method;
import it.cynotro.mat.kRest.pojoSupport.ObjectContainer;
import it.cynotro.mat.kRest.pojoSupport.RestPojoObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Client;
import org.restlet.Context;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.data.Status;
import org.restlet.engine.ssl.SslContextFactory;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;

public class RestServiceInvocator {

	/**
	 * Target of every call; set once in the constructor and never changed here.
	 */
	String restServiceUrl;

	public RestServiceInvocator(String restServiceUrl) {
		this.restServiceUrl = restServiceUrl;
	}
	
	/**
	 * Returns true only if a POST with the query parameter ping= and an empty list as body
	 * completes without exception. The empty ArrayList is serialized to [] and sent as a JSON
	 * array. A reply that cannot be parsed as a JSON object still fails, because callResource
	 * parses the reply even for a void result.
	 */
	public boolean checkConnection(String username, String password){
		
		List<AttributeValue> getParameters = new LinkedList<>();
		getParameters.add(new AttributeValue("ping", ""));
		
		try{
			// The services answer the handshake on POST with an empty JSON: nothing to read back.
			callResource(username, password, Method.POST, getParameters, new ArrayList<>(), null, null);
			return true;
		}catch(RestServiceConnectionException e){
			return false;
		} catch (RestServiceException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	/**
	 * genericTypeOfReturnType is used only to convert the elements of a list result. parametersGET
	 * may be null.
	 */
	public Object callResource(String username, String password, Method invocationMethod,
			List<AttributeValue> parametersGET,Serializable parametersPOST,
			@SuppressWarnings("rawtypes") Class returnType, Class genericTypeOfReturnType) 
					throws RestServiceException, RestServiceConnectionException {

		// SSL context using the platform's default trust managers
		final SSLContext sslContext;
		Client client = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);

			// The client is created only after the TLS context is initialised, so it stays null if
			// that step fails.
			client = new Client(new Context(), Protocol.HTTP);
			Context context = client.getContext();

			// The Restlet connector reads the SSL context from the "sslContextFactory" context
			// attribute; init has nothing to do because the context is already built.
			context.getAttributes().put("sslContextFactory", new SslContextFactory() {
				public void init(Series parameters) {
				}

				public SSLContext createSslContext() {
					return sslContext;
				}
			});
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		ClientResource resource = null;
		resource = new ClientResource(restServiceUrl);
		// Without a client, the resource falls back to its own default connector.
		if(client!=null)
			resource.setNext(client);
		if(username!=null && password!=null)
			resource.setChallengeResponse(ChallengeScheme.HTTP_BASIC, username, password);

		
		// void means the reply is parsed but nothing is deserialized, and null is returned.
		if(returnType==null)returnType = void.class;
		// Types not handled directly are read through a wrapper object
		if(!returnType.equals(void.class)&&!returnType.equals(String.class)&&!returnType.equals(JSONObject.class)&&!returnType.equals(JSONArray.class)&&!List.class.isAssignableFrom(returnType)&&
				!RestPojoObject.class.isAssignableFrom(returnType))
		{
			if(List.class.isAssignableFrom(returnType))returnType = ListPojoObject.class;
			else returnType = ObjectContainer.class;
		}
		
		if(invocationMethod == Method.GET)
			resource.setMethod(org.restlet.data.Method.GET);
		else if(invocationMethod == Method.POST)
			resource.setMethod(org.restlet.data.Method.POST);

		if(parametersGET!=null)
			for(AttributeValue getParam: parametersGET)
			{
				// Each pair is appended as a query parameter using the value's toString();
				// ("ping", "") yields ?ping=.
				resource.getReference().addQueryParameter(getParam.getAttribute(), getParam.getValue().toString());
			}
		
		JsonRepresentation stringRep = null; 
		
		ObjectMapper objMapper = new ObjectMapper();
		Object obj = null;

		try {
			
			
			// A String argument must already be JSON object text.
			if(parametersPOST instanceof String)
			{
				obj = new JSONObject(((String) parametersPOST));
				stringRep = new JsonRepresentation(((JSONObject) obj));
			}else
			if(parametersPOST instanceof Serializable)
			{
				ByteArrayOutputStream ss = new ByteArrayOutputStream();
				objMapper.writeValue(ss, parametersPOST);
				ss.flush();
				ss.close();
				String jsonString = ss.toString("UTF-8").trim();
				if(jsonString.startsWith("["))
				{
					obj = new JSONArray(jsonString);
					System.out.println(obj.toString());
					stringRep = new JsonRepresentation(((JSONArray) obj));
				}else
				{
					obj = new JSONObject(jsonString);
					System.out.println(obj.toString());
					stringRep = new JsonRepresentation(((JSONObject) obj));
				}
				
				
			}else
			{
				// Reached only when parametersPOST is null, since every non-null argument is
				// Serializable.
				obj = new JSONObject(parametersPOST);
				stringRep = new JsonRepresentation(((JSONObject) obj));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: " + e.getMessage());
		} catch (JsonGenerationException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: " + e.getMessage());
		} catch (JsonMappingException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: " + e.getMessage());
		}
		// The body is always built, but only a POST sends it.
		stringRep.setMediaType(MediaType.APPLICATION_JSON);
		stringRep.setCharacterSet(CharacterSet.UTF_8);

		try {
			Representation gotRep = null;
			
			if(invocationMethod == Method.GET)
				gotRep = resource.get();
			else if(invocationMethod == Method.POST)
				gotRep = resource.post(stringRep);
			
			Object result;
			// JSON comes in UTF-8 unless the response says otherwise
			if(gotRep.getCharacterSet()==null)gotRep.setCharacterSet(CharacterSet.UTF_8);
			// The expected reply shape comes from returnType. JSONArray and List types expect a
			// top-level array; everything else, including String and void, expects an object.
			if(returnType.equals(JSONArray.class)||List.class.isAssignableFrom(returnType))
				result = (new JsonRepresentation(gotRep)).getJsonArray();
			else result = (new JsonRepresentation(gotRep)).getJsonObject();
			System.out.println(result.toString());
			// Raw JSON types are returned before the nullClass check, so such a marker reaches the
			// caller unchanged.
			if(returnType.equals(JSONObject.class)||returnType.equals(JSONArray.class))return result;
			// A reply object holding the key "nullClass" stands for a null result for every
			// non-JSON type.
			if((result instanceof JSONObject) && (((JSONObject)result).has("nullClass")))return null;
			// String results are read from the reply's "object" key.
			if(returnType.equals(String.class))return ((JSONObject)result).getString("object");
			
			if(returnType.equals(void.class))return null;
			// Jackson re-reads the JSON text produced by org.json.
			Object ob = objMapper.readValue(result.toString(), returnType);
			// Each list element is converted to genericTypeOfReturnType. Without it, elements stay
			// as Jackson's generic maps, lists and scalars. For example, a reply of two objects
			// with a generic type Foo yields a list of two Foo.
			if(ob instanceof ListPojoObject || ob instanceof List)
			{
				List<Object> objs = new ArrayList<Object>();
				List<Object> remoteList;
				if(ob instanceof ListPojoObject)
					remoteList = (List<Object>) ((ListPojoObject) ob).getObject();
				else
					remoteList = (List<Object>) ob;
				for(Object value : remoteList)
				{
					Object listObj;
					if(genericTypeOfReturnType!=null) listObj = objMapper.convertValue(value, genericTypeOfReturnType);
					else listObj = objMapper.convertValue(value, Object.class);
					objs.add( listObj );
				}
				
				return objs;
			}
			
			if(ob instanceof ObjectContainer) 
			{
				
				return ((ObjectContainer) ob).getObject();
			}
			
			return ob;

		} catch (ResourceException e) {

			// On status 500 the error body is parsed as JSON. If its exceptionName is a
			// RestServiceException subclass, the body is deserialized into that class and thrown.
			// If the name is not such a subclass, or there is no name, a generic exception
			// carrying the JSON text is thrown.
			if (resource.getStatus().equals(Status.SERVER_ERROR_INTERNAL)) {
				Representation responseRepresentation = resource.getResponseEntity();
				try {
					if(responseRepresentation.getCharacterSet()==null)responseRepresentation.setCharacterSet(CharacterSet.UTF_8);
					JsonRepresentation jsonRepr = new JsonRepresentation(responseRepresentation);
					JSONObject error = jsonRepr.getJsonObject();
					System.out.println(error.toString());
					if (error.has("exceptionName")) {
						String exceptionName = error.getString("exceptionName");
						// The class is loaded without running its static initialisers, through
						// this class's loader; an unknown name ends as ClassNotFoundException
						// below.
						Class exeptionClass = Class.forName(exceptionName, false, RestServiceInvocator.class.getClassLoader());
						if (!RestServiceException.class.isAssignableFrom(exeptionClass)) {
							throw new RestServiceException("An error represented in the following JSON syntax was occurred on invoking the Web Service: " + error.toString());
						}
						// The stack trace travels as strings, which cannot be read back into StackTraceElements.
						error.remove("stackTrace");
						Object ob = objMapper.readValue(error.toString(), exeptionClass);
						throw (RestServiceException) ob;
					}
					else
					{
						throw new RestServiceException("An error represented in the following JSON syntax was occurred on invoking the Web Service: " + error.toString());
					}

				} catch (IOException e1) {
					e1.printStackTrace();
					throw new RestServiceException("Error occurred: " + e1.getMessage());
				} catch (JSONException e1) {
					e1.printStackTrace();
					throw new RestServiceException("Error occurred: " + e1.getMessage());
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
					throw new RestServiceException("Error occurred: " + e1.getMessage());
				}
			}

			else if (resource.getStatus().equals(Status.CLIENT_ERROR_UNAUTHORIZED)) {
				throw new RestServiceException(
						"Error occurred on invoking the Web Service: Permission Denied. Please check whether username/password are correct "
								+ "or the specific user is authorized to use the Web Service");
			}
			else if (resource.getStatus().equals(Status.CONNECTOR_ERROR_CONNECTION)) {
				throw new RestServiceConnectionException("Connections problem for " + restServiceUrl);
			}
			else {
				// Any other status is reported with its value in the message.
				throw new RestServiceException("Error occurred on invoking the Web Service: " + resource.getStatus());
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: " + e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: " + e.getMessage());
		} finally {
			// the resource and the connector serve this call only
			resource.release();
			// A failure while stopping the client is only printed, so it cannot replace the call's
			// result or its exception.
			try {
				if(client!=null)client.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}

/*
 * Exposes a registered facade object's public methods as JSON POST actions. At init the resource
 * finds its service in the "services" context list by the request path, then indexes the facade's
 * public declared methods by name. Each POST names a method in the "action" query parameter. The
 * body's JSON object gives one value per parameter, keyed by parameter name; Jackson converts each
 * value to the declared generic type before the method is invoked by reflection. The return value
 * goes back as a JSON object or array, with null, void, non-serializable, list and scalar results
 * each handled separately, and failures mapped to ResourceException statuses.
 */
package it.cynotro.mat.kRest.entrypoint;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import it.cynotro.mat.kRest.pojoSupport.NullPojoObject;
import it.cynotro.mat.kRest.pojoSupport.ObjectContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.ext.wadl.MethodInfo;
import org.restlet.ext.wadl.ParameterInfo;
import org.restlet.ext.wadl.ParameterStyle;
import org.restlet.ext.wadl.RepresentationInfo;
import org.restlet.ext.wadl.WadlServerResource;
import org.restlet.representation.Representation;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * The type variable ServiceFacade is the facade type whose methods become actions; Restlet creates
 * a resource per request, so the fields below hold only the service matched for that request.
 */
public class FacadeRestService<ServiceFacade> extends WadlServerResource implements RestService{
	
	/**
	 * Facade object the actions run on; stays null when doInit finds no service matching the path,
	 * which makes execute answer 501.
	 */
	ServiceFacade implementation=null;
	/**
	 * Action name to method, keyed by simple name only, so of overloaded methods just one
	 * survives: whichever getDeclaredMethods lists last.
	 */
	HashMap<String,Method> facadeMethods= new HashMap<String,Method>();

	
	protected void doInit() throws ResourceException {
		// The list is put into the context by RestServiceApplication.createInboundRoot and holds
		// every registered service.
		List<RestServiceApplication.Service> services = (List<RestServiceApplication.Service>) getContext().getAttributes().get("services");
		String serviceName=null;
		
		// Any query string is cut off so that, for example, "calc?action=sum" is matched as
		// "calc".
		if (getResourcePath().contains("?")){
			serviceName = getResourcePath().substring(0,getResourcePath().indexOf("?"));
		}else{
			serviceName=getResourcePath();
		}
		
		boolean found=false;
		// The loop stops at the first match, so if two services share a name the one added first
		// wins.
		for(Iterator it = services.iterator();it.hasNext() && !found;){
			RestServiceApplication.Service service = (RestServiceApplication.Service)it.next();
			if (service.serviceName.equals(serviceName)){
				setImplementation(service.facadeClass,(ServiceFacade) service.facadeImpl);
				found=true;
			}
		}
		
	
	}
	
	
	public void setImplementation(Class<ServiceFacade> facadeClass, ServiceFacade facade){
		this.implementation= facade;
		// Only methods declared on facadeClass itself are taken; inherited public methods cannot
		// be called as actions.
		Method[] declaredMethods = facadeClass.getDeclaredMethods();
		for(Method m: declaredMethods){
			// Synthetic methods such as bridge methods are left out so they cannot replace the
			// real method of the same name in the map.
			if (Modifier.isPublic(m.getModifiers()) && !m.isSynthetic()){
				facadeMethods.put(m.getName(),m);
			}
		}
		
	}
	
	
	@Override
	@Post("json")
	public Representation execute(Representation rep) throws ResourceException {
		if (implementation==null) throw new ResourceException(Status.SERVER_ERROR_NOT_IMPLEMENTED,"No implementation available for this service.");
		
		try{
			
			
			// This check comes before the body is read, so a ping needs no valid JSON body.
			if (getQuery().getValuesMap().containsKey("ping")){
				// A "ping" query parameter answers the handshake with an empty JSON.
				JSONObject jsonResult = new JSONObject();
				
				return new JsonRepresentation(jsonResult);
			}
			
			
			
			ObjectMapper objMapper = new ObjectMapper();
			// Lets string values carry raw control characters such as newlines that strict JSON
			// would reject.
			objMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
			// JSON comes in UTF-8 unless the request says otherwise
			if (rep.getCharacterSet()==null) rep.setCharacterSet(CharacterSet.UTF_8);
			JsonRepresentation jsonRep= new JsonRepresentation(rep);
			// The body must be a JSON object; an array or malformed text throws JSONException,
			// answered as 500.
			JSONObject jsonObj= jsonRep.getJsonObject();
			
			
			String methodName=getQuery().getValues("action");
			// A missing action and an unknown action both end in the same 400.
			Method method= (methodName==null) ? null : facadeMethods.get(methodName);
			if (method==null)
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,"Unknown action requested.");
			// Checks that the number of input parameters for the method action is the same as the number of parameters in the received data.
			int numJsonParams= jsonObj.length();
			int numParams= method.getParameterCount();
			if (numJsonParams!=numParams)
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,"Wrong number of parameters: Expected " + numParams + " parameters but " + numJsonParams + " were received.");
			
			// Reads input parameters
			Object jsonParams[] = new Object[numParams];
			Class[] paramsClass = new Class[numParams];
			for(int i=0; i<numParams;i++){
				// Values are looked up by the parameter's reflected name, which matches the source
				// name only when the facade was compiled with -parameters, otherwise the names are
				// arg0, arg1 and so on; a key absent from the body makes get throw JSONException,
				// answered as 500.
				String paramName= method.getParameters()[i].getName();
				Object paramObj= jsonObj.get(paramName);
				Type type = method.getGenericParameterTypes()[i];
				// The generic type lets Jackson build typed values, e.g. a List<Integer> parameter
				// from [1,2].
				JavaType javaType = TypeFactory.defaultInstance().constructType(type);
				paramsClass[i]= method.getParameterTypes()[i];
				Object ob;
				if (paramObj instanceof String){
					// String values are quoted and escaped so they are read as JSON strings.
					System.out.println(paramObj.toString().startsWith("\""));
					// Example: the body value hello becomes the text "hello" with quotes, which
					// Jackson reads as the string hello.
					ob= objMapper.readValue(JSONObject.quote(paramObj.toString()),javaType);
				}else{
					// Other values use org.json's toString, which gives JSON text: 5 stays 5, and
					// a nested object becomes {...} for Jackson to map onto the parameter type.
					ob= objMapper.readValue(paramObj.toString(),javaType);
				}
				jsonParams[i]=ob;
			}
			
			// Calling the method
			Object result= method.invoke(this.implementation,jsonParams);
			
			// Processing result
			if (result==null){
				// If the result is null
				if (method.getReturnType().equals(void.class)) {
					// Return is Void: return an empty JSON
					JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject());
					return jsonRepResults;
				}
				// The result is null: a NullPojoObject of the return type is sent instead
				NullPojoObject nullObject= new NullPojoObject(method.getReturnType());
				JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(nullObject));
				return jsonRepResults;
			}
			// This check runs before the List check, so a list that is not Serializable is wrapped
			// whole in an ObjectContainer instead of being written element by element.
			if (!(result instanceof Serializable)){
				// The result is non-serializable object; so a ObjectContainer is generated to contain it!
				JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(new ObjectContainer(result)));
				return jsonRepResults;
			}
			
			// Example: a list of two beans a and b gives "[" + json(a) + "," + json(b) + "]",
			// which is then parsed into a JSONArray; an empty list gives "[]".
			if (result instanceof List){
				// The result is a list: this list has to be encapsulated in a JSONArray.
				// Each element is serialized on its own and the parts are joined into one array.
				StringBuffer json= new StringBuffer();
				json.append("[");
				boolean started=false;
				for(Object ob: ((List)result)){
					if (!started){ started=true;}else{json.append(",");}
					ByteArrayOutputStream ss= new ByteArrayOutputStream();
					// Elements are written with the mapper configured above, and trim drops
					// surrounding whitespace before joining.
					objMapper.writeValue(ss,ob);
					ss.flush();ss.close();
					String jsonString= ss.toString("UTF-8").trim();
					json.append(jsonString);
				}
				json.append("]");
				JSONArray arr= new JSONArray(json.toString());
				System.out.println(arr.toString());
				JsonRepresentation jsonRepResults = new JsonRepresentation(arr);
				
				return jsonRepResults;
			}else{
				
				// A fresh default mapper is used here, not objMapper.
				ObjectMapper objMapper2= new ObjectMapper();
				ByteArrayOutputStream ss= new ByteArrayOutputStream();
				
				objMapper2.writeValue(ss,result);
				ss.flush();ss.close();
				String jsonString= ss.toString("UTF-8");
				System.out.println(jsonString);
				
				// The first character of Jackson's output picks the wrapper.
				if (jsonString.startsWith("[")){
					// JSON Array handling
					JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONArray(jsonString));
					return jsonRepResults;
				}else if (jsonString.startsWith("{")){
					// JSON Object handling
					JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(jsonString));
					return jsonRepResults;
				}else{
					// JSON Base class encapsulation.
					JsonRepresentation jsonRepResults = new JsonRepresentation(new JSONObject(new ObjectContainer(result)));
					return jsonRepResults;
				}
				
				

			}
			
		}catch (JSONException e){
			e.printStackTrace();
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		} catch (SecurityException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		} catch (IllegalAccessException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		} catch (InvocationTargetException e) {
			// Passing the cause lets the application's status service choose the status for the
			// facade's own exception; without a cause a plain 500 is sent.
			if (e.getCause()!=null){
				// Allow the StatusService to throw the correct exception.
				throw new ResourceException(e.getCause());
			}
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		}catch (IOException e){
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,e.getMessage());
		}
	}
	
	
	@Override
	protected Representation describe() {
		// The WADL name set here and the texts in describePost are fixed, not derived from the
		// facade.
		setName("Name");
		return super.describe();
	}
 
	@Override
	protected void describePost(MethodInfo info) {
		// Documents the POST as returning a form-encoded representation with name and description
		// parameters.
		info.setIdentifier("create_item");
		info.setDocumentation("To create an item.");
		
		RepresentationInfo repInfo = new RepresentationInfo(
		            MediaType.APPLICATION_WWW_FORM);
		
		ParameterInfo param = new ParameterInfo("name",ParameterStyle.PLAIN,"Name of the item");
		repInfo.getParameters().add(param);
		
		param = new ParameterInfo("description",ParameterStyle.PLAIN,"Description of the item");
		repInfo.getParameters().add(param);
		
		repInfo.setDocumentation("Web form.");
		info.getResponse().getRepresentations().add(repInfo);
	}


	@Override
	public Representation executeGet(Representation rep) throws ResourceException {
		// GET is refused with a RuntimeException, not a ResourceException carrying a status.
		throw new RuntimeException("GET Method not supported for "+this.getClass().getName());
	}

	
	
	
}

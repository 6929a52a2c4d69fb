/*
 * Proxies an iterator over a remote object through a REST service. Each hasNext or next call posts
 * its own request tagged builtinAction=iterator, with the target object sent as the value of a
 * hasNext or next attribute. The calls share only the credentials, the invocator and the target,
 * so the client keeps no cursor of its own.
 */
package it.cynotro.mat.kRest.pojoSupport;

import it.cynotro.mat.kRest.client.RestServiceInvocator;
import it.cynotro.mat.kRest.client.exceptions.RestServiceException;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class SerializableIteratorClient<T extends Serializable> implements SerializableIterator<T> {

	private String username = "sampleUser";
	private String password = "secret";
	RestServiceInvocator restInvocator;
	Serializable target;
	public SerializableIteratorClient(String username, String password, 
			String restServiceUrl, Serializable target) {
		super();
		this.username = username;
		this.password = password;
		// One invocator per instance, bound to the service URL and reused by every call.
		this.restInvocator = new RestServiceInvocator(restServiceUrl);
		this.target = target;
	}

	@Override
	public boolean hasNext() {
		List<AttributeValue> getParameters = new LinkedList<AttributeValue>();
		getParameters.add(new AttributeValue("builtinAction", "iterator"));
		
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("hasNext",target));
		
		Boolean response;
		try {
			// The response is mapped to Boolean and unboxed on return, so a null response would
			// throw NullPointerException.
			response = (Boolean) restInvocator.callResource(username, password, Method.POST, getParameters, params, Boolean.class, null);
			return response;
		} catch (RestServiceException e) {
			// Service failures are wrapped in unchecked exceptions because the Iterator methods
			// cannot declare checked ones.
			throw new RuntimeException(e);
		}
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public T next() {
		List<AttributeValue> getParameters = new LinkedList<AttributeValue>();
		getParameters.add(new AttributeValue("builtinAction", "iterator"));
		
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("next",target));

		
		Class clazz;
		try {
			// Resolve the element class from the subclass's generic type argument, if there is one
			Type mySuperclass = getClass().getGenericSuperclass();
			if (mySuperclass instanceof ParameterizedType) {
				Type tType = ((ParameterizedType)mySuperclass).getActualTypeArguments()[0];
				// For a plain class argument, toString gives text such as "class com.x.Item", so
				// the second token is the class name passed to Class.forName.
				String className = tType.toString().split(" ")[1];
				clazz = Class.forName(className);
			} else {
				// Without a parameterized superclass, for example when this class is instantiated
				// directly, the type argument is erased and the response is mapped as
				// Serializable.
				clazz = Serializable.class;
			}
			T response = (T) restInvocator.callResource(username, password, Method.POST, getParameters, params, clazz, null);
			return response;
		} catch (RestServiceException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			// If the element class cannot be loaded, the stack trace is only printed and next
			// returns null instead of throwing.
			e.printStackTrace();
			return null;
		}
		
	}

}

/*
 * Runs an embedded Restlet server and drives it end to end through the kRest client. start binds
 * three applications on one free local port. /open and /secure serve the same Calculator facade,
 * with basic authentication for user and secret only on /secure, and /general hands raw requests
 * to Handler. Every test shares the static component and base fields set there and builds URLs as
 * base plus mount plus service path, such as /open/calc. stop shuts the server down after all
 * tests.
 */
package it.cynotro.mat.kRest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.cynotro.mat.kRest.client.RestServiceInvocator;
import it.cynotro.mat.kRest.client.exceptions.RestServiceException;
import it.cynotro.mat.kRest.entrypoint.FacadeRestService;
import it.cynotro.mat.kRest.entrypoint.GeneralRestHandler;
import it.cynotro.mat.kRest.entrypoint.GeneralRestService;
import it.cynotro.mat.kRest.entrypoint.RestServiceApplication;
import it.cynotro.mat.kRest.pojoSupport.AttributeValue;
import it.cynotro.mat.kRest.pojoSupport.AttributeValuesPojoObject;
import it.cynotro.mat.kRest.pojoSupport.Method;
import it.cynotro.mat.kRest.pojoSupport.ObjectContainer;
import it.cynotro.mat.kRest.pojoSupport.SerializableIteratorClient;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.restlet.Component;
import org.restlet.data.Protocol;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

class KRestTest {

	/**
	 * Each method is reached by a POST whose action query parameter names it, with its arguments
	 * taken from the body's attributes. An unknown name or a missing argument ends in Bad Request,
	 * as errorsReachTheClient checks.
	 */
	public interface Calculator {
		String echo(String text);

		int add(int a, int b);

		List<Integer> range(int n);

		void nothing();

		String missing();

		String describe(AttributeValuesPojoObject values);

		String fail(String message) throws CalculatorException;
	}

	@SuppressWarnings("serial")
	public static class CalculatorException extends RestServiceException {
		public CalculatorException() {
		}

		public CalculatorException(String message) {
			super(message);
		}
	}

	public static class CalculatorImpl implements Calculator {
		public String echo(String text) {
			return text;
		}

		public int add(int a, int b) {
			return a + b;
		}

		/**
		 * range(3) gives [0, 1, 2]. The test asks for Long elements, so it compares the result
		 * with 0L, 1L, 2L.
		 */
		public List<Integer> range(int n) {
			List<Integer> result = new ArrayList<Integer>();
			for (int i = 0; i < n; i++)
				result.add(i);
			return result;
		}

		public void nothing() {
		}

		/**
		 * Returns null so the test can check that a null result reaches the client as null even
		 * when String is the return type.
		 */
		public String missing() {
			return null;
		}

		public String describe(AttributeValuesPojoObject values) {
			// Joins the two values with a space: name Ada and age 36 give "Ada 36", and a list age
			// of [36, 37] gives "Ada [36, 37]" through the list's toString.
			return values.getValue("name") + " " + values.getValue("age");
		}

		public String fail(String message) throws CalculatorException {
			throw new CalculatorException(message);
		}
	}

	/** Echoes the query parameters and the body, or walks the collection named by the body. */
	public static class Handler implements GeneralRestHandler<Object> {
		/**
		 * Holds one iterator per collection name, created on first use and kept across requests,
		 * so the separate hasNext and next requests of an iterator client advance the same
		 * position.
		 */
		Map<String, Iterator<String>> iterators = new HashMap<String, Iterator<String>>();

		public Object handleRequest(List<AttributeValue> getParams, JSONObject jsonObj) {
			// A hasNext key is checked before a next key, and each names the iterator. Both
			// answers are wrapped in ObjectContainer; any other object is echoed back.
			if (jsonObj.has("hasNext"))
				return new ObjectContainer<Boolean>(iterator(jsonObj.getString("hasNext")).hasNext());
			if (jsonObj.has("next"))
				return new ObjectContainer<String>(iterator(jsonObj.getString("next")).next());
			return echo(getParams, jsonObj);
		}

		public Object handleRequest(List<AttributeValue> getParams, JSONArray jsonArr) {
			return echo(getParams, jsonArr);
		}

		private Iterator<String> iterator(String name) {
			// split("") cuts the name into one-character strings, so "abc" yields a, b, c, while
			// an empty name yields a single empty string.
			return iterators.computeIfAbsent(name, n -> List.of(n.split("")).iterator());
		}

		private JSONObject echo(List<AttributeValue> getParams, Object body) {
			// The body goes under the key body, and each query parameter becomes a key of its own,
			// so action anything comes back as action: anything. A parameter named body would
			// replace the body, because put overwrites.
			JSONObject result = new JSONObject().put("body", body);
			for (AttributeValue av : getParams)
				result.put(av.getAttribute(), av.getValue());
			return result;
		}
	}

	static class FacadeApplication extends RestServiceApplication {
		FacadeApplication(boolean authenticate) {
			super(FacadeRestService.class);
			addService("/calc", Calculator.class, new CalculatorImpl());
			setAuthenticate(authenticate);
			// The user is registered whatever the flag is, but only the /secure mount, built with
			// true, is expected to demand credentials.
			addAuthorizedUser("user", "secret");
		}
	}

	static class GeneralApplication extends RestServiceApplication {
		GeneralApplication() {
			super(GeneralRestService.class);
			// No service interface is given here; the handler reads the JSON body itself.
			addService("/echo", null, new Handler());
		}
	}

	static Component component;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		int port;
		// Binding port 0 makes the system pick a free port, and the socket is closed at once so
		// the Component can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://localhost:" + port;
		component = new Component();
		component.getServers().add(Protocol.HTTP, "localhost", port);
		component.getDefaultHost().attach("/open", new FacadeApplication(false));
		component.getDefaultHost().attach("/secure", new FacadeApplication(true));
		component.getDefaultHost().attach("/general", new GeneralApplication());
		component.start();
	}

	@AfterAll
	static void stop() throws Exception {
		component.stop();
	}

	/**
	 * Posts with no credentials and a single action query parameter. returnType tells the client
	 * what to turn the answer into, and elementType gives the type of the list elements, as in
	 * range.
	 */
	private static Object call(String service, String action, Serializable body, Class<?> returnType,
			Class<?> elementType) throws RestServiceException {
		return new RestServiceInvocator(base + service).callResource(null, null, Method.POST,
				List.of(new AttributeValue("action", action)), body, returnType, elementType);
	}

	private static AttributeValuesPojoObject body(Object... attributeValues) {
		AttributeValuesPojoObject result = new AttributeValuesPojoObject();
		// Arguments alternate name and value, so body("a", 2, "b", 3) gives a=2 and b=3. An odd
		// count fails on the missing value, and each value, nested bodies included, must be
		// Serializable.
		for (int i = 0; i < attributeValues.length; i += 2)
			result.add(new AttributeValue((String) attributeValues[i], (Serializable) attributeValues[i + 1]));
		return result;
	}

	@Test
	void facadeMethodsAnswerWithTheirResults() throws Exception {
		assertEquals("hello", call("/open/calc", "echo", body("text", "hello"), String.class, null));
		assertEquals("say \"hi\" \\ bye", call("/open/calc", "echo", body("text", "say \"hi\" \\ bye"), String.class, null));
		assertEquals(5, call("/open/calc", "add", body("a", 2, "b", 3), Integer.class, null));
		assertEquals(List.of(0L, 1L, 2L), call("/open/calc", "range", body("n", 3), List.class, Long.class));
		assertNull(call("/open/calc", "nothing", body(), null, null));
		assertNull(call("/open/calc", "missing", body(), String.class, null));
		assertEquals("Ada 36", call("/open/calc", "describe", body("values", body("name", "Ada", "age", 36)),
				String.class, null));
		assertEquals("Ada [36, 37]", call("/open/calc", "describe",
				body("values", body("name", "Ada", "age", new ArrayList<Integer>(List.of(36, 37)))), String.class, null));
	}

	@Test
	void errorsReachTheClient() {
		RestServiceException unknown = assertThrows(RestServiceException.class,
				() -> call("/open/calc", "divide", body(), String.class, null));
		assertTrue(unknown.getMessage().contains("Bad Request (400)"), unknown.getMessage());
		RestServiceException wrongCount = assertThrows(RestServiceException.class,
				() -> call("/open/calc", "add", body("a", 2), Integer.class, null));
		assertTrue(wrongCount.getMessage().contains("Bad Request (400)"), wrongCount.getMessage());
		CalculatorException thrown = assertThrows(CalculatorException.class,
				() -> call("/open/calc", "fail", body("message", "no way"), String.class, null));
		assertEquals("no way", thrown.getMessage());
	}

	@Test
	void checkConnectionTellsWhetherTheServiceAnswers() throws Exception {
		assertTrue(new RestServiceInvocator(base + "/open/calc").checkConnection(null, null));
		assertTrue(new RestServiceInvocator(base + "/general/echo").checkConnection(null, null));
		int free;
		try (ServerSocket socket = new ServerSocket(0)) {
			free = socket.getLocalPort();
		}
		// Nothing listens on a port that was just released, so checkConnection must answer false.
		assertFalse(new RestServiceInvocator("http://localhost:" + free + "/open/calc").checkConnection(null, null));
	}

	@Test
	void basicAuthenticationLetsOnlyTheRightPasswordIn() throws Exception {
		RestServiceInvocator invocator = new RestServiceInvocator(base + "/secure/calc");
		List<AttributeValue> echo = List.of(new AttributeValue("action", "echo"));
		assertEquals("in", invocator.callResource("user", "secret", Method.POST, echo, body("text", "in"),
				String.class, null));
		RestServiceException denied = assertThrows(RestServiceException.class, () -> invocator
				.callResource("user", "wrong", Method.POST, echo, body("text", "in"), String.class, null));
		assertTrue(denied.getMessage().contains("Permission Denied"), denied.getMessage());
	}

	@Test
	void generalServiceHandsParametersAndBodyToItsHandler() throws Exception {
		JSONObject fromObject = (JSONObject) call("/general/echo", "anything", body("name", "Ada"), JSONObject.class,
				null);
		assertEquals("anything", fromObject.getString("action"));
		assertEquals("Ada", fromObject.getJSONObject("body").getString("name"));
		// A JSON array body reaches Handler's array overload, which places it under body, so
		// element 1 is 2.
		JSONObject fromArray = (JSONObject) call("/general/echo", "list", new ArrayList<>(List.of(1, 2)),
				JSONObject.class, null);
		assertEquals(2, fromArray.getJSONArray("body").getInt(1));
	}

	@Test
	void iteratorClientWalksTheCollectionOfAHandler() {
		// The anonymous subclass with an empty body, and the plain instance below it, must both
		// walk the handler's iterator for the given name. Each step asks the handler for hasNext
		// or next.
		SerializableIteratorClient<String> iterator = new SerializableIteratorClient<String>(null, null,
				base + "/general/echo", "abc") {
		};
		StringBuilder walked = new StringBuilder();
		while (iterator.hasNext())
			walked.append(iterator.next());
		assertEquals("abc", walked.toString());
		SerializableIteratorClient<String> untyped = new SerializableIteratorClient<String>(null, null,
				base + "/general/echo", "xy");
		assertEquals("x", untyped.next());
	}

	@Test
	void optionsAnswersWithTheWadlOfTheService() throws Exception {
		// OPTIONS must answer with a WADL document holding the application's title and the POST
		// description of the calc resource. A path with no service behind it must fail with a
		// ResourceException.
		String wadl = new ClientResource(base + "/open/calc").options().getText();
		assertTrue(wadl.contains("<doc title=\"First resource sample application.\">"), wadl);
		assertTrue(wadl.contains("<resource path=\"/calc\"><doc title=\"Name\"></doc>"), wadl);
		assertTrue(wadl.contains("<method name=\"POST\" id=\"create_item\"><doc>To create an item.</doc>"), wadl);
		assertTrue(wadl.contains("<param name=\"name\" style=\"plain\"><doc>Name of the item</doc></param>"), wadl);
		assertThrows(ResourceException.class, () -> new ClientResource(base + "/open/none").options());
	}
}

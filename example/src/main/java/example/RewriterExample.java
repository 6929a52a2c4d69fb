/*
 * Runs the rewriter either as an HTTP service or as a client of one, as the first argument
 * chooses. In serve mode a Restlet component listens on localhost at the given port and hosts
 * RewriterApplication, which registers a Server instance under /rewriter. In call mode the client
 * first checks the connection, then posts four actions in a fixed order: loading the TBox and the
 * queries, then the two rewritings with their output file names.
 */
package example;

import it.cynotro.mat.kRest.client.RestServiceInvocator;
import it.cynotro.mat.kRest.client.exceptions.RestServiceException;
import it.cynotro.mat.kRest.entrypoint.FacadeRestService;
import it.cynotro.mat.kRest.entrypoint.RestServiceApplication;
import it.cynotro.mat.kRest.pojoSupport.AttributeValue;
import it.cynotro.mat.kRest.pojoSupport.AttributeValuesPojoObject;
import it.cynotro.mat.kRest.pojoSupport.Method;

import java.util.List;

import org.restlet.Component;
import org.restlet.data.Protocol;

import server.Server;
import server.ServerInterface;

/**
 * Serves the rewriter through kRest, and drives it as a client.
 * 
 * <pre>
 * serve &lt;port&gt;
 * call &lt;url&gt; &lt;tboxFile&gt; &lt;queryFile&gt; &lt;outputTBoxFile&gt; &lt;outputQueryFile&gt;
 * </pre>
 */
public class RewriterExample {

	/**
	 * Exposes {@link ServerInterface}, implemented by {@link Server}, as the service /rewriter.
	 */
	public static class RewriterApplication extends RestServiceApplication {

		public RewriterApplication() {
			super(FacadeRestService.class);
			addService("/rewriter", ServerInterface.class, new Server());
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 2 && args[0].equals("serve")) {
			Component component = new Component();
			// Binding to localhost accepts connections from the same machine only; a non-numeric
			// port makes parseInt throw NumberFormatException.
			component.getServers().add(Protocol.HTTP, "localhost", Integer.parseInt(args[1]));
			component.getDefaultHost().attach(new RewriterApplication());
			component.start();
		} else if (args.length == 6 && args[0].equals("call")) {
			RestServiceInvocator invocator = new RestServiceInvocator(args[1]);
			// An unreachable service exits with status 1 before any action is sent.
			if (!invocator.checkConnection(null, null)) {
				System.out.println("The service " + args[1] + " cannot be reached.");
				System.exit(1);
			}
			call(invocator, "loadTBox", "fileName", args[2]);
			call(invocator, "loadQueries", "fileName", args[3]);
			call(invocator, "rewriteTBoxOnly", "outputFileName", args[4]);
			call(invocator, "rewriteQueriesOnly", "outputFileName", args[5]);
		} else {
			System.out.println("serve <port>\n"
					+ "call <url> <tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>");
		}
	}

	/**
	 * Calls a method of the service with one parameter, sent as {"parameter": value}.
	 */
	private static void call(RestServiceInvocator invocator, String action, String parameter, String value)
			throws RestServiceException {
		AttributeValuesPojoObject body = new AttributeValuesPojoObject();
		body.add(new AttributeValue(parameter, value));
		// The action name goes as the parameter action of a POST; a thrown RestServiceException
		// leaves main, so the later actions are not sent.
		invocator.callResource(null, null, Method.POST, List.of(new AttributeValue("action", action)), body,
				null, null);
		System.out.println(action + "(" + value + ") done.");
	}
}

/*
 * Checks that rewriting over the network gives the same files as rewriting locally. The test
 * writes a small ontology and one query into a temporary folder and starts the example server on a
 * free port with serve. It then has call send both files to the server, runs ServerCommandLine
 * with -tq on the same files, and compares the outputs.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ServerCommandLine;

class RewriterExampleTest {

	@TempDir
	Path dir;

	/**
	 * Compares the files as sorted sets, so line order and repeated lines do not matter; the .dlv
	 * extension is added here.
	 */
	TreeSet<String> lines(String name) throws IOException {
		return new TreeSet<String>(Files.readAllLines(dir.resolve(name + ".dlv")));
	}

	@Test
	void callWritesOnTheServersSideWhatTqWrites() throws Exception {
		String tbox = Files.writeString(dir.resolve("uni.owl"), "Prefix(:=<http://example.org/uni#>)\n"
				+ "Ontology(<http://example.org/uni> SubClassOf(:Professor :Faculty)\n"
				+ "SubClassOf(:Professor ObjectSomeValuesFrom(:teaches :Course)) ObjectPropertyRange(:teaches :Course))")
				.toString();
		String queries = Files.writeString(dir.resolve("uni.queries"), "PREFIX : <http://example.org/uni#>\n"
				+ "SELECT ?x WHERE { ?x :teaches ?y . ?y a :Course . }").toString();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		RewriterExample.main(new String[] { "serve", String.valueOf(port) });
		RewriterExample.main(new String[] { "call", "http://localhost:" + port + "/rewriter", tbox, queries,
				dir.resolve("restT").toString(), dir.resolve("restQ").toString() });
		ServerCommandLine.main(new String[] { "-tq", tbox, queries, dir.resolve("T").toString(),
				dir.resolve("Q").toString() });

		assertEquals(lines("T"), lines("restT"));
		assertEquals(lines("Q1"), lines("restQ1"));
		assertEquals(lines("Q1_f"), lines("restQ1_f"));
		// Every Professor teaches some Course, so Professor(x) alone answers the query and must
		// appear as a rewriting.
		assertTrue(lines("restQ1").contains("Q1(X1):-<http://example.org/uni#Professor>(X1)."));
	}
}

/*
 * Exercises the command-line entry point end to end: each test writes an OWL functional-syntax
 * ontology and often a query file into a temporary directory, runs ServerCommandLine.main with an
 * option, and reads back the .dlv files that it expects main to write. rules() turns a program
 * into a set of rule strings with sorted bodies, so neither line order nor atom order affects the
 * comparisons. Where equivalent programs may differ in form, answers() and match() evaluate the
 * written rules on small fact sets with a naive fixpoint, and the derived tuples are compared
 * instead.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerCommandLineTest {

	/**
	 * Namespace of the test ontology, used to spell the full IRIs that appear inside angle
	 * brackets in the expected rules.
	 */
	static final String U = "http://example.org/uni#";

	/**
	 * The closing parenthesis of Ontology( is left out so each test can append axioms and then
	 * close it with ")".
	 */
	static final String UNI = "Prefix(:=<http://example.org/uni#>)\n"
			+ "Prefix(xsd:=<http://www.w3.org/2001/XMLSchema#>)\n"
			+ "Ontology(<http://example.org/uni>\n"
			+ "Declaration(Class(:Professor)) Declaration(Class(:Faculty)) Declaration(Class(:Course))\n"
			+ "Declaration(Class(:Student)) Declaration(Class(:Person))\n"
			+ "Declaration(ObjectProperty(:teaches)) Declaration(ObjectProperty(:teacherOf))\n"
			+ "Declaration(ObjectProperty(:taughtBy)) Declaration(DataProperty(:age))\n"
			+ "SubClassOf(:Professor :Faculty) SubClassOf(:Faculty :Person) SubClassOf(:Student :Person)\n"
			+ "SubClassOf(:Professor ObjectSomeValuesFrom(:teaches :Course))\n"
			+ "SubObjectPropertyOf(:teaches :teacherOf) InverseObjectProperties(:teaches :taughtBy)\n"
			+ "ObjectPropertyDomain(:teaches :Faculty) ObjectPropertyRange(:teaches :Course)\n"
			+ "DataPropertyRange(:age xsd:integer)\n";

	/**
	 * Each query is preceded by a [name] header; the tests read the outputs as the query prefix
	 * plus the query's position, e.g. outQ1 and outQ2.
	 */
	static final String QUERIES = "[Q1]\nPREFIX : <http://example.org/uni#>\n"
			+ "SELECT ?x WHERE { ?x :teaches ?y . ?y a :Course . }\n"
			+ "[Q2]\nPREFIX : <http://example.org/uni#>\nSELECT ?x WHERE { ?x a :Person . }\n";

	/**
	 * The expected TBox program in the form rules() yields: no space after ":-" and body atoms
	 * sorted.
	 */
	static final Set<String> UNI_RULES = Set.of("<" + U + "Person>(X):-<" + U + "Faculty>(X).",
			"<" + U + "Faculty>(X):-<EXISTS_http://example_org/uni#teaches_TOP>(X).",
			"<" + U + "Course>(Y):-<" + U + "teaches>(X,Y).",
			"<" + U + "teacherOf>(X,Y):-<" + U + "teaches>(X,Y).",
			"<" + U + "taughtBy>(Y,X):-<" + U + "teaches>(X,Y).",
			"<" + U + "Person>(X):-<" + U + "Student>(X).",
			"<" + U + "teaches>(Y,X):-<" + U + "taughtBy>(X,Y).",
			"<" + U + "Faculty>(X):-<" + U + "Professor>(X).",
			"<EXISTS_http://example_org/uni#teaches_TOP>(Y):-<" + U + "teaches>(Y,X).");

	/**
	 * Q1 has two disjuncts: the join as written, and Professor, because Professor is a subclass of
	 * ObjectSomeValuesFrom(:teaches :Course).
	 */
	static final Set<String> UNI_Q1 = Set.of("Q1(X1):-<" + U + "Course>(X2),<" + U + "teaches>(X1,X2).",
			"Q1(X1):-<" + U + "Professor>(X1).");

	/**
	 * JUnit makes a fresh directory for each test, so the checks that out.dlv does not exist
	 * cannot see a file left by another test.
	 */
	@TempDir
	Path dir;

	/** Writes the file and returns its path. */
	String write(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	String out(String name) {
		// Output prefix without extension; the tests expect main to append ".dlv".
		return dir.resolve(name).toString();
	}

	/** The rules of a program, with the body atoms of each rule sorted. */
	Set<String> rules(String name) throws IOException {
		Set<String> result = new HashSet<String>();
		for (String line : Files.readAllLines(dir.resolve(name + ".dlv"))) {
			// Every line must contain ":-", otherwise rule[1] does not exist; the limit of 2 keeps
			// the whole body in rule[1].
			String[] rule = line.split(":- ?", 2);
			// Drops the final period and splits only at commas that follow a ")", so argument
			// commas stay inside their atom: "A(X),B(X,Y),Y1!=Y2" gives A(X), B(X,Y) and Y1!=Y2.
			String[] body = rule[1].substring(0, rule[1].length() - 1).split("(?<=\\)),");
			// Sorting makes body order irrelevant; for example <...Course>(X2) sorts before
			// <...teaches>(X1,X2) because 'C' precedes 't'.
			Arrays.sort(body);
			result.add(rule[0] + ":-" + String.join(",", body) + ".");
		}
		return result;
	}

	@Test
	void tqWritesTheTBoxProgramAndOneRewritingPerQuery() throws Exception {
		String tbox = write("uni.owl", UNI + ")"), queries = write("uni.queries", QUERIES);
		// -tq takes the ontology, the query file and two output prefixes; besides one file per
		// query, the test expects a variant with suffix _f whose head is wrapped in ans(...).
		ServerCommandLine.main(new String[] { "-tq", tbox, queries, out("outT"), out("outQ") });
		assertEquals(UNI_RULES, rules("outT"));
		assertEquals(UNI_Q1, rules("outQ1"));
		assertEquals(Set.of("Q2(X1):-<" + U + "Person>(X1)."), rules("outQ2"));
		assertEquals(Set.of("ans(Q2(X1)):-<" + U + "Person>(X1)."), rules("outQ2_f"));

		// -t alone must produce the same TBox program as -tq.
		ServerCommandLine.main(new String[] { "-t", tbox, out("out") });
		assertEquals(UNI_RULES, rules("out"));
	}

	@Test
	void transitiveRolesGetTheirRulesAndTheirUniversalsArePropagated() throws Exception {
		String tbox = write("trans.owl", UNI + "Declaration(ObjectProperty(:P)) TransitiveObjectProperty(:P)\n"
				+ "Declaration(Class(:B)) Declaration(Class(:C)) SubClassOf(:C ObjectAllValuesFrom(:P :B)))");
		ServerCommandLine.main(new String[] { "-t", tbox, out("out") });
		// The fresh concept name follows eliminateTransitivity: PREFIX_FRESH_TRANS, the role and
		// the filler, joined by underscores.
		String p = "<" + U + "P>", b = "<" + U + "B>", c = "<" + U + "C>", f = "<TRANS_" + U + "P_" + U + "B>";
		// containsAll rather than equality, because the program also holds every UNI rule; the
		// message prints the rules on failure.
		assertTrue(rules("out").containsAll(Set.of(p + "(X,Z):-" + p + "(X,Y)," + p + "(Y,Z).",
				b + "(Y):-" + c + "(X)," + p + "(X,Y).", f + "(Y):-" + c + "(X)," + p + "(X,Y).",
				f + "(Y):-" + f + "(X)," + p + "(X,Y).", b + "(X):-" + f + "(X).")), rules("out").toString());
	}

	@Test
	void wrongInputEndsTheRunWithoutOutput() throws Exception {
		// ObjectUnionOf on the right-hand side is outside Horn-SHIQ, so the run must end with an
		// exception and no output file.
		String tbox = write("nonhorn.owl", UNI + "SubClassOf(:Student ObjectUnionOf(:Faculty :Course)))");
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> ServerCommandLine.main(new String[] { "-t", tbox, out("out") }));
		assertEquals("Horn-Shiq ontology expected", e.getMessage());
		assertFalse(Files.exists(dir.resolve("out.dlv")));

		// stdout is redirected to capture the messages printed for bad arguments, and restored in
		// finally so later tests do not print into the buffer.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// -tq is given only two of its four arguments, and -q is not an option at all; neither
			// call may throw or write out.dlv.
			ServerCommandLine.main(new String[] { "-tq", tbox, out("out") });
			ServerCommandLine.main(new String[] { "-q" });
		} finally {
			System.setOut(stdout);
		}
		// startsWith checks that the -tq message is printed before the one for -q.
		assertTrue(printed.toString().startsWith("Missing arguments for -tq"), printed.toString());
		assertTrue(printed.toString().contains("Unable to recognize -q"), printed.toString());
		assertFalse(Files.exists(dir.resolve("out.dlv")));

		// teacherOf has the transitive sub-role teaches, so it is not simple and a max-cardinality
		// restriction on it must be rejected.
		String nonSimple = write("nonsimple.owl", UNI + "TransitiveObjectProperty(:teaches)\n"
				+ "SubClassOf(:Professor ObjectMaxCardinality(1 :teacherOf)))");
		e = assertThrows(IllegalArgumentException.class,
				() -> ServerCommandLine.main(new String[] { "-t", nonSimple, out("out") }));
		assertEquals("Horn-Shiq ontology expected", e.getMessage());
		assertFalse(Files.exists(dir.resolve("out.dlv")));
	}

	@Test
	void queryFilesAreReadAsWritten() throws Exception {
		// Q1 has a literal object and Q2 breaks a triple pattern across lines; the literal is
		// expected back as the quoted constant "42".
		String queries = write("lit.queries", "[Q1]\nPREFIX : <http://example.org/uni#>\nSELECT ?x WHERE { ?x :age 42 }\n"
				+ "[Q2]\nPREFIX : <http://example.org/uni#>\nSELECT ?x WHERE { ?x a\n:Person }\n");
		ServerCommandLine.main(new String[] { "-tq", write("uni.owl", UNI + ")"), queries, out("outT"), out("outQ") });
		assertEquals(Set.of("Q1(X1):-<" + U + "age>(X1,\"42\")."), rules("outQ1"));
		assertEquals(Set.of("Q2(X1):-<" + U + "Person>(X1)."), rules("outQ2"));
	}

	@Test
	void compoundFillersInverseRolesAndDisjointnessAreReadWhole() throws Exception {
		String t = "http://example.org/t#";
		String tbox = write("t.owl", "Prefix(:=<http://example.org/t#>) Ontology(<http://example.org/t>\n"
				+ "SubClassOf(:A ObjectSomeValuesFrom(:R ObjectIntersectionOf(:B :C)))\n"
				+ "SubClassOf(:D ObjectAllValuesFrom(:S ObjectIntersectionOf(:E :F)))\n"
				+ "SubClassOf(:K ObjectSomeValuesFrom(ObjectInverseOf(:P) :L))\n"
				+ "SubClassOf(ObjectMinCardinality(1 ObjectInverseOf(:P) :L) :M) DisjointClasses(:H :I :J)\n"
				+ "SubClassOf(:G ObjectMaxCardinality(1 :T ObjectIntersectionOf(:E :F))))");
		String queries = write("t.queries", "[Q1]\nPREFIX : <http://example.org/t#>\nSELECT ?x WHERE { ?x :R ?y . ?y a :C }\n"
				+ "[Q2]\nPREFIX : <http://example.org/t#>\nSELECT ?y WHERE { ?x :P ?y . ?x a :L }\n");
		ServerCommandLine.main(new String[] { "-tq", tbox, queries, out("T"), out("Q") });
		Map<String, Set<List<String>>> facts = Map.of(t + "A", Set.of(List.of("a")), t + "D", Set.of(List.of("d")),
				t + "S", Set.of(List.of("d", "e")), t + "K", Set.of(List.of("k")), t + "L", Set.of(List.of("l")),
				t + "P", Set.of(List.of("l", "m")));
		// F holds for e through D(d), S(d,e) and D ⊑ ∀S.(E ⊓ F), so the universal filler must be
		// read as a whole conjunction.
		assertEquals(Set.of(List.of("e")), answers(t + "F", facts, out("T")));
		// k reaches M through K ⊑ ∃P⁻.L and ≥1 P⁻.L ⊑ M; m through the facts P(l,m) and L(l), read
		// along the inverse role.
		assertEquals(Set.of(List.of("k"), List.of("m")), answers(t + "M", facts, out("T")));
		assertEquals(Set.of(List.of("a")), answers("Q1", facts, out("T"), out("Q1")));
		// Q2 selects ?y: k is an answer through the anonymous L that K's existential introduces, m
		// through the stored facts.
		assertEquals(Set.of(List.of("k"), List.of("m")), answers("Q2", facts, out("T"), out("Q2")));
		// DisjointClasses over three classes yields a rule per pair; the H–J pair is checked.
		assertTrue(rules("T").contains("<Nothing>(X):-<" + t + "H>(X),<" + t + "J>(X)."), rules("T").toString());
		assertTrue(rules("T").stream().anyMatch(rule -> rule.startsWith("<Nothing>(X):-")
				&& rule.contains("<http://example_org/t#E_AND_http://example_org/t#F>(Y2)")), rules("T").toString());
	}

	@Test
	void rewritingsFollowEveryDerivedAxiomAndRoleChain() throws Exception {
		String t = "http://example.org/t#";
		String tbox = write("t.owl", "Prefix(:=<http://example.org/t#>) Ontology(<http://example.org/t>\n"
				+ "SubClassOf(:X ObjectSomeValuesFrom(:P :A)) SubClassOf(:A ObjectSomeValuesFrom(:R :B))\n"
				+ "SubClassOf(ObjectSomeValuesFrom(:R :B) :C) SubClassOf(:N ObjectAllValuesFrom(:R :O))\n"
				+ "SubClassOf(:D ObjectMinCardinality(2 :S :G)) SubClassOf(:E ObjectMinCardinality(2 :S :H))\n"
				+ "TransitiveObjectProperty(:T1) TransitiveObjectProperty(:T2) SubObjectPropertyOf(:T1 :U)\n"
				+ "SubObjectPropertyOf(:T2 :U) SubClassOf(:K ObjectSomeValuesFrom(:T1 :L)))");
		String queries = "";
		// Every section has the same header [Q], yet the answers are read under Q1 to Q5, so the
		// tests expect heads and files named by position.
		for (String query : new String[] { "?x :P ?y . ?y a :C", "?x :S ?y . ?y a :H", "?x :U ?y . ?y a :L",
				"?x :P ?y . ?y :V ?y", "?x :V ?x . ?x :P ?y . ?y a :A" })
			queries += "[Q]\nPREFIX : <http://example.org/t#>\nSELECT ?x WHERE { " + query + " }\n";
		ServerCommandLine.main(new String[] { "-tq", tbox, write("t.queries", queries), out("T"), out("Q") });
		Map<String, Set<List<String>>> facts = Map.of(t + "X", Set.of(List.of("x"), List.of("p4")), t + "D", Set.of(List.of("d")),
				t + "E", Set.of(List.of("e")), t + "T1", Set.of(List.of("k0", "k1")), t + "K", Set.of(List.of("k1")),
				t + "P", Set.of(List.of("p0", "p1"), List.of("p3", "p4")),
				t + "V", Set.of(List.of("p1", "p2"), List.of("p4", "p4"), List.of("x", "p2")));
		// x and p4 are X, hence P-linked to an A; A ⊑ ∃R.B and ∃R.B ⊑ C make that A a C. p1 is not
		// C, so p0 is no answer.
		assertEquals(Set.of(List.of("x"), List.of("p4")), answers("Q1", facts, out("T"), out("Q1")));
		// Only E asks for two S-successors in H; D's successors are G.
		assertEquals(Set.of(List.of("e")), answers("Q2", facts, out("T"), out("Q2")));
		// k1 is K with a T1-successor in L, and T1 ⊑ U; k0 reaches that successor through
		// T1(k0,k1) and the transitivity of T1.
		assertEquals(Set.of(List.of("k0"), List.of("k1")), answers("Q3", facts, out("T"), out("Q3")));
		// Only p3 has a P-successor, p4, with a V loop; the anonymous P-successors of x and p4
		// have none.
		assertEquals(Set.of(List.of("p3")), answers("Q4", facts, out("T"), out("Q4")));
		// p4 has the V loop and, being X, a P-successor in A; x has no V loop.
		assertEquals(Set.of(List.of("p4")), answers("Q5", facts, out("T"), out("Q5")));
	}

	@Test
	void disjointnessExistentialsAndChainsAreRewrittenRight() throws Exception {
		String uni = write("uni.owl", UNI + "Declaration(ObjectProperty(:attends))\n"
				+ "SubClassOf(:Student ObjectSomeValuesFrom(:attends :Course)) DisjointClasses(:Student :Course))");
		ServerCommandLine.main(new String[] { "-tq", uni, write("uni.queries", QUERIES), out("uT"), out("uQ") });
		assertTrue(rules("uT").contains("<Nothing>(X):-<" + U + "Course>(X),<" + U + "Student>(X)."));
		assertEquals(UNI_Q1, rules("uQ1"));

		String chain = write("chain.owl", "Prefix(:=<http://example.org/c#>) Ontology(<http://example.org/c>\n"
				+ "SubClassOf(:A ObjectSomeValuesFrom(:R :B)) SubClassOf(:B ObjectSomeValuesFrom(:S :C)))");
		// A query file without a [name] header; its rewriting is still read as cQ1.
		String queries = write("chain.queries", "PREFIX : <http://example.org/c#>\n"
				+ "SELECT ?x WHERE { ?x :R ?y . ?y :S ?z . ?z a :C . }");
		ServerCommandLine.main(new String[] { "-tq", chain, queries, out("cT"), out("cQ") });
		// The chain collapses to A through A ⊑ ∃R.B and B ⊑ ∃S.C, and to B(X2) with R(X1,X2)
		// through the second axiom alone.
		assertTrue(rules("cQ1").containsAll(Set.of("Q1(X1):-<http://example.org/c#A>(X1).",
				"Q1(X1):-<http://example.org/c#B>(X2),<http://example.org/c#R>(X1,X2).")), rules("cQ1").toString());
	}

	@Test
	void saturationEndsAndNoRuleHasAnEmptyBody() throws Exception {
		String rich = write("rich.owl", "Prefix(:=<http://example.org/r#>) Ontology(<http://example.org/r>\n"
				+ "SubClassOf(:A ObjectSomeValuesFrom(:R :B)) SubClassOf(:A ObjectMaxCardinality(1 :R :B))\n"
				+ "SubClassOf(:A ObjectIntersectionOf(:C :D)) SubClassOf(ObjectIntersectionOf(:C :E) :D)\n"
				+ "SubClassOf(:E ObjectMinCardinality(2 :S :B)) SubClassOf(:B ObjectComplementOf(:E))\n"
				+ "EquivalentClasses(:D :E) EquivalentObjectProperties(:R :S) FunctionalObjectProperty(:S))");
		// Appender count before the run, to check that logging is not configured again on every
		// rule application.
		int appenders = Collections.list(Logger.getRootLogger().getAllAppenders()).size();
		// The combination of existentials, cardinalities, complements and equivalences must
		// saturate within 30 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> ServerCommandLine.main(new String[] { "-t", rich, out("out") }));
		// log4j is configured once by the loader and once by the saturation, not by each rule application
		assertTrue(Collections.list(Logger.getRootLogger().getAllAppenders()).size() <= appenders + 2);
		String s = "<http://example.org/r#S>";
		// Functional S yields a Nothing rule with an inequality; "Y1!=Y2" sorts last since '<'
		// precedes 'Y'.
		assertTrue(rules("out").contains("<Nothing>(X):-" + s + "(X,Y1)," + s + "(X,Y2),Y1!=Y2."), rules("out").toString());
		// An empty body would come out of rules() as ":-.", since splitting "" yields one empty
		// string.
		assertTrue(rules("out").stream().noneMatch(rule -> rule.endsWith(":-.")));
	}

	@Test
	void optimizedProgramsAnswerAsThePlainOnes() throws Exception {
		String tbox = write("uni.owl", UNI + "Declaration(Class(:Staff)) EquivalentClasses(:Faculty :Staff)\n"
				+ "Declaration(ObjectProperty(:lectures)) EquivalentObjectProperties(:teaches :lectures))");
		String queries = write("uni.queries", QUERIES + "[Q3]\nPREFIX : <http://example.org/uni#>\n"
				+ "SELECT ?x WHERE { ?x a :Staff . }\n");
		Map<String, Set<List<String>>> facts = Map.of(U + "teaches", Set.of(List.of("t", "c")),
				U + "lectures", Set.of(List.of("l", "d")), U + "taughtBy", Set.of(List.of("e", "b")),
				U + "Staff", Set.of(List.of("s")), U + "Professor", Set.of(List.of("p")),
				U + "Student", Set.of(List.of("u")));
		for (String option : new String[] { "-tq", "-stq", "-itq", "-otq" })
			ServerCommandLine.main(new String[] { option, tbox, queries, out(option + "T"), out(option + "Q") });

		// -stq renames head predicates with the _IDB suffix and adds a bridge rule from each
		// stored predicate.
		assertTrue(rules("-stqT").contains("<" + U + "Person_IDB>(X1):-<" + U + "Person>(X1)."));
		assertTrue(rules("-stqT").stream().noneMatch(rule -> rule.contains("<" + U + "Person>(X)")));
		assertEquals(Set.of("Q3(X1):-<" + U + "Staff_IDB>(X1)."), rules("-stqQ3"));
		// -itq keeps the least name of the equivalent pair: "...Faculty" precedes "...Staff", so
		// Staff is replaced and only the bridge Faculty :- Staff reads it.
		assertFalse(rules("-itqT").contains("<" + U + "Staff>(X):-<" + U + "Faculty>(X)."));
		assertTrue(rules("-itqT").contains("<" + U + "Faculty>(X):-<" + U + "Staff>(X)."));
		// Likewise "lectures" precedes "teaches", so no rule may still read teaches(X,Y) except
		// the bridge lectures :- teaches.
		assertTrue(rules("-itqT").stream().noneMatch(rule -> rule.contains("teaches>(X,Y).")
				&& !rule.equals("<" + U + "lectures>(X,Y):-<" + U + "teaches>(X,Y).")));
		// -otq combines both: Staff becomes Faculty and then takes the _IDB suffix.
		assertEquals(Set.of("Q3(X1):-<" + U + "Faculty_IDB>(X1)."), rules("-otqQ3"));
		for (int i = 1; i <= 3; i++) {
			// The plain -tq answers are the reference; the non-empty check keeps the comparison
			// from passing on two empty sets.
			Set<List<String>> plain = answers("Q" + i, facts, out("-tqT"), out("-tqQ" + i));
			assertFalse(plain.isEmpty());
			for (String option : new String[] { "-stq", "-itq", "-otq" })
				assertEquals(plain, answers("Q" + i, facts, out(option + "T"), out(option + "Q" + i)), option);
		}
	}

	@Test
	void datatypeDirectivesFollowThePropertyHierarchy() throws Exception {
		String tbox = write("uni.owl", UNI + "Declaration(DataProperty(:ageInYears)) SubDataPropertyOf(:ageInYears :age)\n"
				+ "Declaration(DataProperty(:nick)) DataPropertyRange(:nick xsd:string))");
		ServerCommandLine.main(new String[] { "-td", tbox, out("d") });
		ServerCommandLine.main(new String[] { "-t", tbox, out("t") });
		List<String> directives = Files.readAllLines(dir.resolve("d.dlv"));
		// -td first writes the sorted directives; ageInYears gets xsd:integer from age through the
		// reflexive-transitive closure of the property hierarchy.
		assertEquals(List.of("#datatype(<" + U + "age>, xsd:integer).", "#datatype(<" + U + "ageInYears>, xsd:integer).",
				"#datatype(<" + U + "nick>, xsd:string)."), directives.subList(0, 3));
		// The rest of the -td file must hold exactly the -t rules, in any order.
		assertEquals(new TreeSet<String>(Files.readAllLines(dir.resolve("t.dlv"))),
				new TreeSet<String>(directives.subList(3, directives.size())));

		String plain = write("plain.owl", UNI.replace("DataPropertyRange(:age xsd:integer)", "") + ")");
		ServerCommandLine.main(new String[] { "-td", plain, out("d") });
		ServerCommandLine.main(new String[] { "-t", plain, out("t") });
		// With no data range, the two files must be identical, so no empty line may stand in for
		// the empty directive block.
		assertEquals(Files.readString(dir.resolve("t.dlv")), Files.readString(dir.resolve("d.dlv")));
	}

	/**
	 * An atom is an IRI in angle brackets or a word, followed by arguments without parentheses;
	 * inequalities such as Y1!=Y2 do not match and add nothing to a rule.
	 */
	static final Pattern ATOM = Pattern.compile("(<[^>]+>|\\w+)\\(([^()]*)\\)");

	/** Evaluates the positive rules of the programs on the facts, and returns the facts of the predicate. */
	static Set<List<String>> answers(String predicate, Map<String, Set<List<String>>> facts, String... programs)
			throws IOException {
		// Copies the facts into mutable sets, so Map.of values stay untouched and each call starts
		// from the given facts.
		Map<String, Set<List<String>>> db = new HashMap<String, Set<List<String>>>();
		facts.forEach((p, tuples) -> db.put(p, new HashSet<List<String>>(tuples)));
		List<List<String[]>> rules = new ArrayList<List<String[]>>();
		for (String program : programs)
			for (String line : Files.readAllLines(Path.of(program + ".dlv"))) {
				List<String[]> atoms = new ArrayList<String[]>();
				for (Matcher m = ATOM.matcher(line); m.find();)
					atoms.add((m.group(1).replaceAll("[<>]", "") + "," + m.group(2)).split(","));
				// Directive lines starting with # are skipped; in every other line the first atom
				// is the head.
				if (!line.startsWith("#"))
					rules.add(atoms);
			}
		// Applies all rules until a whole pass adds no tuple; heads only reuse values bound in the
		// body, so the set of values is fixed and the loop ends.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (List<String[]> rule : rules)
				for (Map<String, String> s : match(rule, 1, new HashMap<String, String>(), db)) {
					String[] head = rule.get(0);
					List<String> tuple = Arrays.stream(head, 1, head.length).map(s::get).collect(Collectors.toList());
					changed |= db.computeIfAbsent(head[0], p -> new HashSet<List<String>>()).add(tuple);
				}
		}
		// A predicate never derived yields the empty set.
		return db.getOrDefault(predicate, Set.of());
	}

	/**
	 * Backtracking join: for body atom i, each stored tuple of its predicate extends a copy of the
	 * substitution when consistent, and reaching the end of the rule yields one complete
	 * substitution.
	 */
	static List<Map<String, String>> match(List<String[]> rule, int i, Map<String, String> s,
			Map<String, Set<List<String>>> db) {
		if (i == rule.size())
			return List.of(s);
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// A body predicate with no tuples gives no matches, so that rule never fires.
		for (List<String> tuple : db.getOrDefault(rule.get(i)[0], Set.of())) {
			Map<String, String> extended = new HashMap<String, String>(s);
			boolean fits = true;
			for (int j = 0; j < tuple.size(); j++) {
				// putIfAbsent returns the earlier binding; for atom B(X,X) and tuple (a,b), X is
				// bound to a, then a differs from b and the tuple is rejected.
				String bound = extended.putIfAbsent(rule.get(i)[j + 1], tuple.get(j));
				fits &= bound == null || bound.equals(tuple.get(j));
			}
			if (fits)
				result.addAll(match(rule, i + 1, extended, db));
		}
		return result;
	}
}

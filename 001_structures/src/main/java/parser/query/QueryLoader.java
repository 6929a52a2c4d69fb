/*
 * Turns SPARQL text into the project's query structures. parseQueriesFromFile splits a file into
 * query blocks and passes each one to parseQuery. parseQuery parses the block with Jena, builds a
 * head atom from the projected variables and adds one body atom per triple pattern.
 * createQueryAtom chooses a unary or binary atom for each triple, and createTerm turns every node
 * into a term.
 */
package parser.query;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.apache.jena.graph.Node;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.sparql.core.TriplePath;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.syntax.Element;
import org.apache.jena.sparql.syntax.ElementGroup;
import org.apache.jena.sparql.syntax.ElementPathBlock;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.semanticweb.owlapi.vocab.OWLRDFVocabulary;

import structures.sparql.Atom;
import structures.sparql.Body;
import structures.sparql.Constant;
import structures.sparql.Head;
import structures.sparql.Query;
import structures.sparql.Term;
import structures.sparql.Variable;

public class QueryLoader {

	private static final Logger logger = Logger.getLogger(QueryLoader.class);
	/**
	 * Prefix for the generated head predicates, numbered per file, so the first query parsed
	 * becomes Q1.
	 */
	private static final String HEAD_PREDICATE = "Q";

	/**
	 * Constructing an instance sets up a basic log4j console configuration and limits this class's
	 * logger to errors; parseQuery creates a fresh instance for each term and each atom.
	 */
	public QueryLoader() {
		BasicConfigurator.configure();
		logger.setLevel(Level.ERROR);
	}

	public static List<Query> parseQueriesFromFile(File file) {
		List<Query> queries = new LinkedList<Query>();

		try (Scanner scanner = new Scanner(file)) {
			String queryString = "";
			// Counts only queries that parsed to a non-null result, so accepted queries get
			// consecutive numbers.
			int i = 1;

			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// Lines starting with # are comments. A line wrapped in square brackets closes the
				// current block, so "[a]", query text, "[b]", more text yields Q1 and Q2.
				if (!line.startsWith("#")) {
					if (line.startsWith("[") && line.endsWith("]")) {
						if (!queryString.isEmpty()) {
							Query query = QueryLoader.parseQuery(HEAD_PREDICATE + i, queryString);
							if (query != null) {
								queries.add(query);
								i++;
							}
						}
						queryString = "";
					} else {
						// Blank lines are dropped, and kept lines are joined with newlines so Jena
						// sees the original layout.
						if(!line.isEmpty()) queryString += line + "\n";
					}
				}
			}
			// The last block has no bracket line after it, so it is flushed here.
			if (!queryString.isEmpty()) {
				Query query = QueryLoader.parseQuery(HEAD_PREDICATE + i, queryString);
				if (query != null) {
					queries.add(query);
					i++;
				}
			}

		} catch (FileNotFoundException e) {
			// A missing file surfaces as an unchecked exception with the same message.
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		return queries;
	}

	public static Query parseQuery(String headPredicate, String queryString) {
		org.apache.jena.query.Query query = QueryFactory.create(queryString);

		Head head = new Head();
		Atom headAtom = new Atom();
		headAtom.setPredicate(headPredicate);
		headAtom.setHead(true);

		// Head terms follow the SELECT projection order, so SELECT ?x ?y gives Q1(x, y).
		for (Iterator<Var> iterator = query.getProjectVars().iterator(); iterator.hasNext();) {
			Var var = iterator.next();
			Term t = new QueryLoader().createTerm(var);
			headAtom.getTerms().add(t);
		}
		head.setAtom(headAtom);

		Body body = new Body();
		Element queryPattern = query.getQueryPattern();
		ElementGroup group = (ElementGroup) queryPattern;
		List<Element> elements = group.getElements();
		if (queryPattern instanceof ElementGroup) {
			for (Element element : elements) {
				// Only basic triple blocks are accepted; any other member of the group fails the
				// whole query with UnsupportedOperationException.
				if (element instanceof ElementPathBlock) {

					ElementPathBlock block = (ElementPathBlock) element;
					for (Iterator<TriplePath> patternElts = block.patternElts(); patternElts.hasNext();) {
						TriplePath triplePath = patternElts.next();

						Triple triple = triplePath.asTriple();
						Atom a = new QueryLoader().createQueryAtom(triple);			
						body.getAtoms().add(a);
					}
				} else {
					throw new UnsupportedOperationException();
				}
			}
			Query q = new Query();
			q.setHead(head);
			q.setBody(body);
			return q;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	private Atom createQueryAtom(Triple t) {
		// rdf:type triples become unary class atoms, and every other triple becomes a binary atom
		// named by its predicate URI.
		if (t.getPredicate().isURI() && t.getPredicate().getURI().equals(OWLRDFVocabulary.RDF_TYPE.toString())) {
			return createObjectAtom(t);
		} else {
			return createRoleAtom(t);
		}
	}

	private Atom createObjectAtom(Triple t) {
		// Here the triple's object is the class, so ?x rdf:type ex:A gives ex:A(x); a class that
		// is not a URI is rejected.
		Node predicate = t.getObject();
		if (predicate.isURI()) {
			String uri = predicate.getURI();
			Atom atom = new Atom(uri, false, 1);
			atom.getTerms().add(createTerm(t.getSubject()));
			return atom;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private Atom createRoleAtom(Triple t) {
		Node predicate = t.getPredicate();
		if (predicate.isURI()) {
			String uri = predicate.getURI();
			Atom atom = new Atom(uri, false, 2);
			atom.getTerms().add(createTerm(t.getSubject()));
			atom.getTerms().add(createTerm(t.getObject()));
			return atom;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private Term createTerm(Node node) {
		if (node.isURI()) {
			return new Constant(node.getURI());
		} else if (node.isLiteral()) {
			// A literal with a datatype keeps only its lexical form, so "5"^^xsd:int becomes the
			// constant 5.
			String uri = node.getLiteralDatatypeURI();
			if (uri != null) {
				return new Constant(node.getLiteralLexicalForm());
			}
			return new Constant(node.toString());
		} else if (node.isVariable()) {
			// A trailing WHERE is cut from a variable name, so xWHERE becomes x; five is the
			// length of that suffix.
			if (node.getName().endsWith("WHERE")) {
				return new Variable(node.getName().substring(0,
						node.getName().length() - 5));
			} else {
				return new Variable(node.getName());
			}
		} else {
			throw new IllegalArgumentException(node.toString()); // TODO: handle
			// other terms
		}
	}
}

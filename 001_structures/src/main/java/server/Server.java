/*
 * Turns an ontology's TBox and a file of queries into Datalog programs and writes each one as a
 * text file with a .dlv extension. loadTBox must run before any rewrite, because it sets the tbox
 * and the rewriter that every rewrite method uses. loadQueries must run before any method that
 * loops over queries. The TBox program can have datatype directives put in front of it, and two
 * optimisations can be applied to it. Results from those optimisations, the symmetric-predicate
 * substitution map and the head-predicate set, are reused on every query so that the query
 * programs match the TBox program.
 */
package server;

import exceptions.OntologyParsingException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import parser.ontology.tbox.DatatypePropagator;
import parser.ontology.tbox.OntologyLoader;
import parser.query.QueryLoader;

import pellenia.DatalogOutputOptimizer;
import pellenia.HShiqPelleNia;

import structures.datalog.Program;
import structures.datalog.Rule;
import structures.ontology.tbox.TBox;
import structures.sparql.Query;

public class Server implements ServerInterface {

	/**
	 * Predicate that generateQueriesF wraps around each query rule's head.
	 */
	private static final String ANS_PREDICATE = "ans";
	
	private HShiqPelleNia rewriter;
	private TBox tbox;
	private List<Query> queries;
	
	/**
	 * Off by default; when on, datatype directives are put in front of every TBox output.
	 */
	private boolean datatypesDirectives;
	
	

	/**
	 * A parsing failure is rethrown as IllegalArgumentException with its cause kept. A
	 * CloneNotSupportedException is only printed, so any field not yet assigned keeps its earlier
	 * value.
	 */
	@Override
	public void loadTBox(String fileName) {
		File inputOntologyFile = new File(fileName);
		OntologyLoader loader = new OntologyLoader();

		try {
			loader.loadOntology(inputOntologyFile);
			this.tbox = loader.extractTBox();
			
			this.rewriter = new HShiqPelleNia(tbox);
		} catch (OntologyParsingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Replaces the whole query list that the rewrite methods loop over.
	 */
	@Override
	public void loadQueries(String fileName) {
		File file = new File(fileName);
		this.queries = QueryLoader.parseQueriesFromFile(file);
	}

	
	@Override
	public void rewriteTBoxOnly(String outputFileName) {
		Program p = rewriter.pelleNiaTBoxOnly(this.tbox);

		String output = p.toStringDLV(false, true);
		
		// Directives are put in front only when they are non-null and non-empty; null comes from
		// an exception inside datatypesDirectives.
		if(datatypesDirectives) {
			String directives = datatypesDirectives();
			if(directives != null && !directives.equals(""))
				output = directives + "\n" + output;
		}

		generateOutputFile(output, outputFileName);
	}
	
	/**
	 * Head predicates come from the TBox program and are passed on to separateQueries for each
	 * query. If cloning fails, p may stay unseparated and the set may stay empty.
	 */
	public void rewriteSeparatedTBoxAndQueries(String outputFileNameT, String outputFileNameQ) {
		Program p = rewriter.pelleNiaTBoxOnly(this.tbox);
		
		DatalogOutputOptimizer doo = new DatalogOutputOptimizer();
		Set<String> headPredicates = new HashSet<String>();
		try {
			headPredicates = doo.headPredicates(p);
			p = doo.separateCompletionRules(p, headPredicates, true);
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
		
		String output = p.toStringDLV(false, true);
		
		if(datatypesDirectives) {
			String directives = datatypesDirectives();
			if(directives != null && !directives.equals(""))
				output = directives + "\n" + output;
		}
		
		generateOutputFile(output, outputFileNameT);
		
		// Numbering starts at 1. With the prefix "q" and two queries, this writes q1.dlv,
		// q1_f.dlv, q2.dlv and q2_f.dlv.
		int i = 1;
		for(Query q : queries) {
			Program pQ = rewriter.pelleNiaSingleQueryOnly(q);
			
			try {
				pQ = doo.separateQueries(pQ, headPredicates);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
			String outputQ = pQ.toStringDLV(true, true);
			generateOutputFile(outputQ, outputFileNameQ + i);
			generateOutputFile(generateQueriesF(pQ), outputFileNameQ + i + "_f");
			
			i++;
		}
	}
	
	public void rewriteOptimizeSymmetricRulesTBoxAndQueries(String outputFileNameT, String outputFileNameQ) {
		Program p = rewriter.pelleNiaTBoxOnly(this.tbox);
		
		DatalogOutputOptimizer doo = new DatalogOutputOptimizer();
		Map<String, String> subs = new HashMap<String, String>();
		try {
			Set<Rule> removed = new HashSet<Rule>();
			// Fills the set of removed rules and returns the substitution map. The same map is
			// used again on each query below, with an empty removed set.
			subs = doo.removeSymmetricRules(p, removed);
			doo.replaceSimmetricPredicates(p, removed, subs);
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
		
		String output = p.toStringDLV(false, true);
		
		if(datatypesDirectives) {
			String directives = datatypesDirectives();
			if(directives != null && !directives.equals(""))
				output = directives + "\n" + output;
		}
		
		generateOutputFile(output, outputFileNameT);
		
		int i = 1;
		for(Query q : queries) {
			Program pQ = rewriter.pelleNiaSingleQueryOnly(q);
			
			try {
				doo.replaceSimmetricPredicates(pQ, new HashSet<Rule>(), subs);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
			String outputQ = pQ.toStringDLV(true, true);
			generateOutputFile(outputQ, outputFileNameQ + i);
			generateOutputFile(generateQueriesF(pQ), outputFileNameQ + i + "_f");
			
			i++;
		}
	}
	
	public void rewriteBestOptimizationTBoxAndQueries(String outputFileNameT, String outputFileNameQ) {
		Program p = rewriter.pelleNiaTBoxOnly(this.tbox);
		DatalogOutputOptimizer doo = new DatalogOutputOptimizer();
		
		Set<String> headPredicates = new HashSet<String>();
		Map<String, String> subs = new HashMap<String, String>();
		try {
			Set<Rule> removed = new HashSet<Rule>();
			// Symmetric renaming runs first, so the head predicates are collected from the renamed
			// program.
			subs = doo.removeSymmetricRules(p, removed);
			doo.replaceSimmetricPredicates(p, removed, subs);
			
			headPredicates = doo.headPredicates(p);
			p = doo.separateCompletionRules(p, headPredicates, true);
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
		
		String output = p.toStringDLV(false, true);
		
		if(datatypesDirectives) {
			String directives = datatypesDirectives();
			if(directives != null && !directives.equals(""))
				output = directives + "\n" + output;
		}
		
		generateOutputFile(output, outputFileNameT);
		
		int i = 1;
		for(Query q : queries) {
			Program pQ = rewriter.pelleNiaSingleQueryOnly(q);
			
			try {
				// Renaming happens before separateQueries, so separation sees the same predicate
				// names the TBox output uses.
				doo.replaceSimmetricPredicates(pQ, new HashSet<Rule>(), subs);
				pQ = doo.separateQueries(pQ, headPredicates);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
			String outputQ = pQ.toStringDLV(true, true);
			generateOutputFile(outputQ, outputFileNameQ + i);
			generateOutputFile(generateQueriesF(pQ), outputFileNameQ + i + "_f");
			
			i++;
		}
	}
	
	/**
	 * Returns null on any exception, and callers then skip the directives.
	 */
	private String datatypesDirectives() {
		DatatypePropagator prop = new DatatypePropagator();

		try {
			return prop.generateDatatypeDirectives(tbox);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Writes only the query files; needs the rewriter from loadTBox and the queries from
	 * loadQueries.
	 */
	@Override
	public void rewriteQueriesOnly(String outputFileName) {
		int i = 1;
		for(Query q : queries) {
			Program p = rewriter.pelleNiaSingleQueryOnly(q);

			String output = p.toStringDLV(true, true);
			generateOutputFile(output, outputFileName + i);
			generateOutputFile(generateQueriesF(p), outputFileName + i + "_f");
			
			i++;
		}
	}
	
	/**
	 * Renders each rule, splits it at ":-" and wraps the head in ans(...). For example, head text
	 * H and body text B become "ans(H):- B" followed by a newline. Each rendered rule needs a ":-"
	 * so that index 1 exists, and any text after a second ":-" is dropped.
	 */
	private String generateQueriesF(Program p) {
		String result = "";
		for(Rule r : p.getRules()) {
			String rule = r.toStringDLV(true, true);
			String[] rulePieces = rule.split(":-");
			
			result += ANS_PREDICATE + "(" + rulePieces[0] + ")" + ":- " + rulePieces[1] + "\n";
		}
		
		return result;
	}
	
	private void generateOutputFile(String output, String outputFileName) {
		BufferedWriter writer;
		try {
			// Adds ".dlv" to the name and overwrites any existing file. IO errors are printed, not
			// thrown.
			writer = new BufferedWriter(new FileWriter(outputFileName + ".dlv"));
			writer.write(output);
			writer.flush();
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean propagateDatatypesDirectives() {
		return datatypesDirectives;
	}

	@Override
	public void setDatatypesDirectives(boolean datatypesDirectives) {
		this.datatypesDirectives = datatypesDirectives;
	}
	
	
}

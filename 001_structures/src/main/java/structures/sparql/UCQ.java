/*
 * Collects SPARQL queries as a set, so their order does not matter. toDatalog turns each query
 * into one rule of a single Datalog program. toString joins the queries with commas.
 */
package structures.sparql;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import structures.datalog.Program;

// a union of conjunctive queries in SPARQL
public class UCQ {

	private Set<Query> queries;
	
	public UCQ() {
		this.queries = new HashSet<Query>();
	}
	
	/**
	 * A query already present by equals and hashCode is not added again.
	 */
	public void addQuery(Query q) {
		this.queries.add(q);
	}
	
	public void removeQuery(Query q) {
		this.queries.remove(q);
	}
	
	public Set<Query> getQueries() {
		return queries;
	}

	public void setQueries(Set<Query> queries) {
		this.queries = queries;
	}

	@Override
	public String toString() {
		String result = "";
		for (Iterator<Query> iterator = this.queries.iterator();iterator.hasNext();) {
			Query q = iterator.next();
			result += q.toString();
			if (iterator.hasNext())
				result += ",";
		}
		return result;
	}
	
	/**
	 * Each query adds the rule from its own toDatalog, so an empty union gives a program with no
	 * rules added.
	 */
	public Program toDatalog() {
		Program result = new Program();
		for (Iterator<Query> it = this.queries.iterator();it.hasNext();) {
			Query q = it.next();
			result.addRule(q.toDatalog());
		}
		return result;
	}
	
}

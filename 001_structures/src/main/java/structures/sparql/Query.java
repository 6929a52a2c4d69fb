/*
 * Holds a SPARQL query as one head atom and a body of atoms, and derives variable sets from them:
 * head variables, body variables, distinguished ones found in both, and body-only ones. toDatalog
 * rebuilds the same shape with datalog classes and returns a Rule. clone makes a deep copy through
 * Atom.clone, and normalizeVariables builds on that copy to rename every variable to the X prefix
 * plus a number.
 */
package structures.sparql;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import structures.datalog.Rule;

/* a query in SPARQL. It has the following structure:

Q(X?,Y?) :- atom1(X?), atom2(Y?), ..., atomn(X?,Y?)

Where X,Y are attribute domain terms and '?' the distinguished variable symbol. 
 
*/
public class Query {

	/**
	 * Prefix for renamed variables, giving X1, X2 and so on.
	 */
	private static final String VARIABLE_SYMBOL = "X";
	
	private Head head; // the head of the query

	private Body body; // the body of the query

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * A head variable that never appears in the body is left out of the result.
	 */
	public Set<Variable> getDistinguishedVariables() {
		Set<Variable> result = new HashSet<Variable>();
		Set<Variable> bodyVariables = this.getBodyVariables();
		for (Iterator<Variable> iterator = this.getHeadVariables().iterator(); iterator.hasNext();) {
			Variable var = iterator.next();
			if (bodyVariables.contains(var) && !result.contains(var))
				result.add(var);
		}
		return result;
	}
	
	/**
	 * Constants in the head are skipped; only variables are collected.
	 */
	public Set<Variable> getHeadVariables() {
		Set<Variable> result = new HashSet<Variable>();
		for (Iterator<Term> iterator = this.head.getAtom().getTerms().iterator(); iterator.hasNext();) {
			Term term = iterator.next();
			if (term instanceof Variable && !result.contains(term))
				result.add((Variable) term);
		}
		return result;
	}
	
	public Set<Variable> getBodyVariables() {
		Set<Variable> result = new HashSet<Variable>();
		
		for (Iterator<Atom> iterator = this.body.getAtoms().iterator(); iterator.hasNext();) {
			Atom atom = iterator.next();
			for (Iterator<Term> iterator2 = atom.getTerms().iterator(); iterator2.hasNext();) {
				Term term = iterator2.next();
				if (term instanceof Variable && !result.contains(term))
					result.add((Variable) term);
			}
		}
		return result;
	}
	
	/**
	 * A variable that appears in both body and head is excluded; one that appears only in the body
	 * is kept.
	 */
	public Set<Variable> getNonDistinguishedBodyVariables() {
		Set<Variable> result = new HashSet<Variable>();
		for (Iterator<Atom> iterator = this.body.getAtoms().iterator(); iterator.hasNext();) {
			Atom atom = iterator.next();
			for (Iterator<Term> iterator2 = atom.getTerms().iterator(); iterator2.hasNext();) {
				Term term = iterator2.next();
				if (term instanceof Variable && !result.contains(term) && !this.getDistinguishedVariables().contains(term))
					result.add((Variable) term);
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		return this.head + ":- " + this.body;
	}

	// calculates the datalog equivalent of the sparql query
	public structures.datalog.Rule toDatalog() {
		// Each term is rebuilt by name as a datalog Variable or Constant; predicate names and
		// arities are copied unchanged, and body atom order is kept.
		structures.datalog.Head ruleHead = new structures.datalog.Head();
		structures.datalog.Atom headAtom = new structures.datalog.Atom();
		headAtom.setPredicateName(this.head.getAtom().getPredicate());
		headAtom.setArity(this.head.getAtom().getArity());
		for (Iterator<Term> iterator = this.head.getAtom().getTerms()
				.iterator(); iterator.hasNext();) {
			Term t = iterator.next();
			if (t instanceof Variable)
				headAtom.getTerms().add(
						new structures.datalog.Variable(t.getName()));

			else
				headAtom.getTerms().add(
						new structures.datalog.Constant(t.getName()));
		}
		ruleHead.setAtom(headAtom);

		structures.datalog.Body ruleBody = new structures.datalog.Body();

		for (Iterator<Atom> iterator = this.body.getAtoms().iterator(); iterator.hasNext();) {
			Atom a = iterator.next();
			structures.datalog.Atom bodyAtom = new structures.datalog.Atom();
			bodyAtom.setPredicateName(a.getPredicate());
			bodyAtom.setArity(a.getArity());
			for (Iterator<Term> iterator2 = a.getTerms().iterator(); iterator2
					.hasNext();) {
				Term t = iterator2.next();
				if (t instanceof Variable)
					bodyAtom.getTerms().add(
							new structures.datalog.Variable(t.getName()));

				else
					bodyAtom.getTerms().add(
							new structures.datalog.Constant(t.getName()));
			}
			ruleBody.addAtom(bodyAtom);
		}
		return new Rule(ruleHead, ruleBody);

	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Every atom is cloned, so changes to the copy's terms or atom list do not reach this
		// query.
		Query query = new Query();
		Head h = new Head();
		Atom hAtom = (Atom) this.head.getAtom().clone();
		h.setAtom(hAtom);
		
		Body b = new Body();
		for (Iterator<Atom> it = this.body.getAtoms().iterator(); it.hasNext();) {
			Atom a = it.next();
			Atom at = (Atom) a.clone();
			b.getAtoms().add(at);
		}
		
		query.setHead(h);
		query.setBody(b);
		return query;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Query) {
			Query q = (Query) obj;
			// Equality is delegated to Head and Body, whose equals decide whether atom order
			// matters.
			if (this.head.equals(q.getHead()) && this.body.equals(q.getBody()))
				return true;
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.head.hashCode() + this.body.hashCode();
	}
	
	public Set<Variable> getVariables() {
		// getHeadVariables returns a new set on each call, so addAll does not touch the head.
		Set<Variable> result = this.getHeadVariables();
		result.addAll(this.getBodyVariables());
		return result;
	}
	
	public Query normalizeVariables() throws CloneNotSupportedException {
		// Works on a clone, so this query keeps its original names.
		Query result = (Query) this.clone();
		Map<Variable, Integer> map = new HashMap<Variable, Integer>();
		int counter = 1;
		// Numbers follow HashSet iteration order, not term position: for head Q(A,B) and body
		// p(A,C), A, B and C each get one of 1 to 3, in an order set by hashing.
		for (Iterator<Variable> it = result.getVariables().iterator();it.hasNext();) {
			Variable v = it.next();
			if (!map.containsKey(v)) {
				map.put(v, counter);
				counter++;
			}
		}
		// Reads this query's head terms but edits the clone's, which have the same size and order.
		for (int i = 0; i < this.getHead().getAtom().getTerms().size(); i++) {
			Term t = this.getHead().getAtom().getTerms().get(i);
			if (t instanceof Variable) {
				// Removing and then adding at index i keeps the term in place; constants are left
				// as they are.
				result.getHead().getAtom().getTerms().remove(i);
				result.getHead().getAtom().getTerms().add(i, new Variable(VARIABLE_SYMBOL+map.get(t)));
			}
		}
		// The cloned body is discarded and rebuilt from this query's atoms, each cloned and then
		// renamed.
		result.getBody().getAtoms().clear();
		for (Iterator<Atom> it = this.getBody().getAtoms().iterator();it.hasNext();) {
			Atom a = it.next();
			Atom aN = (Atom) a.clone();
			for (int i = 0; i < a.getTerms().size(); i++) {
				Term t = a.getTerms().get(i);
				if (t instanceof Variable) {
					aN.getTerms().remove(i);
					// The lookup uses the original term as key against names taken from the clone,
					// so it depends on Variable equality matching copies by name.
					aN.getTerms().add(i, new Variable(VARIABLE_SYMBOL+map.get(t)));
				}
			}
			result.getBody().getAtoms().add(aN);
		}
		return result;
	}
	
}

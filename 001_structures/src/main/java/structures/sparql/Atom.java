/*
 * Models one atom of a query: a predicate name, an ordered term list, an arity stored apart from
 * that list, and a flag marking head atoms. The head flag changes printing, equality and hashing.
 * flip derives the inverse atom from a fresh copy, and clone copies each term by name as a new
 * Variable or Constant.
 */
package structures.sparql;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// an atom of the form person(X)
public class Atom {

	private static final String INVERSE_SYMBOL = "-";

	private String predicate; // the predicate's name

	private List<Term> terms; // the atom's terms

	/**
	 * Set independently of the terms and never compared with terms.size() here.
	 */
	private int arity; // the atom's arity

	private boolean head; // does this atom occur in the head?

	public Atom() {
		this.terms = new LinkedList<Term>();
		this.head = false;
	}

	public Atom(String predicate, boolean head, int arity) {
		this.predicate = predicate;
		this.terms = new LinkedList<Term>();
		this.head = head;
		this.arity = arity;
	}

	public int getArity() {
		return arity;
	}

	public void setArity(int arity) {
		this.arity = arity;
	}

	public boolean isHead() {
		return head;
	}

	public void setHead(boolean head) {
		this.head = head;
	}

	public String getPredicate() {
		return predicate;
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public List<Term> getTerms() {
		return terms;
	}

	public void setTerms(List<Term> terms) {
		this.terms = terms;
	}

	public void addTerm(Term term) {
		this.terms.add(term);
	}

	public void removeTerm(Term term) {
		this.terms.remove(term);
	}

	/**
	 * get(0) throws on an empty term list; the null check only covers a null first element.
	 */
	public boolean occursAsFirstArgument(Variable variable) {
		if (this.terms.get(0) != null)
			return this.terms.get(0).equals(variable);
		return false;
	}

	/**
	 * Needs at least two terms, or get(1) throws.
	 */
	public boolean occursAsSecondArgument(Variable variable) {
		if (this.terms.get(1) != null)
			return this.terms.get(1).equals(variable);
		return false;
	}

	@Override
	public String toString() {
		String result = "";
		// Only the query head predicate "Q" prints bare; a head atom Q with X and Y prints as
		// Q(X?,Y?), a body atom person with X as <person>(X).
		if (!this.predicate.equals("Q"))
			result += "<" + this.predicate + ">";
		else
			result += predicate;
		result += "(";
		for (Iterator<Term> iterator = this.terms.iterator(); iterator
				.hasNext();) {
			Term term = iterator.next();
			result += term.toString();
			if (this.head)
				result += "?";
			if (iterator.hasNext())
				result += ",";
		}
		result += ")";

		return result;

	}

	public Atom flip() throws CloneNotSupportedException {
		// The clone owns a new term list, so reversing it leaves this atom unchanged; knows(X,Y)
		// becomes knows-(Y,X).
		Atom atom = (Atom) this.clone();
		atom.setPredicate(this.predicate + INVERSE_SYMBOL);
		Collections.reverse(atom.getTerms());
		return atom;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Atom) {
			Atom a = (Atom) obj;
			if (!this.predicate.equals(a.getPredicate()) || this.arity != a.getArity() || this.head != a.isHead())
				return false;
			if (a.getTerms().size() != this.terms.size())
				return false;
			// Terms are compared position by position, so p(X,Y) and p(Y,X) differ.
			for (int i = 0; i < this.terms.size(); i++) {
				if (!this.terms.get(i).equals(a.getTerms().get(i)))
					return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses only fields that equals also compares, so equal atoms hash alike; the factor 1 or 2
		// separates head from body atoms.
		if (this.head)
			return (1 * (this.predicate.hashCode()+this.arity) * this.terms.hashCode());
		return (2 * (this.predicate.hashCode()+this.arity) * this.terms.hashCode());
		
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		Atom atom = new Atom();
		atom.setArity(arity);
		atom.setPredicate(predicate);
		atom.setHead(head);
		Term newT;
		for (Term t : this.terms) {
			// Any term that is not a Variable is copied as a Constant.
			if (t instanceof Variable)
				newT = new Variable(t.getName());
			else
				newT = new Constant(t.getName());
			atom.addTerm(newT);
		}
		return atom;
	}
}

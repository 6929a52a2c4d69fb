/*
 * Models a conjunction of concepts kept as an ordered list, which getConjuncts hands out directly
 * so callers and clone can add to it in place. Containment queries recurse into every conjunct,
 * while equals and hashCode compare the conjuncts as sets, so their order and any repeats are
 * ignored.
 */
package structures.ontology.tbox;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AndConcept extends Concept {
	// ==============================
	// ============ Fields
	// ==============================

	public static final String KEYWORD = "AND";
	private List<Concept> conjuncts = new LinkedList<Concept>();

	// ==============================
	// ======= Constructors
	// ==============================
	// ==============================
	// ======= Methods
	// ==============================

	/**
	 * @return the conjuncts
	 */
	public List<Concept> getConjuncts() {
		return conjuncts;
	}

	/**
	 * @param conjuncts
	 *            the conjuncts to set
	 */
	public void setConjuncts(List<Concept> conjuncts) {
		// Stores the given list itself, not a copy, so later changes made through the caller's
		// reference show up in this concept.
		this.conjuncts = conjuncts;
	}

	public void addConjunct(Concept concept) {
		conjuncts.add(concept);
	}

	public void removeConjunct(Concept concept) {
		// List.remove drops only the first equal element, so a conjunct that was added twice is
		// still present once.
		conjuncts.remove(concept);
	}

	@Override
	public boolean needsStructuralTransformation() {
		// Every conjunction reports true, whatever its conjuncts are.
		return true;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return conjuncts.stream().anyMatch(conjunct -> conjunct.occursIn(concept));
	}

	@Override
	public boolean occursIn(AtomicRole role) {
		return conjuncts.stream().anyMatch(conjunct -> conjunct.occursIn(role));
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		// HashSet's hash is the sum of its element hashes, so [A, B, A] and [B, A] hash alike,
		// matching equals; the factor 2 only scales that sum.
		return new HashSet<Concept>(conjuncts).hashCode() * 2;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AndConcept) {
			AndConcept concept = (AndConcept) obj;
			// Look if these two sets are the same
			return new HashSet<Concept>(conjuncts).equals(new HashSet<Concept>(concept.getConjuncts()));
		} else
			return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		AndConcept c = new AndConcept();
		Iterator<Concept> iterator = this.conjuncts.iterator();
		while (iterator.hasNext()) {
			Concept aConcept = iterator.next();
			c.getConjuncts().add((Concept) aConcept.clone());
		}
		return c;
	}

	@Override
	public String toString() {
		// Joins the conjuncts with " AND " and adds no parentheses, so [A, B] gives "A AND B" and
		// an empty list gives an empty string.
		String result = "";
		Iterator<Concept> iterator = this.conjuncts.iterator();
		while (iterator.hasNext()) {
			Concept concept = iterator.next();
			result += concept;
			if (iterator.hasNext())
				result += " " + AndConcept.KEYWORD + " ";
		}
		return result;
	}
}

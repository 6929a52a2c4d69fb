package structures.ontology.tbox;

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
		this.conjuncts = conjuncts;
	}

	public void addConjunct(Concept concept) {
		conjuncts.add(concept);
	}

	public void removeConjunct(Concept concept) {
		conjuncts.remove(concept);
	}

	@Override
	public boolean needsStructuralTransformation() {
		return true;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return conjuncts.contains(concept);
	}

	@Override
	public boolean occursIn(AtomicRole role) {
		return false;
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		if (conjuncts.size() >= 1)
			return conjuncts.get(0).hashCode() * conjuncts.get(conjuncts.size() - 1).hashCode() * 2;
		else
			return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AndConcept) {
			AndConcept concept = (AndConcept) obj;
			List<Concept> concepts = concept.getConjuncts();
			// Look if these two sets are the same
			if (conjuncts.size() == concepts.size()) {
				for (int i = 0; i < conjuncts.size(); i++) {
					Concept current = conjuncts.get(i);
					if (!concept.getConjuncts().contains(current))
						return false;
				}
			} else
				return false;
			return true;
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

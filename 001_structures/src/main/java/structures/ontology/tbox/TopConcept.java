/*
 * Represents the top concept, which contains no atomic concept or role and never needs structural
 * transformation.
 */
package structures.ontology.tbox;

public class TopConcept extends Concept {
	public static final String KEYWORD = "TOP";
	
	@Override
	public boolean occursIn(AtomicRole role) {
		return false;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return false;
	}

	@Override
	public boolean needsStructuralTransformation() {
		return false;
	}

	/**
	 * A fixed hash fits equals, which treats every TopConcept instance as equal.
	 */
	@Override
	public int hashCode() {
		return 2;
	}
	
	@Override
	public String toString() {
		return KEYWORD;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof TopConcept)
			return true;
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new TopConcept();
	}

}

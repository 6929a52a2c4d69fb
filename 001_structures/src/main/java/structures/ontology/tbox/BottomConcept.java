/*
 * Models the empty concept, named by KEYWORD. It contains no role or atomic concept and needs no
 * structural transformation, and every instance is equal to every other one.
 */
package structures.ontology.tbox;

public class BottomConcept extends Concept {
	// ==============================
	// ============ Fields
	// ==============================

	public static final String KEYWORD = "BOTTOM";

	// ==============================
	// ======= Constructors
	// ==============================
	// ==============================
	// ======= Methods
	// ==============================

	@Override
	public boolean occursIn(AtomicRole role) {
		// Nothing occurs inside the bottom concept, so occurrence checks return false.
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
	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		// The constant hash agrees with equals, since all BottomConcept objects are equal.
		return 1;
	}

	@Override
	public String toString() {
		return "BOTTOM";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is decided by type alone, so subclass instances also count as equal.
		if (obj instanceof BottomConcept) {
			return true;
		} else
			return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The fresh instance is equal to this one, so it works as a clone.
		return new BottomConcept();
	}

}

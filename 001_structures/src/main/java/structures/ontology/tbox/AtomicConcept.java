package structures.ontology.tbox;

public class AtomicConcept extends Concept {
	// ==============================
	// ============ Fields
	// ==============================

	private String name;

	// ==============================
	// ======= Constructors
	// ==============================

	/**
	 * Creates a new instance of <tt>AtomicConcept</tt> object with a name.
	 * 
	 * @param name
	 *            The name of the AtomicConcept as a {@link String}.
	 */
	public AtomicConcept(String name) {
		this.name = name;
	}

	// ==============================
	// ======= Methods
	// ==============================

	public String getName() {
		return name;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return this.equals(concept);
	}

	@Override
	public boolean occursIn(AtomicRole role) {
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
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AtomicConcept)
			return name.equals(((AtomicConcept) obj).getName());
		else
			return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new AtomicConcept(name);
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Models an existential restriction, a role paired with the restriction that its fillers must
 * meet, printed as "EXISTS r.A". Containment checks split between the two parts: concepts are
 * looked up in the restriction and roles in the role. Equals and hashCode both take the role and
 * the restriction into account.
 */
package structures.ontology.tbox;

public class ExistentialConcept extends Concept {
	// ==============================
	// ============ Fields
	// ==============================

	public static final String KEYWORD = "EXISTS";
	private Role role;
	private QualifiedRestriction restriction;

	// ==============================
	// ======= Constructors
	// ==============================

	public ExistentialConcept() {
	}

	/**
	 * Creates a new instance of <tt>ExistentialConcept</tt> object.
	 * 
	 * @param role
	 *            The quantifying role as a {@link Role}.
	 * @param restriction
	 *            The quantified {@link QualifiedRestriction}.
	 */
	public ExistentialConcept(Role role, QualifiedRestriction restriction) {
		this.role = role;
		this.restriction = restriction;
	}

	// ==============================
	// ======= Methods
	// ==============================

	/**
	 * @return the role
	 */
	public Role getRole() {
		return role;
	}

	/**
	 * @param role
	 *            the role to set
	 */
	public void setRole(Role role) {
		this.role = role;
	}

	/**
	 * @return the restriction
	 */
	public QualifiedRestriction getRestriction() {
		return restriction;
	}

	/**
	 * @param restriction
	 *            the restriction to set
	 */
	public void setRestriction(QualifiedRestriction restriction) {
		this.restriction = restriction;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return restriction.occursIn(concept);
	}

	@Override
	public boolean occursIn(AtomicRole role) {
		return this.role.occursIn(role);
	}

	@Override
	public boolean needsStructuralTransformation() {
		// Only an atomic concept or a datatype counts as already flat, so a compound filler such
		// as EXISTS r.(A AND B) reports true.
		if (!(restriction instanceof AtomicConcept) && !(restriction instanceof Datatype))
			return true;
		else
			return false;
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		// Product of the two hashes, which stays consistent with equals because both fields take
		// part in each.
		return restriction.hashCode() * role.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ExistentialConcept) {
			ExistentialConcept qConcept = (ExistentialConcept) obj;
			if (qConcept.getRestriction().equals(restriction) && qConcept.getRole().equals(role))
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a new instance from the clones of the role and the restriction instead of reusing
		// this object's parts.
		return new ExistentialConcept((Role) role.clone(), (Concept) restriction.clone());
	}

	@Override
	public String toString() {
		// With an inverse role r and restriction A this prints "EXISTS r-.A"; no space follows the
		// dot.
		return ExistentialConcept.KEYWORD + " " + role + "." + restriction;
	}
}

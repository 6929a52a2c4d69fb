/*
 * Models a universal restriction over a role and a filler, printed as FOR ALL, the role, a dot and
 * the filler. Concept atoms are looked up in the filler and role atoms in the role, and equality
 * requires an equal role and an equal filler.
 */
package structures.ontology.tbox;

public class UniversalConcept extends Concept {
	public static final String KEYWORD = "FOR ALL";
	
	private Role role;
	private QualifiedRestriction restriction;
	
	public UniversalConcept(){}
	
	public UniversalConcept(Role role, QualifiedRestriction restriction){
		this.role = role;
		this.restriction = restriction;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public QualifiedRestriction getRestriction() {
		return restriction;
	}

	/**
	 * Takes a Concept rather than any QualifiedRestriction, though the constructor accepts the
	 * wider type.
	 */
	public void setRestriction(Concept concept) {
		this.restriction = concept;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return restriction.occursIn(concept);
	}
	
	@Override
	public boolean occursIn(AtomicRole role) {
		return this.role.occursIn(role);
	}

	/**
	 * As in the min-cardinality concept, only an atomic concept or datatype filler avoids
	 * structural transformation.
	 */
	@Override
	public boolean needsStructuralTransformation() {
		if(restriction instanceof AtomicConcept || restriction instanceof Datatype)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return restriction.hashCode() * role.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof UniversalConcept){
			UniversalConcept qConcept = (UniversalConcept) obj;
			if(qConcept.getRestriction().equals(restriction) && 
					qConcept.getRole().equals(role))
				return true;
			return false;
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new UniversalConcept((Role)role.clone(), (Concept)restriction.clone());
	}

	@Override
	public String toString() {
		return new StringBuilder(KEYWORD).append(" ").append(role).append(".").
				append(restriction).toString();
	}
}

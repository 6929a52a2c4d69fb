/*
 * Models a minimum-cardinality restriction made of a role, a filler restriction and a count,
 * printed as MIN, the count, the role, a dot and the filler. Occurrence checks pass to the parts:
 * concept atoms are searched in the filler and role atoms in the role. Equality needs an equal
 * filler, an equal role and the same count.
 */
package structures.ontology.tbox;

public class MinCardinalityConcept extends Concept {
	private static final String KEYWORD = "MIN";
	
	int cardinality;
	Role role;
	QualifiedRestriction restriction;
	
	public MinCardinalityConcept(){}
	
	public MinCardinalityConcept(Role role, QualifiedRestriction restriction, int cardinality){
		this.role = role;
		this.restriction = restriction;
		this.cardinality = cardinality;
	}

	public int getCardinality() {
		return cardinality;
	}

	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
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

	/**
	 * Only an AtomicConcept or Datatype filler counts as already flat; any other filler, such as a
	 * conjunction or a nested restriction, reports that transformation is needed.
	 */
	@Override
	public boolean needsStructuralTransformation() {
		if(restriction instanceof AtomicConcept || restriction instanceof Datatype)
			return false;
		return true;
	}

	/**
	 * The hash is the product of the part hashes, so any instance with cardinality 0 hashes to 0
	 * whatever its role and filler, while equals still tells such instances apart.
	 */
	@Override
	public int hashCode() {
		return restriction.hashCode() * role.hashCode() * cardinality;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof MinCardinalityConcept){
			MinCardinalityConcept mConcept = (MinCardinalityConcept) obj;
			if(mConcept.getRestriction().equals(restriction) && 
					mConcept.getRole().equals(role) && 
					mConcept.getCardinality() == cardinality)
				return true;
			return false;
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new MinCardinalityConcept((Role)role.clone(), (Concept)restriction.clone(), cardinality);
	}

	@Override
	public String toString() {
		return new StringBuilder(KEYWORD).append(" ").append(cardinality).append(" ").
				append(role).append(".").append(restriction).toString();
	}
}

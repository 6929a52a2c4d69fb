/*
 * Pairs an atomic role with the datatype its values must have, printed as the role, a colon and
 * the datatype, for example r: D.
 */
package structures.ontology.tbox;

public class RangeRestriction {
	AtomicRole role;
	Datatype range;
	
	public RangeRestriction(){}
	
	public RangeRestriction(AtomicRole role, Datatype range){
		this.role = role;
		this.range = range;
	}

	public AtomicRole getRole() {
		return role;
	}

	public void setRole(AtomicRole role) {
		this.role = role;
	}

	public Datatype getRange() {
		return range;
	}

	public void setRange(Datatype range) {
		this.range = range;
	}

	/**
	 * The hash is the product of the role and range hashes, which matches equals, since equals
	 * requires both parts to be equal.
	 */
	@Override
	public int hashCode() {
		return role.hashCode() * range.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RangeRestriction){
			RangeRestriction r = (RangeRestriction) obj;
			if(role.equals(r.role) && range.equals(r.range))
				return true;
			return false;
		}
		return false;
	}

	@Override
	public String toString() {
		return role+": "+range;
	}
}

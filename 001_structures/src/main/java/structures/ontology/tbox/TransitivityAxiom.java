/*
 * Declares an atomic role transitive, printed as TRANS with the role in parentheses, for example
 * TRANS(r) for a role printing as r.
 */
package structures.ontology.tbox;

import java.util.Objects;

public class TransitivityAxiom {
	private static final String KEYWORD = "TRANS";
	
	private AtomicRole role;

	public TransitivityAxiom(){}
	
	public TransitivityAxiom(AtomicRole role){
		this.role = role;
	}
	
	public AtomicRole getRole() {
		return role;
	}

	public void setRole(AtomicRole role) {
		this.role = role;
	}

	/**
	 * Objects.hashCode and Objects.equals tolerate a null role, as the no-argument constructor
	 * leaves it, and a null role gives hash 0.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(role);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof TransitivityAxiom)
			return Objects.equals(role, ((TransitivityAxiom) obj).role);
		return false;
	}
	
	@Override
	public String toString() {
		return new StringBuilder(KEYWORD).append("(").append(role).append(")").toString();
	}
}

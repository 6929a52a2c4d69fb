/*
 * Wraps one concept as its negation, printed as NEG followed by the inner concept; occurrence
 * checks and equality pass straight through to the wrapped concept.
 */
package structures.ontology.tbox;

public class NegatedConcept extends Concept {
	private static final String KEYWORD = "NEG";

	private Concept concept;
	
	public NegatedConcept(){}
	
	public NegatedConcept(Concept concept){
		this.concept = concept;
	}

	public Concept getConcept() {
		return concept;
	}

	public void setConcept(Concept concept) {
		this.concept = concept;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return this.concept.occursIn(concept);
	}
	
	@Override
	public boolean occursIn(AtomicRole role) {
		return this.concept.occursIn(role);
	}

	/**
	 * Negating an atomic concept is already in the accepted shape; negating anything else, even
	 * another negation, needs transformation.
	 */
	@Override
	public boolean needsStructuralTransformation() {
		if(concept instanceof AtomicConcept)
			return false;
		return true;
	}

	/**
	 * Because the hash flips the inner hash's sign, NEG NEG A hashes the same as A, and equal
	 * inner concepts still give equal hashes.
	 */
	@Override
	public int hashCode() {
		return - concept.hashCode();
	}
	
	@Override
	public String toString() {
		return new StringBuilder(KEYWORD).append(" ").append(concept).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof NegatedConcept){
			NegatedConcept nConcept = (NegatedConcept) obj;
			return concept.equals(nConcept.getConcept());
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new NegatedConcept((Concept) concept.clone());
	}
}

package structures.ontology.tbox;

/**
 * This class represents an inclusion assertion.
 * 
 */
public class ConceptInclusion implements Comparable<ConceptInclusion> {
	// ==============================
	// ============ Fields
	// ==============================

	public static final String KEYWORD = "SubClassOf";

	/**
	 * Both sides are null after the no-arg constructor; hashCode, equals, toString and compareTo
	 * throw NullPointerException until both are set.
	 */
	private Concept leftHandSide;
	private Concept rightHandSide;

	// ==============================
	// ======= Constructors
	// ==============================

	public ConceptInclusion() {
	}

	/**
	 * sub becomes the left side and sup the right: sub SubClassOf sup.
	 */
	public ConceptInclusion(Concept sub, Concept sup) {
		this.leftHandSide = sub;
		this.rightHandSide = sup;
	}

	// ==============================
	// ======= Methods
	// ==============================

	/**
	 * @return the leftHandSide
	 */
	public Concept getLeftHandSide() {
		return leftHandSide;
	}

	/**
	 * @param leftHandSide
	 *            the leftHandSide to set
	 */
	public void setLeftHandSide(Concept leftHandSide) {
		this.leftHandSide = leftHandSide;
	}

	/**
	 * @return the rightHandSide
	 */
	public Concept getRightHandSide() {
		return rightHandSide;
	}

	/**
	 * @param righHandSide
	 *            the righHandSide to set
	 */
	public void setRightHandSide(Concept righHandSide) {
		this.rightHandSide = righHandSide;
	}

	/**
	 * Determines whether the given concept occurs on the left-hand-side of this
	 * ConceptInclusion.
	 * 
	 * @param concept
	 *            The concept that will be checked.
	 * @return A boolean which is true if the given concept occurs on the
	 *         left-hand-side.
	 */
	public boolean occursOnLeftHandSide(AtomicConcept concept) {
		// Structural occurrence only; polarity is not considered.
		return leftHandSide.occursIn(concept);
	}

	/**
	 * Determines whether the given concept occurs on the right-hand-side of
	 * this ConceptInclusion.
	 * 
	 * @param concept
	 *            The concept that will be checked.
	 * @return A boolean which is true if the given concept occurs on the
	 *         right-hand-side.
	 */
	public boolean occursOnRightHandSide(AtomicConcept concept) {
		return rightHandSide.occursIn(concept);
	}

	/**
	 * Accepted forms: an atomic conjunction SubClassOf atomic, top or bottom; or atomic, top or
	 * bottom SubClassOf one of: exists R.X or forall R.X with X atomic or a datatype, or at most 1
	 * R.X with X atomic, top or a datatype. Anything else, e.g. A SubClassOf (B AND C), is false.
	 */
	public boolean isInNormalForm() {
		// if left size hand is conjunction of only atomic concepts and right
		// hand side is atomic or boolean
		if (leftHandSide.isAtomicConjunction() && rightHandSide.isAtomicOrBooleanConcept())
			return true;
		else if ((leftHandSide instanceof AtomicConcept) || (leftHandSide instanceof TopConcept)
				|| (leftHandSide instanceof BottomConcept)) {
			if ((rightHandSide instanceof AtomicConcept) || (rightHandSide instanceof TopConcept)
					|| (rightHandSide instanceof BottomConcept))
				return true;
			else if (rightHandSide instanceof ExistentialConcept) {
				ExistentialConcept eConcept = (ExistentialConcept) rightHandSide;
				if ((eConcept.getRestriction() instanceof AtomicConcept)
						|| (eConcept.getRestriction() instanceof Datatype))
					return true;
				else
					return false;
			} else if (rightHandSide instanceof UniversalConcept) {
				UniversalConcept uConcept = (UniversalConcept) rightHandSide;
				if ((uConcept.getRestriction() instanceof AtomicConcept)
						|| (uConcept.getRestriction() instanceof Datatype))
					return true;
				else
					return false;
			} else if (rightHandSide instanceof MaxCardinalityConcept) {
				MaxCardinalityConcept mConcept = (MaxCardinalityConcept) rightHandSide;
				// is a functional role
				if (mConcept.getCardinality() == 1 && ((mConcept.getRestriction() instanceof AtomicConcept)
						|| (mConcept.getRestriction() instanceof TopConcept) || (mConcept.getRestriction() instanceof Datatype)))
					return true;
				else
					return false;
			} else
				return false;
		}
		return false;
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		// The product is symmetric, so A SubClassOf B and B SubClassOf A share a hash code; equals
		// still tells them apart.
		return leftHandSide.hashCode() * rightHandSide.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ConceptInclusion) {
			ConceptInclusion cI = (ConceptInclusion) obj;
			if (leftHandSide.equals(cI.getLeftHandSide()) && rightHandSide.equals(cI.getRightHandSide()))
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public String toString() {
		return leftHandSide.toString() + " " + ConceptInclusion.KEYWORD + " " + rightHandSide;
	}

	@Override
	public int compareTo(ConceptInclusion o) {
		if (o.equals(this)) {
			return 0;
		}
		int leftResult = this.leftHandSide.toString().compareTo(o.getLeftHandSide().toString());
		int rightResult = this.rightHandSide.toString().compareTo(o.getRightHandSide().toString());
		// Orders by left side string, then by right side string; equal inclusions return 0
		// earlier.
		int result = leftResult != 0 ? leftResult : rightResult;
		return result;
	}
}

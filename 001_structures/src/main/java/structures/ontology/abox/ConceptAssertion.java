package structures.ontology.abox;

import structures.datalog.Constant;
import structures.ontology.tbox.Concept;

/**
 * This class represents an concept assertion that appears in an assertional
 * box.
 *
 */
public class ConceptAssertion extends Assertion {

	// ==============================
	// ============ Fields
	// ==============================

	private Concept concept;
	private Constant constant;

	// ==============================
	// ======= Constructors
	// ==============================
	// ==============================
	// ======= Methods
	// ==============================

	/**
	 * @return the concept
	 */
	public Concept getConcept() {
		return concept;
	}

	/**
	 * @param concept
	 *            the concept to set
	 */
	public void setConcept(Concept concept) {
		this.concept = concept;
	}

	/**
	 * @return the constant
	 */
	public Constant getConstant() {
		return constant;
	}

	/**
	 * @param constant
	 *            the constant to set
	 */
	public void setConstant(Constant constant) {
		this.constant = constant;
	}
	// ==============================
	// ======= Overwritten Methods
	// ==============================
}

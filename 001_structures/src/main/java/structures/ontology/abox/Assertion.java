package structures.ontology.abox;

/**
 * This class represents an assertion that appears in an assertional box.
 *
 */
public class Assertion {

	// ==============================
	// ============ Fields
	// ==============================

	// ==============================
	// ======= Constructors
	// ==============================
	// ==============================
	// ======= Methods
	// ==============================

	// ==============================
	// ======= Overwritten Methods
	// ==============================

}

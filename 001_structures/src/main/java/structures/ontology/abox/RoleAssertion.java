package structures.ontology.abox;

import structures.datalog.Constant;
import structures.ontology.tbox.Role;

/**
 * This class represents an role assertion that appears in an assertional box.
 *
 */
public class RoleAssertion {

	// ==============================
	// ============ Fields
	// ==============================

	private Role role;
	private Constant first;
	private Constant second;

	// ==============================
	// ======= Constructors
	// ==============================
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
	 * @return the first
	 */
	public Constant getFirst() {
		return first;
	}

	/**
	 * @param first
	 *            the first to set
	 */
	public void setFirst(Constant first) {
		this.first = first;
	}

	/**
	 * @return the second
	 */
	public Constant getSecond() {
		return second;
	}

	/**
	 * @param second
	 *            the second to set
	 */
	public void setSecond(Constant second) {
		this.second = second;
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================
}

/*
 * Models a conjunction of roles held as an ordered list. Equals and hashCode treat the conjuncts
 * as a set, and compareTo orders conjunctions by their size before falling back to their text.
 */
package structures.ontology.tbox;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AndRole extends Role {
	// ==============================
	// ============ Fields
	// ==============================

	private static final String KEYWORD = "AND";
	private List<Role> conjuncts = new LinkedList<Role>();

	// ==============================
	// ======= Constructors
	// ==============================
	// ==============================
	// ======= Methods
	// ==============================

	/**
	 * @return the conjuncts
	 */
	public List<Role> getConjuncts() {
		return conjuncts;
	}

	/**
	 * @param conjuncts
	 *            the conjuncts to set
	 */
	public void setConjuncts(List<Role> conjuncts) {
		this.conjuncts = conjuncts;
	}

	@Override
	public boolean occursIn(AtomicRole role) {
		// Only direct members are compared with equals, so a role that sits inside a nested
		// AndRole is not found.
		return conjuncts.contains(role);
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		// Set-based hash, so reordered or repeated conjuncts hash the same, as equals requires.
		return new HashSet<Role>(conjuncts).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AndRole) {
			AndRole role = (AndRole) obj;
			// Look if these two sets are the same
			return new HashSet<Role>(conjuncts).equals(new HashSet<Role>(role.getConjuncts()));
		} else
			return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		AndRole r = new AndRole();
		Iterator<Role> iterator = this.conjuncts.iterator();
		while (iterator.hasNext()) {
			Role aRole = iterator.next();
			r.getConjuncts().add((Role) aRole.clone());
		}
		return r;
	}

	@Override
	public int compareTo(Role o) {
		if (o instanceof AndRole) {
			int result = Integer.compare(conjuncts.size(), ((AndRole) o).getConjuncts().size());
			// Fewer conjuncts sort first; at equal sizes, set-equal conjunctions give 0 and others
			// fall back to toString, so (r AND s) sorts before (s AND t).
			return (result != 0 || o.equals(this)) ? result : toString().compareTo(o.toString());
		} else
			return 1;
	}

	@Override
	public String toString() {
		String result = "";
		Iterator<Role> iterator = this.conjuncts.iterator();
		while (iterator.hasNext()) {
			Role role = iterator.next();
			result += role;
			if (iterator.hasNext())
				result += " " + AndRole.KEYWORD + " ";
		}
		// Unlike AndConcept, the joined text is wrapped in parentheses, for example "(r AND s-)"
		// when s is an inverse role.
		return "(" + result + ")";
	}
}

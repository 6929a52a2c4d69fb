/*
 * Holds the atoms of a SPARQL query body as an unordered set. Two bodies are equal when they hold
 * the same atoms in any order, and the hash comes from the set alone. toString joins the atoms
 * with commas.
 */
package structures.sparql;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// the body of a SPARQL query
public class Body {

	private Set<Atom> atoms;

	public Body() {
		this.atoms = new HashSet<Atom>();
	}

	public Set<Atom> getAtoms() {
		return atoms;
	}

	public void setAtoms(Set<Atom> atoms) {
		this.atoms = atoms;
	}

	@Override
	public int hashCode() {
		return this.atoms.hashCode();
	}

	@Override
	public String toString() {
		String result = "";

		// The atoms are joined in the set's iteration order, which need not be the order they were
		// added.
		for (Iterator<Atom> iterator = this.atoms.iterator(); iterator
				.hasNext();) {
			Atom atom = iterator.next();
			result += atom.toString();
			if (iterator.hasNext())
				result += ",";
		}

		return result;
	}
	
	/**
	 * Equal sizes plus every atom of the other body being found here means the two sets match, so
	 * {a,b} equals {b,a}.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Body) {
			Body b = (Body) obj;
			if (b.getAtoms().size() != this.atoms.size())
				return false;
			for (Iterator<Atom> iterator = b.getAtoms().iterator();iterator.hasNext();) {
				Atom atom = iterator.next();
				if (!this.atoms.contains(atom))
					return false;
			}
		}
		else
			return false;
		return true;
	}
}

/*
 * Wraps the single atom of a rule head and hands hashing, equality, both string forms and cloning
 * to that atom.
 */
package structures.datalog;

public class Head {
	private Atom atom;

	public Atom getAtom() {
		return atom;
	}

	public void setAtom(Atom atom) {
		this.atom = atom;
	}

	@Override
	public int hashCode() {
		// This throws NullPointerException until an atom has been set, and equals, toString and
		// clone need the atom in the same way.
		return atom.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Head){
			Head h = (Head)obj;
			return atom.equals(h.getAtom());
		}
		return false;
	}
	
	@Override
	public String toString() {
		return atom.toString();
	}
	
	public String toStringDLV(boolean extended) {
		return atom.toStringDLV(extended);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Head result = new Head();
		result.setAtom((Atom) atom.clone());
		return result;
	}

	
}

/*
 * A negative literal in a rule body: it wraps one atom, puts "not " before it in both the plain
 * and DLV string forms, and clones by cloning the atom.
 */
package structures.datalog;

import java.util.Objects;

public class NegatedAtom {
	private static final String KEYWORD = "not";
	private Atom atom;
	
	public NegatedAtom(){
		
	}
	
	public NegatedAtom(Atom atom){
		this.atom = atom;
	}
	
	public Atom getAtom() {
		return atom;
	}
	public void setAtom(Atom atom) {
		this.atom = atom;
	}
	
	@Override
	public String toString() {
		return KEYWORD + " " + atom;
	}
	
	public String toStringDLV(boolean extended) {
		return KEYWORD + " " + atom.toStringDLV(extended);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new NegatedAtom((Atom) atom.clone());
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof NegatedAtom){
			NegatedAtom nA = (NegatedAtom)obj;
			// The other object's atom is the receiver here, so passing a NegatedAtom with no atom
			// set throws. hashCode instead uses Objects.hashCode, which gives 0 for a null atom.
			return nA.getAtom().equals(atom);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(atom)*2;
	}

	
}

package structures.sparql;

// the head of a SPARQL query: an atom such as Q(X?,Y?)
public class Head {

	private Atom atom;

	public Atom getAtom() {
		return atom;
	}

	public void setAtom(Atom atom) {
		this.atom = atom;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Head)
			return this.atom.equals(((Head) obj).getAtom());
		return false;
	}

	@Override
	public int hashCode() {
		return this.atom.hashCode();
	}

	@Override
	public String toString() {
		return this.atom.toString();
	}
}

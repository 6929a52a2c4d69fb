package structures.sparql;

// a term of a query atom: a variable or a constant
public abstract class Term {

	private String name; // the term's name

	public Term(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj.getClass().equals(this.getClass()))
			return this.name.equals(((Term) obj).getName());
		return false;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public String toString() {
		return this.name;
	}
}

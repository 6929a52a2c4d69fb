package structures.sparql;

// a constant of a query: an IRI or a literal
public class Constant extends Term {

	public Constant(String name) {
		super(name);
	}
}

package structures.sparql;

// a variable of a query, such as X
public class Variable extends Term {

	public Variable(String name) {
		super(name);
	}
}

/*
 * Base for the terms of Datalog rules: a mutable name alone gives the hash code and printed form,
 * and subclasses supply cloning.
 */
package structures.datalog;

public abstract class Term {
	private String name;

	public Term(){

	}

	public Term(String name){
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public abstract Object clone() throws CloneNotSupportedException;
}

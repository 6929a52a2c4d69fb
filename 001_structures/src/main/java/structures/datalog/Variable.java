/*
 * A Datalog variable term that equals any Variable with the same name but never a Constant, and
 * clones into a new Variable with that name.
 */
package structures.datalog;

public class Variable extends Term {

	public Variable(){
		
	}
	
	public Variable(String name){
		super(name);
	}
	
	
	@Override
	public int hashCode() {
		return super.hashCode()*1;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Variable){
			Variable v = (Variable)obj;
			return getName().equals(v.getName());
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new Variable(super.getName());
	}
}

/*
 * A Datalog constant term that prints its name inside double quotes and clones into a new Constant
 * with the same name.
 */
package structures.datalog;

public class Constant extends Term {

	public Constant(){
		
	}
	
	public Constant(String name){
		super(name);
	}
	
	
	@Override
	public int hashCode() {
		return super.hashCode()*2;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Constant){
			Constant c = (Constant)obj;
			// The instanceof check means a Variable with the same name is never equal to a
			// Constant.
			return getName().equals(c.getName());
		}
		return false;
	}
	
	@Override
	public String toString() {
		return "\"" + super.getName() + "\"";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new Constant(super.getName());
	}


}

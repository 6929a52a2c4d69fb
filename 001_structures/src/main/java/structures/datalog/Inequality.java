/*
 * A Datalog inequality constraint that pairs a variable with any term and prints as the two joined
 * by "!=". Equality compares both terms in order, and clone copies both terms deeply.
 */
package structures.datalog;

public class Inequality {
	private static final String KEYWORD = "!=";
	private Variable firstTerm;
	private Term secondTerm;

	public Inequality(){

	}

	public Inequality(Variable v, Term t){
		this.firstTerm = v;
		this.secondTerm = t;
	}

	public Variable getFirstTerm() {
		return firstTerm;
	}

	public void setFirstTerm(Variable firstTerm) {
		this.firstTerm = firstTerm;
	}

	public Term getSecondTerm() {
		return secondTerm;
	}

	public void setSecondTerm(Term secondTerm) {
		this.secondTerm = secondTerm;
	}

	@Override
	public int hashCode() {
		// The product does not depend on order, so X!=Y and Y!=X hash alike even though equals
		// tells them apart.
		return firstTerm.hashCode()*secondTerm.hashCode();
	}
	
	@Override
	public String toString() {
		return firstTerm + KEYWORD + secondTerm;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Inequality){
			Inequality inequality = (Inequality)obj;
			if(firstTerm.equals(inequality.getFirstTerm()) && secondTerm.equals(inequality.getSecondTerm())){
				return true;
			}
			return false;
		}
		return false;
	}

	@Override	
	public Object clone() throws CloneNotSupportedException {
		Inequality result = new Inequality();
		// Variable.clone returns a new Variable, so this cast holds.
		result.setFirstTerm((Variable) firstTerm.clone());
		result.setSecondTerm((Term) secondTerm.clone());
		return result;
	}
	
	
}

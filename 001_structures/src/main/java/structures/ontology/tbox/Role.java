/*
 * Abstract base for roles that adds helpers treating an AtomicRole or an AndRole as a conjunction
 * of roles; any other subclass counts as no conjunction and yields false or an empty list.
 */
package structures.ontology.tbox;

import java.util.LinkedList;
import java.util.List;

public abstract class Role implements Comparable<Role> {

	public Role(){}

	public abstract boolean occursIn(AtomicRole role);
	
	public abstract Object clone() throws CloneNotSupportedException;
	
	public abstract int hashCode();
	
	public abstract int compareTo(Role r);
	
	public boolean isAtomicConjunction(){
		if(this instanceof AtomicRole || this instanceof AndRole)
			return true;
		return false;
	}

	/**
	 * Answers only for an AtomicRole argument: an AtomicRole receiver matches by equals, and an
	 * AndRole receiver matches by membership in its conjuncts list.
	 */
	public boolean atomicConjunctionContains(Role r) {
		if(this instanceof AtomicRole && r instanceof AtomicRole){
			return this.equals(r);
		}
		else if(this instanceof AndRole && r instanceof AtomicRole){
			AndRole andR1 = (AndRole) this;
			return andR1.getConjuncts().contains(r);
		}
		return false;
	}
	
	/**
	 * Looks up the inverse of an atomic argument and checks that inverse with
	 * atomicConjunctionContains; a non-atomic argument gives false.
	 */
	public boolean atomicConjunctionContainsInverse(Role r) throws CloneNotSupportedException{
		if(r instanceof AtomicRole){
			Role r2Inverse = ((AtomicRole) r).getInverseRole();
			return atomicConjunctionContains(r2Inverse);
		}
		return false;
	}
	
	public List<Role> atomicConjunctionRolesList(){
		List<Role> result = new LinkedList<Role>();
		if(this instanceof AtomicRole)
			result.add(this);
		else if(this instanceof AndRole){
			result.addAll(((AndRole) this).getConjuncts());
		}
		return result;
	}
}

/*
 * Holds two mutable sets of variables, first and second, each replaceable by its setter; nothing
 * here checks that they are disjoint.
 */
package pellenia;

import java.util.HashSet;
import java.util.Set;

import structures.sparql.Variable;

public class PartitionOfVariables {
	private Set<Variable> first = new HashSet<Variable>();
	
	private Set<Variable> second = new HashSet<Variable>();
	
	PartitionOfVariables() { }

	public Set<Variable> getFirst() {
		return first;
	}

	public void setFirst(Set<Variable> first) {
		this.first = first;
	}

	public Set<Variable> getSecond() {
		return second;
	}

	public void setSecond(Set<Variable> second) {
		this.second = second;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy gets new sets with the same variables, so editing its sets leaves this object's
		// sets unchanged.
		PartitionOfVariables p = new PartitionOfVariables();
		p.first.addAll(first);
		p.second.addAll(second);
		return p;
	}
	
	@Override 
	public String toString() {
		return first+"|"+second;
	}
}

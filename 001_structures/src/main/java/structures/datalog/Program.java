/*
 * Holds a Datalog program as a hash set of rules, so a rule added twice is stored once. merge adds
 * another program's rules to this one. Both string forms put one rule per line in the set's
 * iteration order, with no trailing newline.
 */
package structures.datalog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Program {
	private Set<Rule> rules = new HashSet<>();

	public Set<Rule> getRules() {
		return rules;
	}

	/**
	 * Stores the given set by reference, so later changes made through either reference show up in
	 * both.
	 */
	public void setRules(Set<Rule> rules) {
		this.rules = rules;
	}

	public void addRule(Rule rule){
		rules.add(rule);
	}

	public void merge(Program p){
		rules.addAll(p.getRules());
	}
	
	@Override
	public int hashCode() {
		return rules.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Program){
			Program p = (Program)obj;
			if(rules.size()!=p.getRules().size()){
				return false;
			}
			for(Rule rule:p.getRules()){
				if(!rules.contains(rule)){
					return false;
				}
			}
			return true;
			
		}
		return false;
	}
	
	@Override
	public String toString() {
		String result = "";
		for(Iterator<Rule> iterator = rules.iterator(); iterator.hasNext();){
			Rule rule = iterator.next();
			result += rule;
			if(iterator.hasNext()){
				result += "\n";
			}
		}
		return result;
	}
	
	public String toStringDLV(boolean isQuery, boolean extended) {
		String result = "";
		for(Iterator<Rule> iterator = rules.iterator(); iterator.hasNext();){
			Rule rule = iterator.next();
			result += rule.toStringDLV(isQuery, extended);
			if(iterator.hasNext()){
				result += "\n";
			}
		}
		return result;
	}
}

/*
 * Represents a disjunction as a list of concepts; occurrence queries are true when any disjunct
 * answers true, structural transformation is always requested, equality ignores order and the text
 * form joins disjuncts with OR.
 */
package structures.ontology.tbox;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OrConcept extends Concept {
	private static final String KEYWORD = "OR";
	
	private List<Concept> disjuncts;
	
	public OrConcept(){
		disjuncts = new LinkedList<Concept>();
	}

	/**
	 * Returns the live list, so changes made through it alter this concept; clone relies on this
	 * to fill its copy.
	 */
	public List<Concept> getDisjuncts() {
		return disjuncts;
	}
	
	public void setDisjuncts(List<Concept> disuncts) {
		this.disjuncts = disuncts;
	}
	
	public void addDisjunct(Concept concept){
		disjuncts.add(concept);
	}
	
	public void removeDisjunct(Concept concept){
		disjuncts.remove(concept);
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return disjuncts.stream().anyMatch(disjunct -> disjunct.occursIn(concept));
	}
	
	@Override
	public boolean occursIn(AtomicRole role) {
		return disjuncts.stream().anyMatch(disjunct -> disjunct.occursIn(role));
	}

	@Override
	public boolean needsStructuralTransformation() {
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the disjuncts as a set so their order does not matter, in line with equals
		// treating [A, B] and [B, A] as equal.
		return new HashSet<Concept>(disjuncts).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OrConcept){
			OrConcept concept = (OrConcept) obj;
			List<Concept> concepts = concept.getDisjuncts();
			// Needs the same size and each own disjunct found in the other list by equals;
			// positions are not compared.
			if(disjuncts.size() == concepts.size()){
				for(int i = 0; i < disjuncts.size(); i++){
					Concept current = disjuncts.get(i);
					if(!concept.getDisjuncts().contains(current))
						return false;
				}
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		OrConcept c = new OrConcept();
		Iterator<Concept> iterator = disjuncts.iterator();
		while(iterator.hasNext()){
			Concept aConcept = iterator.next();
			c.getDisjuncts().add((Concept)aConcept.clone());
		}
		return c;
	}

	@Override
	public String toString() {
		String result = "";
		Iterator<Concept> iterator = disjuncts.iterator();
		while(iterator.hasNext()){
			Concept concept = iterator.next();
			result = new StringBuilder(result).append(concept).toString();
			// The separator goes only between items, so A, B, C prints as "A OR B OR C" and an
			// empty list prints as an empty string.
			if(iterator.hasNext())
				result = new StringBuilder(result).append(" ").append(KEYWORD).append(" ").toString();
				
		}
		return result;
	}
}

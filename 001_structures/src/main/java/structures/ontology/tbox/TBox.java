package structures.ontology.tbox;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pellenia.EliminateTransitivity;
import pellenia.Normalization;

/**
 * The three axiom kinds of a terminology, held in hash sets, so axioms that are equal by equals
 * are stored only once.
 */
public class TBox {
	private Set<ConceptInclusion> conceptInclusions;
	private Set<RoleInclusion> roleInclusions;
	private Set<TransitivityAxiom> transitivityAxioms;
	
	public TBox(){
		conceptInclusions = new HashSet<ConceptInclusion>();
		roleInclusions = new HashSet<RoleInclusion>();
		transitivityAxioms = new HashSet<TransitivityAxiom>();
	}

	/**
	 * Getters return the live sets, so adding to or removing from them changes this TBox.
	 */
	public Set<ConceptInclusion> getConceptInclusions() {
		return conceptInclusions;
	}

	public void setConceptInclusions(Set<ConceptInclusion> conceptInclusions) {
		this.conceptInclusions = conceptInclusions;
	}
	
	public void addConceptInclusion(ConceptInclusion conceptInclusion){
		conceptInclusions.add(conceptInclusion);
	}
	
	public void removeConceptInclusion(ConceptInclusion conceptInclusion){
		conceptInclusions.remove(conceptInclusion);
	}

	public Set<RoleInclusion> getRoleInclusions() {
		return roleInclusions;
	}

	public void setRoleInclusions(Set<RoleInclusion> roleInclusions) {
		this.roleInclusions = roleInclusions;
	}
	
	public Set<TransitivityAxiom> getTransitivityAxioms(){
		return transitivityAxioms;
	}
	
	public void setTransitivityAxioms(Set<TransitivityAxiom> transitivityAxioms){
		this.transitivityAxioms = transitivityAxioms;
	}

	@Override
	public String toString() {
		String result = "";
		Iterator<ConceptInclusion> iterator = conceptInclusions.iterator();
		while(iterator.hasNext()){
			ConceptInclusion cI = iterator.next();
			result = new StringBuilder(result).append(cI).append("\n").toString();
		}
		Iterator<RoleInclusion> iterator1 = roleInclusions.iterator();
		while(iterator1.hasNext()){
			RoleInclusion rI = iterator1.next();
			result = new StringBuilder(result).append(rI).append("\n").toString();
		}
		Iterator<TransitivityAxiom> iterator2 = transitivityAxioms.iterator();
		while(iterator2.hasNext()){
			TransitivityAxiom tA = iterator2.next();
			result = new StringBuilder(result).append(tA).append("\n").toString();
		}
		return result;
	}
	
	/**
	 * Only concept inclusions are inspected; role inclusions and transitivity axioms never affect
	 * the result. An empty TBox counts as being in normal form.
	 */
	public boolean isInNormalForm(){
		Iterator<ConceptInclusion> iterator = conceptInclusions.iterator();
		while(iterator.hasNext()){
			ConceptInclusion cInclusion = iterator.next();
			if(!cInclusion.isInNormalForm())
				return false;
		}
		return true;
	}
	
	/**
	 * Role simplicity is checked first, then each concept expression that Normalization collects.
	 * OR may not occur positively. NOT, ALL and any MAX may not occur negatively. MIN may occur
	 * negatively only with cardinality at most 1, and MAX may occur positively only with
	 * cardinality at most 1. So "MAX 1 R.C" is allowed positively, while "MAX 2 R.C" is rejected
	 * wherever it occurs.
	 */
	public boolean isHornShiq(){
		if(!checkSimpleRoles()){
			return false;
		}
		Set<Concept> conceptExpressions = Normalization.allConceptExpressions(this);
		Iterator<Concept> iterator = conceptExpressions.iterator();
		while(iterator.hasNext()){
			QualifiedRestriction restriction = iterator.next();
			if(restriction instanceof Concept){
				Concept concept = (Concept) restriction;
				// check for positive occurrences of disjunction expressions
				if(concept instanceof OrConcept)
					if(concept.occursPositivelyInTBox(this))
						return false;
				// check for negative occurrences of at-least restrictions with cardinality > 1
				if(concept instanceof MinCardinalityConcept){
					MinCardinalityConcept mConcept = (MinCardinalityConcept) concept;
					if(mConcept.getCardinality() > 1 && 
							concept.occursNegativelyInTBox(this)){
						return false;
					}
				}
				// check for negative occurrences of negation
				if(concept instanceof NegatedConcept)
					if(concept.occursNegativelyInTBox(this))
						return false;
				// check for negative occurrences of universal restricted concepts
				if(concept instanceof UniversalConcept)
					if(concept.occursNegativelyInTBox(this))
						return false;
				// check for negative occurrences of at-most restrictions
				if(concept instanceof MaxCardinalityConcept)
					if(concept.occursNegativelyInTBox(this))
						return false;
				// check for positive occurrences of at-most restrictions with cardinality > 1
				if(concept instanceof MaxCardinalityConcept){
					MaxCardinalityConcept mConcept = (MaxCardinalityConcept) concept;
					if(mConcept.getCardinality() > 1 && 
							concept.occursPositivelyInTBox(this))
						return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Checks that no role on the right-hand side of the reflexive-transitive
	 * closure of the role inclusions whose left-hand side is transitive (or whose
	 * inverse is transitive) occurs in a cardinality restriction of a concept inclusion.
	 * 
	 * @return false iff such a non-simple role occurs in a cardinality restriction
	 */
	private boolean checkSimpleRoles(){
		// The closure is reflexive, so a transitive role S yields S ⊑ S and is itself non-simple.
		// Example: with trans(S) and S ⊑ R, both S and R are non-simple, and an inclusion with a
		// side "MAX 1 R.C" makes the check fail. Both sides are cast to AtomicRole, so the closure
		// must contain only atomic roles.
		Set<RoleInclusion> closure = EliminateTransitivity.reflexiveTransitiveClosure(this);
		for(RoleInclusion rInc : closure){
			AtomicRole left = (AtomicRole) rInc.getLeftHandSide();
			AtomicRole right = (AtomicRole) rInc.getRightHandSide();
			// A transitive inverse also makes the role non-simple. The lookup builds a new axiom,
			// so TransitivityAxiom equality must compare by role.
			if(transitivityAxioms.contains(new TransitivityAxiom(left)) ||
					transitivityAxioms.contains(new TransitivityAxiom((AtomicRole)left.getInverseRole()))){
				// Only the top-level sides of each inclusion are matched, not restrictions nested
				// inside them.
				for(ConceptInclusion cI : conceptInclusions){
					if(roleOccursInCardinalityConcept(cI.getLeftHandSide(), right) ||
							roleOccursInCardinalityConcept(cI.getRightHandSide(), right))
						return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * @return {@code true} if the given concept is a cardinality restriction on the atomic role R or the inverse role R^-
	 */
	private boolean roleOccursInCardinalityConcept(Concept concept, AtomicRole role){
		if(concept instanceof MinCardinalityConcept){
			MinCardinalityConcept min = (MinCardinalityConcept) concept;
			if(min.getRole().equals(role) || min.getRole().equals(role.getInverseRole()))
				return true;
		}
		else if(concept instanceof MaxCardinalityConcept){
			MaxCardinalityConcept max = (MaxCardinalityConcept) concept;
			if(max.getRole().equals(role) || max.getRole().equals(role.getInverseRole()))
				return true;
		}
		return false;
	}
}

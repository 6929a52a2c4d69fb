/*
 * Describes a filler for role restrictions such as the min-cardinality and universal concepts, and
 * declares clone so fillers can be copied through this type.
 */
package structures.ontology.tbox;

import java.util.List;

public interface QualifiedRestriction {
	
	public boolean occursIn(AtomicConcept concept);
	
	public Object clone() throws CloneNotSupportedException;
	
	public boolean isAtomicConjunction();
	
	public List<Concept> atomicConjunctionConceptsList();
	
	public boolean isAtomicOrBooleanConcept();
	
}

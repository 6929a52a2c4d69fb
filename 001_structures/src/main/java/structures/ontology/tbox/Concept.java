package structures.ontology.tbox;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of all concept expressions. Subclasses supply hashCode and clone consistent with their
 * equals, since compareTo relies on equals.
 */
public abstract class Concept implements QualifiedRestriction, Comparable<Concept> {
	// ==============================
	// ============ Fields
	// ==============================
	// ==============================
	// ======= Constructors
	// ==============================
	// ==============================
	// ======= Methods
	// ==============================

	@Override
	public abstract boolean occursIn(AtomicConcept concept);

	public abstract boolean occursIn(AtomicRole role);

	public abstract boolean needsStructuralTransformation();

	/**
	 * Return true if the Concept is positive in the given Concept.
	 */
	public boolean occursPositivelyInConcept(QualifiedRestriction concept) {
		// Polarity walk: equality to the target counts as positive. Negation and the restriction
		// of a max cardinality flip polarity; And, Or, universal, existential and min cardinality
		// keep it.
		if (this.equals(concept))
			return true;
		else if (concept instanceof NegatedConcept) {
			NegatedConcept nConcept = (NegatedConcept) concept;
			if (occursNegativelyInConcept(nConcept.getConcept()))
				return true;
		} else if (concept instanceof AndConcept) {
			AndConcept aConcept = (AndConcept) concept;
			for (Concept conjunct : aConcept.getConjuncts())
				if (occursPositivelyInConcept(conjunct))
					return true;
		} else if (concept instanceof OrConcept) {
			OrConcept oConcept = (OrConcept) concept;
			for (Concept disjunct : oConcept.getDisjuncts())
				if (occursPositivelyInConcept(disjunct))
					return true;
		} else if (concept instanceof UniversalConcept) {
			UniversalConcept uConcept = (UniversalConcept) concept;
			if (occursPositivelyInConcept(uConcept.getRestriction()))
				return true;
		} else if (concept instanceof ExistentialConcept) {
			ExistentialConcept eConcept = (ExistentialConcept) concept;
			if (occursPositivelyInConcept(eConcept.getRestriction()))
				return true;
		} else if (concept instanceof MaxCardinalityConcept) {
			MaxCardinalityConcept mConcept = (MaxCardinalityConcept) concept;
			// In "at most n R.C" the filler C sits in negative position.
			if (occursNegativelyInConcept(mConcept.getRestriction()))
				return true;
		} else if (concept instanceof MinCardinalityConcept) {
			MinCardinalityConcept mConcept = (MinCardinalityConcept) concept;
			if (occursPositivelyInConcept(mConcept.getRestriction()))
				return true;
		}
		return false;
	}

	/**
	 * Return true if the Concept is negative in the given Concept.
	 */
	public boolean occursNegativelyInConcept(QualifiedRestriction concept) {
		// A top-level match is a positive occurrence, so it is never negative here and the walk
		// stops.
		if (this.equals(concept))
			return false;
		else if (concept instanceof NegatedConcept) {
			NegatedConcept nConcept = (NegatedConcept) concept;
			if (occursPositivelyInConcept(nConcept.getConcept()))
				return true;
		} else if (concept instanceof AndConcept) {
			AndConcept aConcept = (AndConcept) concept;
			for (Concept conjunct : aConcept.getConjuncts())
				if (occursNegativelyInConcept(conjunct))
					return true;
		} else if (concept instanceof OrConcept) {
			OrConcept oConcept = (OrConcept) concept;
			for (Concept disjunct : oConcept.getDisjuncts())
				if (occursNegativelyInConcept(disjunct))
					return true;
		} else if (concept instanceof UniversalConcept) {
			UniversalConcept uConcept = (UniversalConcept) concept;
			if (occursNegativelyInConcept(uConcept.getRestriction()))
				return true;
		} else if (concept instanceof ExistentialConcept) {
			ExistentialConcept eConcept = (ExistentialConcept) concept;
			if (occursNegativelyInConcept(eConcept.getRestriction()))
				return true;
		} else if (concept instanceof MaxCardinalityConcept) {
			MaxCardinalityConcept mConcept = (MaxCardinalityConcept) concept;
			if (occursPositivelyInConcept(mConcept.getRestriction()))
				return true;
		} else if (concept instanceof MinCardinalityConcept) {
			MinCardinalityConcept mConcept = (MinCardinalityConcept) concept;
			if (occursNegativelyInConcept(mConcept.getRestriction()))
				return true;
		}
		return false;
	}

	/**
	 * Return true if the Concept is positive in the given TBox.
	 */
	public boolean occursPositivelyInTBox(TBox tBox) {
		for (ConceptInclusion cI : tBox.getConceptInclusions()) {
			// In C SubClassOf D the left side is negative and the right side positive. For A
			// SubClassOf B, B occurs positively and A negatively.
			if (occursNegativelyInConcept(cI.getLeftHandSide()) || occursPositivelyInConcept(cI.getRightHandSide()))
				return true;
		}
		return false;
	}

	/**
	 * Return true if the Concept is negative in the given TBox.
	 */
	public boolean occursNegativelyInTBox(TBox tBox) {
		for (ConceptInclusion cI : tBox.getConceptInclusions()) {
			if (occursPositivelyInConcept(cI.getLeftHandSide()) || occursNegativelyInConcept(cI.getRightHandSide()))
				return true;
		}
		return false;
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object) Implemented with
	 * toString
	 */
	@Override
	public int compareTo(Concept o) {
		// Checks equals first so concepts equal as sets (reordered conjuncts) compare as 0
		// although their strings differ. Otherwise falls back to string order.
		if (o.equals(this)) {
			return 0;
		}
		int result = this.toString().compareTo(o.toString());
		return result;
	}

	@Override
	public abstract Object clone() throws CloneNotSupportedException;

	@Override
	public abstract int hashCode();

	@Override
	public boolean isAtomicConjunction() {
		// True for atomic, top or bottom, or an AndConcept whose direct conjuncts are all of
		// these. Nested conjunctions fail, and an empty AndConcept passes.
		if ((this instanceof AtomicConcept) || (this instanceof TopConcept) || (this instanceof BottomConcept))
			return true;
		else if (this instanceof AndConcept) {
			AndConcept and = (AndConcept) this;
			for (Concept concept : and.getConjuncts()) {
				// Each conjunct has to be atomic, top or bottom
				if (!(concept instanceof AtomicConcept) && !(concept instanceof TopConcept)
						&& !(concept instanceof BottomConcept))
					return false;
			}
			return true;
		} else
			return false;

	}

	@Override
	public boolean isAtomicOrBooleanConcept() {
		// Unlike isAtomicConjunction, an AndConcept never qualifies here.
		if ((this instanceof AtomicConcept) || (this instanceof TopConcept) || (this instanceof BottomConcept))
			return true;
		else
			return false;

	}

	public boolean atomicConjunctionContains(Concept c) {
		// This concept must be an Atomic Conjunction
		if (this.isAtomicConjunction()) {
			// If the this concept is an atomic Concept, the result will be true
			// if the parameter is the same
			if (this instanceof AtomicConcept && c instanceof AtomicConcept)
				return this.equals(c);
			else if (this instanceof TopConcept && c instanceof TopConcept)
				return true;
			else if (this instanceof BottomConcept && c instanceof BottomConcept)
				return true;
			// If this concept is an AndConcept, the result will be true if the
			// parameter is one of its conjuncts
			else if (this instanceof AndConcept) {
				AndConcept andC1 = (AndConcept) this;
				// Uses list membership by equals, so c must be a single direct conjunct; an
				// AndConcept argument is not matched as a subset.
				return andC1.getConjuncts().contains(c);
			} else
				return false;
		} else
			return false;
	}

	@Override
	public List<Concept> atomicConjunctionConceptsList() {
		// Returns null, not an empty list, when this is not an atomic conjunction; callers must
		// check. The list is new, but its elements are the original conjuncts, not clones.
		if (this.isAtomicConjunction()) {
			List<Concept> result = new LinkedList<Concept>();
			// If the current concept is atomic, top or bottom, the result
			// contains only this concept
			if ((this instanceof AtomicConcept) || (this instanceof TopConcept) || (this instanceof BottomConcept))
				result.add(this);
			// If the current concept is an AndConcept, the result are the
			// conjuncts
			else if (this instanceof AndConcept) {
				AndConcept andC = (AndConcept) this;
				result.addAll(andC.getConjuncts());
			}
			return result;
		} else
			return null;
	}
}

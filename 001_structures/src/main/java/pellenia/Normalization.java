package pellenia;

import exceptions.NormalizationException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Set;

import structures.ontology.tbox.AndConcept;
import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.BottomConcept;
import structures.ontology.tbox.Concept;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.Datatype;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.MaxCardinalityConcept;
import structures.ontology.tbox.MinCardinalityConcept;
import structures.ontology.tbox.NegatedConcept;
import structures.ontology.tbox.OrConcept;
import structures.ontology.tbox.QualifiedRestriction;
import structures.ontology.tbox.Role;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TopConcept;
import structures.ontology.tbox.UniversalConcept;

/**
 * Utility class to obtain normalized terminologies.
 *
 */
public class Normalization {
	/**
	 * Prefix for structural transformation.
	 */
	public static final String PREFIX_STRUCTURAL = "CONCEPT";
	
	/*
	 * Prefix for fresh concepts introduced when normalizing minimum cardinality restrictions.
	 */
	
	public static final String PREFIX_FRESH_MIN_CARD = "MINCARD";
	
	/**
	 * Finds all the possible sub-concepts of a TBox. 
	 * @param t the input TBox
	 * @return list of concepts contained in {@code t}
	 */
	public static Set<Concept> allConceptExpressions(TBox t) {
		Set<Concept> result = new HashSet<Concept>();
		Iterator<ConceptInclusion> iterator = t.getConceptInclusions().iterator();
		while (iterator.hasNext()) {
			ConceptInclusion cI = iterator.next();
			result.addAll(allConceptExpressions(cI.getLeftHandSide()));
			result.addAll(allConceptExpressions(cI.getRightHandSide()));
		}
		
		return result;
	}
	
	/**
	 * Iteratively finds all the possible sub-concepts of a concept. The result 
	 * is a set of all sub-expressions that can be found in {@code c}, that is, all the sub-concepts 
	 * recursively found in {@code c}. 
	 * <p>
	 * For example, given the following concept:
	 * <pre>
	 * (Faculty $\sqcap \neg$Student) $\sqcap $ $\exists $ teaches. Course $\sqcap$ $\le 1$ follows. Course
	 * </pre>
	 * The method will return the set of sub-concepts:
	 * <ol> 
	 * <li> &nbsp; (Faculty $\sqcap \neg$Student) $\sqcap $ $\exists $ teaches. Course $\sqcap \le 1 $ follows. Course </li>
	 * <li> &nbsp; Faculty $\sqcap \neg$Student </li>
	 * <li> &nbsp; Faculty </li>
	 * <li> &nbsp; $\neg $Student </li>
	 * <li> &nbsp; Student </li>
	 * <li> &nbsp; $\exists $ teaches. Course </li>
	 * <li> &nbsp; Course </li>
	 * <li> &nbsp; $\le 1$ follows. Course </li>
	 * </ol> 
	 * @param c input Concept
	 * @return set of concepts contained in the structure of {@code c} (any possible sub-concept)
	 */
	public static Set<Concept> allConceptExpressions(Concept c) {
		Set<Concept> result = new HashSet<Concept>();
		// list of unexplored sub concepts
		PriorityQueue<Concept> unexplored = new PriorityQueue<Concept>();
		
		unexplored.add(c);
		while(!unexplored.isEmpty()) {
			Concept current = unexplored.poll();
			result.add(current);
			
			if (current instanceof NegatedConcept) {
				unexplored.add(((NegatedConcept) current).getConcept());
			}
			else if (current instanceof ExistentialConcept) {
				ExistentialConcept e = (ExistentialConcept) current;
				if (e.getRestriction() instanceof Concept) {
					unexplored.add((Concept)(e.getRestriction()));
				}
			}
			else if (current instanceof UniversalConcept) {
				UniversalConcept u = (UniversalConcept) current;
				if (u.getRestriction() instanceof Concept) {
					unexplored.add((Concept)(u.getRestriction()));
				}
			}
			else if (current instanceof MinCardinalityConcept) {
				MinCardinalityConcept m = (MinCardinalityConcept) current;
				if (m.getRestriction() instanceof Concept) {
					unexplored.add((Concept)(m.getRestriction()));
				}
			}
			else if (current instanceof MaxCardinalityConcept) {
				MaxCardinalityConcept m = (MaxCardinalityConcept) current;
				if (m.getRestriction() instanceof Concept) {
					unexplored.add((Concept)(m.getRestriction()));
				}
			}
			else if (current instanceof AndConcept) {
				unexplored.addAll(((AndConcept) current).getConjuncts());
			}
			else if (current instanceof OrConcept) {
				unexplored.addAll(((OrConcept) current).getDisjuncts());
			}
		}
		
		return result;
	}
	
	/**
	 * <p>Structural transformation: replaces the complex sub-concepts of {@code concept} 
	 * (i.e. {@code $\exists R.C$}, {@code $\le n$ R.C} and other) with named atomic concepts, 
	 * and adds the inclusions defining those names.
	 * </p>
	 * Atomic, top and bottom concepts are returned unchanged.
	 * 
	 * New inclusions are added to the set passed in input.
	 * 
	 * @param concept the concept for which the structural transformation has to be done
	 * @param inclusions fresh defining inclusions 
	 * @param tBox the original TBox
	 * @return a new object representing the transformed concept
	 * @throws NormalizationException if a defining inclusion cannot be normalized
	 */
	public static Concept structuralTransformation(Concept concept, Set<ConceptInclusion> inclusions, TBox tBox) 
			throws NormalizationException {
		
		// The same object is returned, not a copy.
		if (concept instanceof AtomicConcept || concept instanceof TopConcept || concept instanceof BottomConcept) {
			return concept;
		}
		
		if (concept instanceof NegatedConcept) {
			NegatedConcept nConcept = (NegatedConcept) concept;
			// negations of atomic concepts need no transformation
			if (nConcept.getConcept() instanceof AtomicConcept) {
				return nConcept;	
			}
			
			// The negation wraps the name of the inner concept. The inner concept's definition is
			// produced below.
			Concept newConcept = new NegatedConcept((Concept)nameConcept(nConcept.getConcept()));
			Concept negConcept = (Concept) nameConcept(nConcept.getConcept());
			recursiveStructuralTransformation(nConcept.getConcept(), negConcept, inclusions, tBox);
			return newConcept;
		}
		
		if (concept instanceof AndConcept) {
			AndConcept aConcept = (AndConcept) concept;
			AndConcept result = new AndConcept();
			
			Iterator<Concept> iterator = aConcept.getConjuncts().iterator();
			while (iterator.hasNext()) {
				Concept c = iterator.next();
				Concept newConcept = (Concept) nameConcept(c);
				result.addConjunct(newConcept);
				// recursively applying structural transformation on the terms of the conjunction 
				recursiveStructuralTransformation(c, newConcept, inclusions, tBox);
			}
			
			return result;
		}
		
		if (concept instanceof OrConcept) {
			OrConcept oConcept = (OrConcept) concept;
			OrConcept result = new OrConcept();
			
			Iterator<Concept> iterator = oConcept.getDisjuncts().iterator();
			while (iterator.hasNext()) {
				Concept c = iterator.next();
				Concept newConcept = (Concept) nameConcept(c);
				result.addDisjunct(newConcept);
				// recursively applying structural transformation on the disjuncts of the disjunction 
				recursiveStructuralTransformation(c, newConcept, inclusions, tBox);
			}
			
			return result;
		}
		
		// A datatype restriction cannot be named, so the existential is returned unchanged.
		if (concept instanceof ExistentialConcept) {
			ExistentialConcept eConcept = (ExistentialConcept) concept;
			if (eConcept.getRestriction() instanceof Concept) {
				QualifiedRestriction newRestriction = nameConcept(eConcept.getRestriction());
				if (newRestriction instanceof Concept) {
					recursiveStructuralTransformation(eConcept.getRestriction(), (Concept) newRestriction, 
							 			inclusions, tBox);
				}
				
				ExistentialConcept result = new ExistentialConcept(eConcept.getRole(), newRestriction);
				return result;
			}
			return eConcept; 
		}
		
		if (concept instanceof UniversalConcept) {
			UniversalConcept uConcept = (UniversalConcept) concept;
			// nameConcept returns a datatype unchanged, so a datatype restriction skips the
			// recursion and is kept in the result.
			QualifiedRestriction newRestriction = nameConcept(uConcept.getRestriction());
			if (newRestriction instanceof Concept) {
				recursiveStructuralTransformation(uConcept.getRestriction(), (Concept) newRestriction, 
								inclusions, tBox);
			}
			
			UniversalConcept result = new UniversalConcept(uConcept.getRole(), newRestriction);
			return result;
		}
		
		if (concept instanceof MaxCardinalityConcept) {
			MaxCardinalityConcept mConcept = (MaxCardinalityConcept) concept;
			QualifiedRestriction newRestriction = nameConcept(mConcept.getRestriction());
			if (newRestriction instanceof Concept) {
				recursiveStructuralTransformation(mConcept.getRestriction(), (Concept) newRestriction, 
								inclusions, tBox);
			}
			
			MaxCardinalityConcept result = new MaxCardinalityConcept(mConcept.getRole(), newRestriction, 
					mConcept.getCardinality());
			return result;
		}
		
		if (concept instanceof MinCardinalityConcept) {
			MinCardinalityConcept mConcept = (MinCardinalityConcept) concept;
			QualifiedRestriction newRestriction = nameConcept(mConcept.getRestriction());
			if (newRestriction instanceof Concept) {
				recursiveStructuralTransformation(mConcept.getRestriction(), (Concept) newRestriction, 
								inclusions, tBox);
			}
			
			MinCardinalityConcept result = new MinCardinalityConcept(mConcept.getRole(), newRestriction,
					mConcept.getCardinality());
			return result;
		}
		
		// Concept kinds not matched above yield null.
		return null;
	}
	
	/**
	 * Gives a name to a qualified restriction, for the use in the structural transformation algorithm.
	 * @param restriction the restriction to be named
	 * @return a refactoring of the qualified restriction
	 */
	public static QualifiedRestriction nameConcept(QualifiedRestriction restriction) {
		// A datatype is returned as the same object. Atomic, top and bottom concepts come back as
		// new equal objects, so callers' equals checks treat them as unchanged.
		if (restriction instanceof Datatype) return restriction;
		if (restriction instanceof AtomicConcept) return new AtomicConcept(((AtomicConcept)restriction).getName());
		if (restriction instanceof TopConcept) return new TopConcept();
		if (restriction instanceof BottomConcept) return new BottomConcept();
		// complex concepts are named after their textual form
		String name = restriction.toString().replaceAll(" ", "_").replaceAll("\\.", "_");
		return new AtomicConcept(name); 
	}
	
	/**
	 * Transforms a concept inclusion into Normal Form: modifies the axiom if necessary, or leaves the 
	 * axiom untouched if it is already in NF.
	 * 
	 * @param cI the concept inclusion to be normalized
	 * @return the set of new inclusion after the normalization process (it can contain only {@code cI} if
	 * it is already in NF).
	 * @throws NormalizationException if an existential axiom on the left-hand side cannot be normalized
	 */
	public static Set<ConceptInclusion> applyNormalization(ConceptInclusion cI) throws NormalizationException {
		Set<ConceptInclusion> result = new HashSet<ConceptInclusion>();
		
		// Only one rule below applies to an inclusion. One that is not in normal form and matches
		// none of the rules yields an empty set.
		if (cI.isInNormalForm()) {
			// normalization is not needed
			result.add(cI);
		}
		else {
			/*
			 * Strategy to transform the axiom into the NF representation:
			 * 		1) A \rightarrow \neg B becomes A \sqcap B \rightarrow \bot
			 * 		2) A \rightarrow \ge_k R.C becomes A \rightarrow \exists R.A_i and A_i \rightarrow C, 
			 * 		   with pairwise disjoint fresh atomic concepts A_i
			 * 		3) A \rightarrow B_1 \sqcap B_2 becomes A \rightarrow B_i
			 * 		4) B_1 \sqcup B_2 \rightarrow A becomes B_i \rightarrow A
			 * 		5) \exists R.C \rightarrow A becomes C \rightarrow \forall inv(R).A
			 * 		6) \ge 1 R.C \rightarrow A becomes C \rightarrow \forall inv(R).A
			 */
			 
			// rule 1: A \rightarrow \neg B
			if (cI.getLeftHandSide() instanceof AtomicConcept
					&& cI.getRightHandSide() instanceof NegatedConcept) {
				AndConcept aConcept = new AndConcept();
				// A \sqcap __
				aConcept.getConjuncts().add(cI.getLeftHandSide());

				NegatedConcept nConcept = (NegatedConcept) cI.getRightHandSide();
				// __ \sqcap B
				aConcept.getConjuncts().add(nConcept.getConcept());
				
				result.add(new ConceptInclusion(aConcept, new BottomConcept()));
			}
			else {
				// rule 2: A \rightarrow \ge_k R.C
				if (cI.getLeftHandSide() instanceof AtomicConcept
						&& cI.getRightHandSide() instanceof MinCardinalityConcept) {
					
					MinCardinalityConcept mConcept = (MinCardinalityConcept) cI.getRightHandSide();
					if (mConcept.getRestriction() instanceof Concept) {
						// Fresh names are built from the role and restriction text plus an index.
						// A role printed as r and restriction C give MINCARD_r_C1, MINCARD_r_C2,
						// and so on. Equal restrictions reuse the same names.
						String name = PREFIX_FRESH_MIN_CARD + "_" + mConcept.getRole() + "_" + mConcept.getRestriction(); 
						// A cardinality of 0 adds nothing. A datatype restriction also adds
						// nothing, so the set stays empty.
						for (int i=1; i<=mConcept.getCardinality(); i++) {
							ExistentialConcept eConcept = new ExistentialConcept();
							eConcept.setRole(mConcept.getRole());
							eConcept.setRestriction(new AtomicConcept(name+i));
							
							// A \rightarrow \exists R.A_i
							result.add(new ConceptInclusion(cI.getLeftHandSide(), eConcept));
							// A_i \rightarrow C, where C is the restriction of the minimum cardinality
							result.add(new ConceptInclusion(new AtomicConcept(name+i), 
									(Concept)mConcept.getRestriction()));
						}
						
						// for each two labels A_i and A_j the conjunction has to be empty
						for (int i=1; i<=mConcept.getCardinality(); i++) {
							for (int j=1; j<=mConcept.getCardinality(); j++) {
								if (i!=j) { 
									AndConcept aConcept = new AndConcept();
									aConcept.getConjuncts().add(new AtomicConcept(name+i));
									aConcept.getConjuncts().add(new AtomicConcept(name+j));
									result.add(new ConceptInclusion(aConcept, new BottomConcept()));
								}
							}
						}
					}
				}
				else { 
					/*
					 * rule 3: A\rightarrow B_1\sqcap B_2
					 * for each element B_i on a conjunction on the rhs of the axiom, 
					 * a new axiom A\rightarrow B_i is added to the result.
					 */
					if (cI.getLeftHandSide() instanceof AtomicConcept
							&& cI.getRightHandSide() instanceof AndConcept) {
						AndConcept aConcept = (AndConcept) cI.getRightHandSide();
						// Conjuncts are copied as they are and are not normalized again here.
						for (Concept conjunct : aConcept.getConjuncts()) {
							result.add(new ConceptInclusion(cI.getLeftHandSide(), conjunct));
						}
					}
				}
				
				/*
				 * rule 4: B_1\sqcup B_2 \rightarrow A
				 * is unfolded into:
				 * 								B_1 \rightarrow A
				 * 								B_2 \rightarrow A
				 */
				if (cI.getLeftHandSide() instanceof OrConcept && cI.getRightHandSide() instanceof AtomicConcept) {
					OrConcept oConcept = (OrConcept) cI.getLeftHandSide();
					Iterator<Concept> iterator = oConcept.getDisjuncts().iterator();
					while(iterator.hasNext()) {
						Concept disjunct = iterator.next();
						result.add(new ConceptInclusion(disjunct, cI.getRightHandSide()));
					}
				}
				else {
					/*
					 * introducing inverse roles:
					 * rule 5: \exists R.C \rightarrow A
					 * rule 6: \ge 1 R.C \rightarrow A
					 * 
				     * both become C \rightarrow \forall inv(R).A
					 */
					if (cI.getLeftHandSide() instanceof ExistentialConcept 
							&& cI.getRightHandSide() instanceof AtomicConcept) {
						ExistentialConcept eConcept = (ExistentialConcept) cI.getLeftHandSide();
						Role role = eConcept.getRole();
						// Only an atomic role has an inverse to take here, and only a concept
						// restriction can become a left-hand side. Anything else aborts the whole
						// normalization.
						if (!(role instanceof AtomicRole) || 
								!(eConcept.getRestriction() instanceof Concept)) {
							throw new NormalizationException("Unable to normalize axiom: "+cI);
						}
						
						UniversalConcept uConcept = new UniversalConcept(((AtomicRole)role).getInverseRole(), 
								cI.getRightHandSide());
						result.add(new ConceptInclusion((Concept)(eConcept.getRestriction()), uConcept));
					}
					else if (cI.getLeftHandSide() instanceof MinCardinalityConcept 
							&& cI.getRightHandSide() instanceof AtomicConcept) {
						MinCardinalityConcept mConcept = (MinCardinalityConcept) cI.getLeftHandSide();
						Role role = mConcept.getRole();
						// Only "at least 1" behaves like an existential. Other cardinalities,
						// roles or restrictions add nothing.
						if (mConcept.getCardinality() == 1 &&
								role instanceof AtomicRole && 
								mConcept.getRestriction() instanceof Concept) {
							// the restriction is taken along the inverse of the role
							role = ((AtomicRole)role).getInverseRole();
							UniversalConcept uConcept = new UniversalConcept(role, cI.getRightHandSide());
							result.add(new ConceptInclusion((Concept)(mConcept.getRestriction()), uConcept));
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Normalizes a TBox. The terminology must be Horn-$\mathcal{SHIQ}$: no other assumption can be made
	 * on its structure. This method is the entry point for normalization 
	 * @param tBox the original TBox
	 * @return a normalized TBox for {@code tBox}
	 * @throws NormalizationException if the TBox is not Horn-$\mathcal{SHIQ}$
	 */
	public static TBox normalize(TBox tBox) throws NormalizationException {
		
		// Precondition: the rules below are written only for Horn-SHIQ axioms.
		if (!tBox.isHornShiq()) throw new NormalizationException("Horn-Shiq ontology expected");
		
		Set<ConceptInclusion> inclusions = new HashSet<ConceptInclusion>();
		
		Iterator<ConceptInclusion> iterator = tBox.getConceptInclusions().iterator();
		// structural transformation step
		while (iterator.hasNext()) {
			ConceptInclusion inc = iterator.next();
			// alignment to normal form
			if (!inc.isInNormalForm()) {
				// rules: C \sqcap D \rightarrow ... 
				Concept left = inc.getLeftHandSide();
				// rule A \rightarrow exists inv(R). (C \sqcap D)
				Concept right = inc.getRightHandSide();
				
				Concept newLeft = null;
				Concept newRight = null;
					
				// Only a whole side that needs it is replaced by a name. Its definition is added
				// by the recursive step.
				if (left.needsStructuralTransformation()) {
					// structural transformation
					newLeft = (Concept)nameConcept(left);
				}
				else {
					newLeft = left;
				}
				if (right.needsStructuralTransformation()) {
					// structural transformation
					newRight = (Concept)nameConcept(right);
				}
				else {
					newRight = right;
				}
				
				// added definition
				if (!left.equals(newLeft) && !right.equals(newRight)) {
					inclusions.add(new ConceptInclusion(newLeft, newRight));
				}
				
				if (!left.equals(newLeft)) {
					// recursively applying structural transformation on the left hand side of the inclusion 
					recursiveStructuralTransformation(left, newLeft, inclusions, tBox);
				}
				
				
				if (!right.equals(newRight)) {
					// recursively applying structural transformation on the right hand side of the inclusion 
					recursiveStructuralTransformation(right, newRight, inclusions, tBox);
				}
				
				// Skips a trivial X ⊑ X when both sides map to the same name.
				if (!newLeft.equals(newRight)) {
					// creating a concept axiom 
					ConceptInclusion newInc = new ConceptInclusion(newLeft, newRight);
					// getting the new set of NF concept inclusions
					Set<ConceptInclusion> newInclusions = applyNormalization(newInc);
					// adding the ontology axioms to the set of axioms to be added
					inclusions.addAll(newInclusions);
				}
			}
			else {
				inclusions.add(inc);
			}
		}
		
		// copying all the properties to the new TBox
		TBox normTBox = new TBox();
		
		// Only concept inclusions are normalized. Role inclusions and transitivity axioms are
		// carried over as given.
		normTBox.setConceptInclusions(inclusions);
		normTBox.setRoleInclusions(tBox.getRoleInclusions());
		normTBox.setTransitivityAxioms(tBox.getTransitivityAxioms());
		return normTBox;
	}
	
	/**
	 * Recursively apply the structural transformation to a restriction that requires it. Can accept a 
	 * combination of constructors.
	 * 
	 * @param restriction the original concept
	 * @param newConcept the new concept for the concept to be transformed
	 * @param inclusions the set of axioms that can be obtained from the transformation
	 * @param tBox the original tBox
	 * @throws NormalizationException if a defining inclusion cannot be normalized
	 */
	private static void recursiveStructuralTransformation(QualifiedRestriction restriction,
			Concept newConcept, Set<ConceptInclusion> inclusions, TBox tBox) throws NormalizationException {
		
		// Datatype restrictions need no definition and are ignored.
		if (restriction instanceof Concept) {
			// Nested sub-concepts are defined first, and their inclusions are added to the same
			// set.
			Concept stTransConcept = structuralTransformation((Concept)restriction, inclusions, tBox);
			
			Concept concept = (Concept)restriction;
			
			// A positive occurrence needs name ⊑ transformed concept, a negative one transformed
			// concept ⊑ name, and both are added when the concept occurs both ways.
			if (concept.occursPositivelyInTBox(tBox)) {
				ConceptInclusion cInc = new ConceptInclusion(newConcept, stTransConcept); 
				
				// Skipping X ⊑ X and inclusions already present avoids normalizing the same
				// definition again.
				if (!cInc.getLeftHandSide().equals(cInc.getRightHandSide())
						&& !inclusions.contains(cInc)) {
					inclusions.addAll(applyNormalization(cInc));
				}
			}
			if (concept.occursNegativelyInTBox(tBox)) {
				ConceptInclusion cInc = new ConceptInclusion(stTransConcept, newConcept); 
				
				if (!cInc.getLeftHandSide().equals(cInc.getRightHandSide())
						&& !inclusions.contains(cInc)) {
					inclusions.addAll(applyNormalization(cInc));
				}
			}
		}
	}
	
}

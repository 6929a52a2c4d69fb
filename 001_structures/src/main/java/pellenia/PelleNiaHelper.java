package pellenia;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.Concept;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.Datatype;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.Role;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TransitivityAxiom;
import structures.sparql.Atom;
import structures.sparql.Query;
import structures.sparql.Term;
import structures.sparql.Variable;

public class PelleNiaHelper {

	/**
	 * Computes the set of variables that occur in a body atom together with the given variable
	 * 
	 * @param q
	 * 		  CQ Query for which the computation is made
	 * @param x
	 * 		  Distinguished variable
	 * @return variables occurring together with x
	 */
	public Set<Variable> occurWithVariable(Query q, Variable x){
		
		Set<Variable> result = new HashSet<Variable>();
		
		for (Atom a: q.getBody().getAtoms()){
			if(a.getTerms().contains(x)){
				for(Term t : a.getTerms()){
					// Constants and x itself are skipped, so only other variables sharing an atom
					// with x are returned.
					if(!t.equals(x) && t instanceof Variable)
						result.add((Variable) t);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Creates partial partitions of a set of variables, common to the body atoms of a query
	 * (Important: They does not represent the full partition of the received Variable-set)
	 * 
	 * @param variables
	 *            set of variables to be partitioned
	 * @param distinguished
	 *            set of distinguished variables
	 * @param x
	 * 			  distinguished variable
	 * @return set of composition of partitions
	 * @throws CloneNotSupportedException
	 */
	public Set<PartitionOfVariables> createPartitions(Set<Variable> variables, Set<Variable> distinguished, Variable x) throws CloneNotSupportedException{

		Set<PartitionOfVariables> result = new HashSet<PartitionOfVariables>();
		
		PartitionOfVariables p1 = new PartitionOfVariables();
		p1.getFirst().add(x);
		result.add(p1);
		for(Variable y :variables){
			if(!y.equals(x)){
				if(distinguished.contains(y)){
					// Distinguished variables always go into the second block of every partition
					// built so far. Partitions created later are clones, so they inherit them.
					// Example: variables {x, y, z} with z distinguished gives {x,y}|{z} and
					// {x}|{y,z}. The result holds 2^k partitions for k non-distinguished variables
					// other than x.
					for(PartitionOfVariables p: result){
						p.getSecond().add(y);
					}
				} else {
					Set<PartitionOfVariables> toBeAdded = new HashSet<PartitionOfVariables>();
					for(PartitionOfVariables p: result){
						// The clone is taken before y joins p's first block, so each partition
						// splits into one copy with y in the first block and one with y in the
						// second.
						PartitionOfVariables clone = (PartitionOfVariables) p.clone();
						p.getFirst().add(y);
						clone.getSecond().add(y);
						toBeAdded.add(clone);
					}
					result.addAll(toBeAdded);
				}
			}
		}
		return result;
	}
	
	/**
	 * Compute the set of existential axioms from an ontology 
	 * 
	 * @param tBox the ontology from which the axioms are to be extracted
	 * @return the set of axioms of form A |-> Em.C
	 */
	public Set<ConceptInclusion> getExistentialAxioms(TBox tBox){
		
		Set<ConceptInclusion> result= new HashSet<ConceptInclusion>();
		
		for(ConceptInclusion cInc: tBox.getConceptInclusions()){
			if(cInc.getRightHandSide() instanceof ExistentialConcept){
				ExistentialConcept eConcept = (ExistentialConcept)cInc.getRightHandSide();
				// Existentials whose restriction is a datatype are excluded; only concept
				// restrictions are kept.
				if(!(eConcept.getRestriction() instanceof Datatype))
					result.add(cInc);
			}
		}
		
		return result;
	}
	
	/**
	 * Compute the roles of the query atoms relating a set of variables to a distinguished variable
	 * 
	 * @param q
	 * 		  CQ query from which the set will be extracted
	 * @param variables
	 * 		  set of possible variables
	 * @param x
	 * 		  distinguished variable
	 * @return the set of roles relating the variables to the distinguished variable
	 */
	public Set<AtomicRole> getRoles(Query q, Set<Variable> variables, Variable x){
		
		Set<AtomicRole> result = new HashSet<AtomicRole>();
		
		for(Atom a: q.getBody().getAtoms()){
			if(a.getArity()==2){
				if(variables.contains(a.getTerms().get(0))){
					if(a.getTerms().get(1).equals(x)){
						String predicate = a.getPredicate();
						AtomicRole role;
						// A trailing "-" marks an inverse role, so "hasPart-" becomes role hasPart
						// with the inverse flag set. Predicates must be non-empty, since
						// substring(-1, 0) throws.
						if(predicate.substring(predicate.length()-1, predicate.length()).equals("-"))
							role = new AtomicRole(predicate.substring(0, predicate.length()-1),true);
						else 
							role = new AtomicRole(predicate,false);
						result.add(role);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Extract set of concepts of a query related to a set of variables
	 * 
	 * @param q
	 *          CQ query from which the set will be extracted
	 * @param variables
	 * 			Set of variables
	 * @return the set of concepts related to the set of variables
	 */
	public Set<AtomicConcept> getConcepts(Query q, Set<Variable> variables){
		
		Set<AtomicConcept> result = new HashSet<AtomicConcept>();
		
		for(Atom a: q.getBody().getAtoms()){
			if(a.getArity()==1){
				// A unary atom counts when its term is any of the given variables.
				if(!Collections.disjoint(a.getTerms(), variables)){
					AtomicConcept concept = new AtomicConcept(a.getPredicate());
					result.add(concept);
				}
			}
		}
			
		return result;
	}
	
	/**
	 * Verifies if a set of existential ontology axioms assert the existence of two roles
	 * 
	 * @param role
	 * 		  Atomic role to be searched
	 * @param inverse
	 * 		  Atomic role to be searched
	 * @param eCInclusions
	 *        set of existential ontology axioms to be searched
	 * @param cInEConcept
	 * 		  list of concepts relating to the existential axiom
	 * @param rInERole
	 * 		  list of roles relating to the existential axiom
	 * @return <code>true</code>
	 * 		   If exists<br>
	 * 		   <code>false</code>
	 * 		   If not exists
	 * @throws CloneNotSupportedException 
	 */
	public boolean existsChainWithAxiom(AtomicRole role, AtomicRole inverse, Set<ConceptInclusion> eCInclusions, 
			List<Concept> cInEConcept, List<Role> rInERole) throws CloneNotSupportedException{
		
		for(ConceptInclusion cI: eCInclusions){
			// The role checks do not depend on cI. The result is true when both roles are in
			// rInERole and at least one axiom's left-hand concepts all lie in cInEConcept. An
			// empty axiom set gives false.
			if(cInEConcept.containsAll(cI.getLeftHandSide().atomicConjunctionConceptsList())){
				if(rInERole.contains(role)){
					if(rInERole.contains(inverse)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Remove all atoms from a query in which one of the terms appear in a set of variables
	 * 
	 * @param q
	 *        query to be dropped
	 * @param variables
	 * 		  set of variables for which the atoms will be removed
	 */
	public void dropAtomsWithVarInSet(Query q, Set<Variable> variables){
		
		// Atoms are collected first and removed afterwards, so the body is not changed while it is
		// being iterated. The query is modified in place.
		Set<Atom> toBeRemoved = new HashSet<Atom>();
		for(Atom a: q.getBody().getAtoms()){
			if(!Collections.disjoint(a.getTerms(), variables))
				toBeRemoved.add(a);
		}
		q.getBody().getAtoms().removeAll(toBeRemoved);
	}
	
	/**
	 * Rename all variables of a query which are in a given set of variables
	 * 
	 * @param query
	 *        Query in which the renaming has to be made
	 * @param variables
	 * 		  Set of Variables to be renamed
	 * @param x
	 * 		  distinguished variable
	 * @return the modified query
	 * @throws CloneNotSupportedException 
	 */
	public Query renameVariables(Query query, Set<Variable> variables, Variable x) throws CloneNotSupportedException{
		
		// All renaming happens on the clone, which is what is returned.
		Query q = (Query) query.clone();
		
		for(Variable v: q.getVariables()){
			if(variables.contains(v)){
				if(q.getHeadVariables().contains(v)){
					// In the head, only the first occurrence of v is replaced. In the body, the
					// loop replaces every occurrence, including repeated ones inside one atom.
					int i = q.getHead().getAtom().getTerms().indexOf(v);
					q.getHead().getAtom().getTerms().remove(i);
					q.getHead().getAtom().getTerms().add(i, x);
				}
				if(q.getBodyVariables().contains(v)){
					for(Atom a: q.getBody().getAtoms()){
						int j = a.getTerms().indexOf(v);
						while(j>-1){
							a.getTerms().remove(j);
							a.getTerms().add(j, x);
							j = a.getTerms().indexOf(v);
						}
					}
				}
			}
		}
		
		return q;
	}

	/**
	 * Add the corresponding arity one query atom for a list of atomic concepts
	 * 
	 * @param q
	 *        CQ query to be modified
	 * @param cInEConcept
	 * 		  list of atomic concepts that will be added to the query
	 * @param x
	 * 		  distinguished variable
	 */
	public void addAtomicPredicates(Query q, List<Concept> cInEConcept, Variable x){
		
		for(Concept concept: cInEConcept){
			// Every element must be an AtomicConcept or the cast throws. Each one becomes a unary
			// atom over x.
			Atom a = new Atom(((AtomicConcept)concept).getName(), false, 1);
			a.addTerm(x);
			q.getBody().getAtoms().add(a);
		}
	}
	
	/**
	 * Create a new query where all query atoms in which the given variable is the first term are inverted
	 * (Changes the first position for the second on the query atoms)
	 * 
	 * @param q
	 * 		  query to be inverted
	 * @param x
	 * 		  distinguished variable
	 * @return New inverted query
	 * @throws CloneNotSupportedException 
	 */
	public Query invertAtoms(Query q, Variable x) throws CloneNotSupportedException{
		
		Query newQuery = (Query) q.clone();
		Set<Variable> vars = q.getBodyVariables();
		// x is removed so atoms with x in both positions are never flipped. Only x->y atoms whose
		// y is another body variable are inverted.
		vars.remove(x);
		for(Variable y: vars){
			Set<Atom> toBeRemoved = new HashSet<Atom>();
			Set<Atom> toBeAdded = new HashSet<Atom>();
			for(Atom a: q.getBody().getAtoms()){
				if(a.getArity()==2){
					if(a.getTerms().get(0).equals(x)){
						if(a.getTerms().get(1).equals(y)){
							toBeRemoved.add(a);
							toBeAdded.add(a.flip());
						}
					}
				}
			}
			// Atoms are matched on the original query and removed from the clone, which relies on
			// Atom equality between the two.
			newQuery.getBody().getAtoms().removeAll(toBeRemoved);
			newQuery.getBody().getAtoms().addAll(toBeAdded);
		}
		
		return newQuery;
	}
	
	/**
	 * Generates a new query by applying a RI transitivity path if it is possible
	 * 
	 * @param query 
	 * 		  query to be modified
	 * @param x
	 * 		  distinguished variable
	 * @param transAxioms
	 * 		  transitivity axiom present in the ontology
	 * @param roleInclusions
	 * 		  role inclusions present in the ontology
	 * @param freshVariableSymbol
	 * 		  symbol of the fresh variable
	 * @param freshVariableCounter
	 * 		  fresh variable numbering
	 * @return new queries generated
	 * @throws CloneNotSupportedException 
	 */
	public Set<Query> generateTransitivityPath(Query query, Variable x, Set<TransitivityAxiom> transAxioms, 
			Set<RoleInclusion> roleInclusions, String freshVariableSymbol, int freshVariableCounter) throws CloneNotSupportedException{
		
		Set<Query> result = new HashSet<Query>();
		for(Atom a: query.getBody().getAtoms()){
			if(a.getArity() == 2){
				if(a.getTerms().get(1).equals(x)){
					AtomicRole role = extractRoleFromQueryAtom(a);
					for(TransitivityAxiom tr : transAxioms){
						for(RoleInclusion rI: roleInclusions){
							// Rewrites r(t1, x) into s(t1, f), s(f, x) when a role inclusion has s
							// on its left and r on its right, and s is the role of a transitivity
							// axiom.
							if(rI.getRightHandSide().equals(role) && rI.getLeftHandSide().equals(tr.getRole())){
								Query cloneQ = (Query) query.clone();
								cloneQ.getBody().getAtoms().remove(a);
								Atom s1 = extractQueryAtomFromRole((AtomicRole) rI.getLeftHandSide());
								Atom s2 = extractQueryAtomFromRole((AtomicRole) rI.getLeftHandSide());
								Term t1 = a.getTerms().get(0);
								Term t2 = a.getTerms().get(1);
								s1.addTerm(t1);
								// Both atoms must share the same fresh variable, so the counter is
								// advanced only after both are built. Example: symbol "v" with
								// counter 3 gives v3. The counter is an int parameter, so the
								// caller's value does not change.
								s1.addTerm(new Variable(freshVariableSymbol+freshVariableCounter));
								s2.addTerm(new Variable(freshVariableSymbol+freshVariableCounter));
								s2.addTerm(t2);
								cloneQ.getBody().getAtoms().add(s1);
								cloneQ.getBody().getAtoms().add(s2);
								result.add(cloneQ);
								freshVariableCounter++;
								result.add(query);
								
							}
						}
					}
				}
			}
		}
		
		if(result.isEmpty())
			result.add(query);
		
		return result;
	}
	
	/**
	 * Find a match for an existential concept
	 * 
	 * @param q
	 * 		  Query to be analyzed
	 * @param x
	 * 		  Distinguished variable
	 * @param eCInclusions
	 * 		  Existential axioms to be analyzed
	 * @param Vx
	 * 		  Set of concepts variables
	 * @param Vp
	 * 		  Set of role variables
	 * @param transAxioms
	 * 		  Transitivity axioms present in the ontology
	 * @param roleInclusions
	 * 		  Role inclusions present in the ontology
	 * @return <code>true</code>
	 * 		   if exists
	 * 		   <code>false</code>
	 * 		   if not exists
	 */
	public boolean findMatch(Query q, Variable x, Set<ConceptInclusion> eCInclusions, Set<Variable> Vx, Set<Variable> Vp,
			Set<TransitivityAxiom> transAxioms, Set<RoleInclusion> roleInclusions){

		for(ConceptInclusion eCI: eCInclusions){
			// The cast requires every inclusion to have an existential right-hand side, as
			// getExistentialAxioms returns.
			ExistentialConcept eConcept = (ExistentialConcept) eCI.getRightHandSide();
			Set<AtomicRole> roles = getRoles(q, Vp, x);
			Set<AtomicConcept> concepts = getConcepts(q, Vx);

			if(eConcept.getRole().isAtomicConjunction() && eConcept.getRestriction().isAtomicConjunction()){
				List<Role> rolesInEConcept = eConcept.getRole().atomicConjunctionRolesList();
				List<Concept> conceptsInEConcept = eConcept.getRestriction().atomicConjunctionConceptsList();
				// Empty role or concept sets never match, so both Vp and Vx must reach x through
				// at least one atom.
				if(!roles.isEmpty()){
					if(rolesInEConcept.containsAll(roles)){
						if(!concepts.isEmpty()){
							if(conceptsInEConcept.containsAll(concepts)){
								Boolean flag = null;
								//TRANSITIVITY:
								if(!transAxioms.isEmpty()){
									for(Variable z: Vx){
										for(Atom a: q.getBody().getAtoms()){
											if(a.getArity() == 2){
												if(a.getTerms().get(0).equals(z) && a.getTerms().get(1).equals(x)){
													// Any binary atom from a Vx variable to x that fails
													// findTMatch makes the whole axiom fail. flag stays
													// null only when no such atom fails.
													if(!findTMatch(a, eCInclusions, conceptsInEConcept, rolesInEConcept, transAxioms, roleInclusions))
														flag = false;
												}
											}
										}
									}
									if(flag==null)
										flag=true;
								} else {
									flag = true;
								}
								//END TRANSITIVITY
								if(flag){
									return true;
								}
							}
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Auxiliary method of "findMatch".
	 * Find a match for an transitivity axiom
	 * 
	 * @param a
	 * 		  query atom that will be analyzed
	 * @param cInclusions
	 * 		  existential axioms present in the ontology
	 * @param conceptsInEConcept
	 * 		  atomic concepts in ontology
	 * @param rolesInEConcept
	 * 		  roles present in the ontology
	 * @param transAxioms
	 * 		  transitivity axioms present in the ontology
	 * @param roleInclusions
	 * 		  role inclusions present in the ontology
	 * @return <code>true</code>
	 * 		   if exists
	 * 		   <code>false</code>
	 * 		   if not exists
	 */
	public boolean findTMatch(Atom a, Set<ConceptInclusion> cInclusions, List<Concept> conceptsInEConcept, List<Role> rolesInEConcept,
									Set<TransitivityAxiom> transAxioms, Set<RoleInclusion> roleInclusions){
		
		AtomicRole role = extractRoleFromQueryAtom(a);
		boolean flag = false;
		for(RoleInclusion rI: roleInclusions){
			if(rI.getRightHandSide().equals(role)){
				flag = true;
				AtomicRole s = (AtomicRole)rI.getLeftHandSide();
				AtomicRole sm = (AtomicRole)s.getInverseRole();
				// The deeper search runs only when the existential's own roles lack s or its
				// inverse.
				if(!rolesInEConcept.contains(s) || !rolesInEConcept.contains(sm)){
					if(!findDeeperTMatch(cInclusions, conceptsInEConcept, rolesInEConcept, s, sm))
						return false;
				}
			}
		}
		// Returns true only when no role inclusion has this role on its right-hand side. Otherwise
		// it returns false even when every deeper match succeeds.
		if(!flag)
			return true;
		else
			return false;
	}
	
	/**
	 * Auxiliary method of "findTMatch"<br>
	 * Go deeper in the find of a match for a transitivity axiom
	 * 
	 * @param cInclusions
	 * 		  concepts inclusions present in the ontology
	 * @param conceptsInEConcept
	 * 		  atomic concepts present in the ontology
	 * @param rolesInEConcept
	 * 		  roles present in the ontology
	 * @param s
	 * 		  atomic role to be found
	 * @param sm
	 * 		  inverse atomic role to be found
	 * @return <code>true</code>
	 * 		   if exists
	 * 		   <code>false</code>
	 * 		   if not exists 
	 */
	public boolean findDeeperTMatch(Set<ConceptInclusion> cInclusions, List<Concept> conceptsInEConcept, 
			List<Role> rolesInEConcept, AtomicRole s, AtomicRole sm){
		
		for(ConceptInclusion cI: cInclusions){
			if(conceptsInEConcept.containsAll(cI.getLeftHandSide().atomicConjunctionConceptsList())){
				// The cast requires existential right-hand sides, as in findMatch.
				Role rolesInCI = ((ExistentialConcept) cI.getRightHandSide()).getRole();
				if(rolesInCI.atomicConjunctionContains(s)){
					if(rolesInCI.atomicConjunctionContains(sm)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Extract a atomic role from a query atom of arity 2
	 * 
	 * @param atom
	 * 		  query atom
	 * @return new atomic role, or <code>null</code> if the atom is not of arity 2
	 */
	public AtomicRole extractRoleFromQueryAtom(Atom atom){
		if(atom.getArity()==2){
			if(atom.getPredicate().substring(atom.getPredicate().length()-1).equals("-"))
				return new AtomicRole(atom.getPredicate().substring(0, atom.getPredicate().length()-1),true);
			else 
				return new AtomicRole(atom.getPredicate(),false);
		}
		else { 
			// Non-binary atoms yield null, so callers pass only arity-2 atoms.
			return null;
		}
	}
	
	/**
	 * Extract a query atom from a atomic role
	 * (an inverse role gets a "-" appended to its predicate)
	 * 
	 * @param role
	 *          atomic role from which we will build the query atom
	 * @return new query atom of arity 2 without terms
	 */
	public Atom extractQueryAtomFromRole(AtomicRole role){
		// This mirrors extractRoleFromQueryAtom: an inverse role gets a trailing "-" on its
		// predicate.
		if(role.isInverse()){
			return new Atom(role.getName()+"-",false,2);
		}
		else{
			return new Atom(role.getName(),false,2);
		}
	}
}

package pellenia;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TransitivityAxiom;
import structures.sparql.Query;
import structures.sparql.UCQ;
import structures.sparql.Variable;

/**
 * Implements the query rewriting method. A normalized ontology is needed.
 *
 */
public class PelleNia {
		  
	/**
	 * It is used to generate fresh variables during query rewriting.
	 */
	private static final String FRESH_VARIABLE_SYMBOL = "U";
	
	/**
	 * Implements the core of the query rewriting method. The method takes 
	 * the input CQ {@code q} and returns a UCQ.
	 * 
	 * In this specific implementation of the algorithm, for each non-distinguished variable, 
	 * a partition of distinguished variables is constructed, so as to 
	 * catch several specialisations of the same candidate.
	 * 
	 * @param q the query to be rewritten
	 * @param t the normalized TBox
	 * @param transAxioms the transitivity axioms
	 * @return UCQ the rewriting of the query
	 * @throws CloneNotSupportedException if a query cannot be cloned
	 */
	public static UCQ rewrite(Query q, TBox t, Set<TransitivityAxiom> transAxioms) 
			throws CloneNotSupportedException {
		UCQ result = new UCQ();
		rewriteFixpoint(q, result, t, transAxioms);
		
		return result;
	}
	
	/**
	 * Adds the rewritings of {@code q} to {@code result} until no new query is produced.
	 * @param q the query to be rewritten
	 * @throws CloneNotSupportedException if a query cannot be cloned
	 */
	private static void rewriteFixpoint(Query q, UCQ result, TBox t, 
			Set<TransitivityAxiom> transAxioms) throws CloneNotSupportedException {
		
		PelleNiaHelper helper = new PelleNiaHelper();
		
		Set<RoleInclusion> roleInclusions = EliminateTransitivity.reflexiveTransitiveClosure(t);
		
		// to generate fresh variables
		int freshVariablesCounter = 1;
		
		Set<Query> newQueries = new HashSet<Query>();
		newQueries.add(q.normalizeVariables());

		/*
		 *  add new queries until a fixpoint is reached 
		 */
		do {
			result.getQueries().addAll(newQueries);
			// new queries of round i (result.queries will hold queries at round i-1)
			Set<Query> lastQueries = newQueries;
			newQueries = new HashSet<Query>();  
			
			/*
			 *  rewrite each query of round i-1
			 */
			for (Query lq : lastQueries) {
				Set<Variable> distinguished = lq.getDistinguishedVariables();
				
				Set<Variable> nonDistinguished = lq.getBodyVariables();
				nonDistinguished.removeAll(distinguished);
				
				/*
				 *  for each non-distinguished variable, try to obtain trans-compatible queries
				 */
				for (Variable x : nonDistinguished) {
					Set<Variable> vars = lq.getBodyVariables();
					vars.remove(x);
					// invert atoms in which x occurs
					Query q1 = helper.invertAtoms(lq, x);
				
					// transitivity path to cover eventual transitivity path applied to x
					Set<Query> newTransQueries = helper.generateTransitivityPath(q1, x, 
							transAxioms, roleInclusions, FRESH_VARIABLE_SYMBOL, freshVariablesCounter);
				
					// for each query (and all the intermediate steps) the rewriting routine is invoked
					for (Query tQ : newTransQueries) {
						// occurrences of x can vary
						Set<Variable> occWithX = helper.occurWithVariable(tQ, x);
					
						// getting all the possibly partitions of distinguished variables in connection with x
						Set<PartitionOfVariables> partitions = helper.createPartitions(occWithX, distinguished, x); 
					
						for (PartitionOfVariables part : partitions) {
							Set<Variable> Vx = part.getFirst();
							Set<Variable> Vp = part.getSecond();
						
							// getting all the existential inclusions of the ontology
							Set<ConceptInclusion> eCInclusions = helper.getExistentialAxioms(t);
						
							for (ConceptInclusion cInc : eCInclusions) {
								if (helper.findMatch(tQ, x, Collections.singleton(cInc), Vx, Vp, transAxioms, roleInclusions)) {
									// 1) eliminating atoms with variables in Vx
									// 2) renaming variables
									// 3) adding concept atoms A(x)
								
									Query newQ = (Query)tQ.clone();
								
									helper.dropAtomsWithVarInSet(newQ, Vx);
								
									newQ = helper.renameVariables(newQ, Vp, x);
								
									helper.addAtomicPredicates(newQ, 
											cInc.getLeftHandSide().atomicConjunctionConceptsList(), x);
								
									// adding the new query q' to the queries of this round
									newQueries.add(newQ.normalizeVariables());							
								} 
							}
						}
					}
				}
			}
		} while (!result.getQueries().containsAll(newQueries));
	}
}

package pellenia;

import exceptions.CompletionRulesException;
import exceptions.NormalizationException;
import exceptions.OntologyParsingException;

import java.util.Set;

import structures.datalog.Program;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TransitivityAxiom;
import structures.sparql.Query;

/**
 * Rewrites a Horn-SHIQ TBox and the queries over it into Datalog programs.
 * The TBox is prepared once: normalized, freed of its transitivity axioms and saturated.
 *
 */
public class HShiqPelleNia {

	/**
	 * The normalized and saturated TBox, without transitivity axioms.
	 */
	private TBox preparedTBox;

	/**
	 * The transitivity axioms of the TBox.
	 */
	private Set<TransitivityAxiom> transitivityAxioms;

	/**
	 * Prepares the TBox for the rewriting.
	 * 
	 * @param tbox a Horn-SHIQ TBox
	 * @throws CloneNotSupportedException if an axiom cannot be cloned
	 * @throws IllegalArgumentException if the TBox is not Horn-SHIQ
	 */
	public HShiqPelleNia(TBox tbox) throws CloneNotSupportedException {
		TBox normalized;
		try {
			normalized = Normalization.normalize(tbox);
		} catch (NormalizationException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		Pair pair = EliminateTransitivity.eliminateTransitivity(normalized);
		this.transitivityAxioms = pair.transAxioms;
		this.preparedTBox = Saturation.saturate(pair.tbox);
	}

	/**
	 * Returns the completion rules of the prepared TBox.
	 * 
	 * @param tbox the TBox as it was loaded
	 * @return the TBox program
	 */
	public Program pelleNiaTBoxOnly(TBox tbox) {
		try {
			return new CompletionRules().generateCompletionRules(preparedTBox, transitivityAxioms);
		} catch (OntologyParsingException | CompletionRulesException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the rewriting of a query over the prepared TBox.
	 * 
	 * @param q the query
	 * @return the union of conjunctive queries, as a Datalog program
	 */
	public Program pelleNiaSingleQueryOnly(Query q) {
		try {
			return PelleNia.rewrite(q, preparedTBox, transitivityAxioms).toDatalog();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}

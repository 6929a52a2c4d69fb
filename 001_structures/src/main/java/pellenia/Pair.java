/*
 * Groups a TBox with a set of transitivity axioms in one package-private holder.
 */
package pellenia;

import java.util.Set;

import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TransitivityAxiom;

class Pair {
	TBox tbox;
	Set<TransitivityAxiom> transAxioms;
}

package parser.ontology.tbox;

import java.util.Set;
import java.util.TreeSet;

import pellenia.EliminateTransitivity;

import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.Datatype;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.UniversalConcept;

/**
 * Propagates the datatypes of the data properties down the property hierarchy, 
 * and writes them as DLV directives.
 */
public class DatatypePropagator {

	private static final String DIRECTIVE = "#datatype";

	/**
	 * Generates one directive per data property and datatype: the datatype of the 
	 * range axiom of the property, or of one of its super properties.
	 *
	 * @param tbox the TBox, as it was loaded
	 * @return the directives, one a line, sorted; empty if no data property has a range
	 */
	public String generateDatatypeDirectives(TBox tbox) {
		Set<RoleInclusion> closure = EliminateTransitivity.reflexiveTransitiveClosure(tbox);
		Set<String> directives = new TreeSet<String>();
		for (ConceptInclusion cI : tbox.getConceptInclusions()) {
			if (!(cI.getRightHandSide() instanceof UniversalConcept))
				continue;
			UniversalConcept range = (UniversalConcept) cI.getRightHandSide();
			if (!(range.getRestriction() instanceof Datatype))
				continue;
			// TOP SubClassOf FOR ALL P.<Datatype>: every Q with Q SubPropertyOf* P has it too
			for (RoleInclusion rI : closure)
				if (rI.getRightHandSide().equals(range.getRole()))
					directives.add(DIRECTIVE + "(<" + ((AtomicRole) rI.getLeftHandSide()).getName() + ">, " 
							+ range.getRestriction() + ").");
		}
		return String.join("\n", directives);
	}
}

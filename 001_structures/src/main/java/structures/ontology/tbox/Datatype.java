package structures.ontology.tbox;

import java.util.LinkedList;
import java.util.List;

/**
 * The range of a data property, such as xsd:integer. It restricts a role as a
 * concept does, but it is not a concept.
 */
public class Datatype implements QualifiedRestriction {
	private String name;

	public Datatype(String name) {
		this.name = name;
	}

	@Override
	public boolean occursIn(AtomicConcept concept) {
		return false;
	}

	@Override
	public boolean isAtomicConjunction() {
		return false;
	}

	@Override
	public List<Concept> atomicConjunctionConceptsList() {
		return new LinkedList<Concept>();
	}

	@Override
	public boolean isAtomicOrBooleanConcept() {
		return false;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Datatype)
			return name.equals(((Datatype) obj).name);
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new Datatype(name);
	}

	@Override
	public String toString() {
		return name;
	}
}

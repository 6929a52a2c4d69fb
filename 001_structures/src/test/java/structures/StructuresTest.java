/*
 * Checks the equality, hash code and ordering contracts of the datalog, SPARQL and ontology
 * structure classes, and checks that occursIn searches nested concepts. The static helpers build
 * atoms of variables, bodies, one-variable query atoms and role conjunctions, so each assertion
 * fits on one line. assertOrdered checks that two distinct values compare consistently in both
 * directions. The two tests share no state.
 */
package structures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import structures.datalog.Atom;
import structures.datalog.Body;
import structures.datalog.Head;
import structures.datalog.NegatedAtom;
import structures.datalog.Rule;
import structures.datalog.Variable;
import structures.ontology.tbox.AndConcept;
import structures.ontology.tbox.AndRole;
import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.OrConcept;
import structures.ontology.tbox.Role;

class StructuresTest {

	/**
	 * Passes the variable count as the second constructor argument, then adds one Variable per
	 * name in order, so repeated names give repeated terms.
	 */
	static Atom atom(String predicate, String... variables) {
		Atom result = new Atom(predicate, variables.length);
		for (String variable : variables)
			result.addTerm(new Variable(variable));
		return result;
	}

	static Body body(Atom... atoms) {
		Body result = new Body();
		for (Atom a : atoms)
			result.addAtom(a);
		return result;
	}

	static structures.sparql.Atom queryAtom(String predicate, String variable) {
		structures.sparql.Atom result = new structures.sparql.Atom(predicate, false, 1);
		result.addTerm(new structures.sparql.Variable(variable));
		return result;
	}

	static AndRole and(Role... roles) {
		AndRole result = new AndRole();
		// List.of throws on a null role and gives an unmodifiable conjunct list.
		result.setConjuncts(List.of(roles));
		return result;
	}

	/** Both orders of the pair have opposite signs, and neither is 0. */
	static <T extends Comparable<T>> void assertOrdered(T first, T second) {
		// Only signs are compared: if first.compareTo(second) is -1, any positive result the other
		// way passes, and 0 in either direction fails.
		assertNotEquals(0, first.compareTo(second));
		assertEquals(-Integer.signum(first.compareTo(second)), Integer.signum(second.compareTo(first)));
	}

	@Test
	void equalObjectsHashAlikeAndDistinctOnesAreOrderedBothWays() {
		assertNotEquals(atom("R", "X", "Y"), atom("R", "X", "X"));
		assertNotEquals(queryAtom("A", "X"), queryAtom("B", "X"));

		// These bodies hold the same atoms in swapped order, so equality and hash code must ignore
		// atom order.
		Body ab = body(atom("A", "X"), atom("B", "X")), ba = body(atom("B", "X"), atom("A", "X"));
		assertEquals(ab, ba);
		assertEquals(ab.hashCode(), ba.hashCode());
		Body negated = body(atom("A", "X"), atom("B", "X"));
		// One negated atom must break equality, and this is checked both ways because equals must
		// be symmetric.
		negated.addNegatedAtom(new NegatedAtom(atom("C", "X")));
		assertNotEquals(ab, negated);
		assertNotEquals(negated, ab);

		OrConcept abc = new OrConcept(), bac = new OrConcept();
		abc.setDisjuncts(List.of(new AtomicConcept("A"), new AtomicConcept("B"), new AtomicConcept("C")));
		bac.setDisjuncts(List.of(new AtomicConcept("B"), new AtomicConcept("A"), new AtomicConcept("C")));
		assertEquals(abc.hashCode(), bac.hashCode());

		Head head = new Head();
		head.setAtom(atom("H", "X"));
		assertOrdered(new Rule(head, body(atom("A", "X"))), new Rule(head, body(atom("B", "X"))));
		AtomicConcept a = new AtomicConcept("A"), b = new AtomicConcept("B"), c = new AtomicConcept("C");
		assertOrdered(new ConceptInclusion(a, b), new ConceptInclusion(a, c));
		assertOrdered(new ConceptInclusion(a, b), new ConceptInclusion(b, c));

		AtomicRole r = new AtomicRole("R", false), s = new AtomicRole("S", false);
		// A role and its inverse must compare as unequal, or the TreeSet would keep only one of
		// them and have size 1.
		assertEquals(2, new TreeSet<Role>(Set.of(r, r.getInverseRole())).size());
		assertOrdered(and(r, s), and(r, s.getInverseRole()));
		assertOrdered(r, and(r, s));
		// compareTo ignores conjunct order, so R and S in either order compare as 0.
		assertEquals(0, and(r, s).compareTo(and(s, r)));
	}

	@Test
	void occurrencesAreFoundInsideNestedConcepts() {
		AtomicRole r = new AtomicRole("R", false);
		AtomicConcept b = new AtomicConcept("B");
		AndConcept and = new AndConcept();
		// B and R appear only inside the existential concept, so occursIn must look into nested
		// concepts.
		and.setConjuncts(List.of(new AtomicConcept("A"), new ExistentialConcept(r, b)));
		OrConcept or = new OrConcept();
		or.setDisjuncts(List.of(new AtomicConcept("A"), new ExistentialConcept(r, b)));
		assertTrue(and.occursIn(b) && and.occursIn(r));
		assertTrue(or.occursIn(b) && or.occursIn(r));
	}
}

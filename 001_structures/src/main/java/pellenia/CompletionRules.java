/*
 * Translates a normalised TBox into Datalog rules. generateCompletionRules checks each concept and
 * role inclusion against the normal form and throws OntologyParsingException on any mismatch. It
 * then dispatches by right-hand side. Atomic, universal, at-most and bottom inclusions give at
 * most one rule each, while each existential inclusion is paired with every at-most inclusion.
 * Transitivity arrives as a separate set and gives one chain rule per axiom. Atoms are built by
 * small helpers over fixed variable names, and inverse roles are handled by swapping their
 * arguments.
 */
package pellenia;

import exceptions.CompletionRulesException;
import exceptions.OntologyParsingException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import structures.datalog.Atom;
import structures.datalog.Body;
import structures.datalog.Head;
import structures.datalog.Inequality;
import structures.datalog.Program;
import structures.datalog.Rule;
import structures.datalog.Term;
import structures.datalog.Variable;
import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.BottomConcept;
import structures.ontology.tbox.Concept;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.MaxCardinalityConcept;
import structures.ontology.tbox.QualifiedRestriction;
import structures.ontology.tbox.Role;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TopConcept;
import structures.ontology.tbox.TransitivityAxiom;
import structures.ontology.tbox.UniversalConcept;

public class CompletionRules {

	/**
	 * Each inclusion's left-hand side is written over X; Y is a role successor, and Z is the third
	 * point of a transitivity chain.
	 */
	private static final String FIRST_VARIABLE = "X";
	private static final String SECOND_VARIABLE = "Y";
	private static final String THIRD_VARIABLE = "Z";

	public Program generateCompletionRules(TBox tbox, Set<TransitivityAxiom> transAxiom)
			throws OntologyParsingException, CompletionRulesException {

		// Transitivity is taken only from the transAxiom argument; a TBox holding its own
		// transitivity axioms is refused.
		if (!tbox.getTransitivityAxioms().isEmpty())
			throw new OntologyParsingException("Transitivity axioms are not supported");

		Program program = new Program();
		for (Iterator<ConceptInclusion> iterator = tbox.getConceptInclusions().iterator(); iterator.hasNext();) {
			ConceptInclusion cI = iterator.next();
			if (!checkNormalCIForm(cI))
				throw new OntologyParsingException("Excepted ontology in normal form");

			// Translation gives null for shapes it has no pattern for, and such inclusions add no
			// rule.
			Rule concIncRule = null;
			if (cI.getRightHandSide() instanceof AtomicConcept || cI.getRightHandSide() instanceof UniversalConcept
					|| cI.getRightHandSide() instanceof MaxCardinalityConcept || cI.getRightHandSide() instanceof BottomConcept) {
				concIncRule = translateConceptInclusion(cI);
				if (concIncRule != null)
					program.addRule(concIncRule);

			} else if (cI.getRightHandSide() instanceof ExistentialConcept) {
				// An existential inclusion yields rules only together with at-most inclusions, so
				// with none in the TBox it adds nothing. Pairs that do not match return an empty
				// set.
				for (Iterator<ConceptInclusion> iterator2 = tbox.getConceptInclusions().iterator(); iterator2
						.hasNext();) {
					ConceptInclusion cI2 = iterator2.next();
					if (cI2.getRightHandSide() instanceof MaxCardinalityConcept)
						program.getRules().addAll(translateConceptInclusionWithCardinaliyRestriction(cI, cI2));
				}
			} else
				throw new OntologyParsingException("Excepted ontology in normal form");

		}
		for (Iterator<RoleInclusion> iterator = tbox.getRoleInclusions().iterator(); iterator.hasNext();) {
			RoleInclusion rI = iterator.next();
			if (!checkNormalRIForm(rI))
				throw new OntologyParsingException("Excepted ontology in normal form");
			// Null when the right-hand role is not atomic, since checkNormalRIForm checks only the
			// left side.
			Rule roleIncRule = translateRoleInclusion(rI);
			if (roleIncRule != null)
				program.addRule(roleIncRule);
		}
		program.getRules().addAll(createTransitivityRules(transAxiom));
		return program;
	}

	/**
	 * Head and body are created first and filled per case. The first matching branch returns the
	 * rule, and null means no case applied.
	 */
	private Rule translateConceptInclusion(ConceptInclusion cInclusion) throws CompletionRulesException {
		Rule rule = new Rule();
		Head head = new Head();
		Body body = new Body();
		rule.setHead(head);
		rule.setBody(body);
		List<Atom> bodyAtoms = new LinkedList<Atom>();
		body.setAtoms(bodyAtoms);
		Concept left = cInclusion.getLeftHandSide();
		Concept right = cInclusion.getRightHandSide();

		// A ⊑ forall(R.B)
		if (left.isAtomicOrBooleanConcept() && (right instanceof UniversalConcept)
				&& (((UniversalConcept) right).getRestriction() instanceof AtomicConcept)) {
			// For A ⊑ ∀R.B the rule is R(X,Y), A(X) → B(Y). The role atom and head are added only
			// for an atomic role, and a left side that is neither atomic nor bottom adds no class
			// atom.
			UniversalConcept u = (UniversalConcept) right;

			if ((u.getRestriction() instanceof AtomicConcept) && (u.getRole() instanceof AtomicRole)) {
				AtomicConcept rConcept = (AtomicConcept) u.getRestriction();
				AtomicRole rRole = (AtomicRole) u.getRole();
				bodyAtoms.add(this.atomicRoleToAtom(rRole, FIRST_VARIABLE, SECOND_VARIABLE));
				head.setAtom(this.atomicConceptToAtom(rConcept, SECOND_VARIABLE));
			}

			if (left instanceof AtomicConcept) {
				AtomicConcept aConcept = (AtomicConcept) left;
				bodyAtoms.add(this.atomicConceptToAtom(aConcept, FIRST_VARIABLE));
			} else if (left instanceof BottomConcept) {
				bodyAtoms.add(this.bottomAtom(FIRST_VARIABLE));
			}
			return rule;
		}
		// A1 and ... and An ⊑ B, or ⊑ BOTTOM
		else if (left.isAtomicConjunction() && (right instanceof AtomicConcept || right instanceof BottomConcept)) {
			// Every conjunct is read at X, so A1 ⊓ A2 ⊑ B gives A1(X), A2(X) → B(X); top and
			// bottom conjuncts become the special top and bottom predicates.
			for (Iterator<Concept> iterator = left.atomicConjunctionConceptsList().iterator(); iterator.hasNext();) {
				Concept a = iterator.next();
				if (a instanceof AtomicConcept) {
					AtomicConcept conjunct = (AtomicConcept) a;
					bodyAtoms.add(this.atomicConceptToAtom(conjunct, FIRST_VARIABLE));
				} else if (a instanceof BottomConcept) {
					bodyAtoms.add(this.bottomAtom(FIRST_VARIABLE));
				} else if (a instanceof TopConcept) {
					bodyAtoms.add(this.topAtom(FIRST_VARIABLE));
				}
			}
			if (right instanceof BottomConcept)
				head.setAtom(this.bottomAtom(FIRST_VARIABLE));
			else
				head.setAtom(this.atomicConceptToAtom((AtomicConcept) right, FIRST_VARIABLE));

			return rule;
		}
		// A ⊑ AtMost(1, R.B), or TOP ⊑ AtMost(1, R.B)
		else if ((left instanceof AtomicConcept || left instanceof TopConcept) && right instanceof MaxCardinalityConcept) {
			// Two distinct R-successors in B form a clash. A ⊑ ≤1 R.B gives A(X), R(X,Y1),
			// R(X,Y2), B(Y1), B(Y2), Y1 ≠ Y2 → bottom(X), and a top left side leaves out A(X).
			MaxCardinalityConcept mCConcept = (MaxCardinalityConcept) right;
			if (left instanceof AtomicConcept)
				bodyAtoms.add(this.atomicConceptToAtom((AtomicConcept) left, FIRST_VARIABLE));
			head.setAtom(this.bottomAtom(FIRST_VARIABLE));

			if (mCConcept.getRestriction().isAtomicOrBooleanConcept() && mCConcept.getRole() instanceof AtomicRole) {
				QualifiedRestriction restriction = mCConcept.getRestriction();
				AtomicRole cRole = (AtomicRole) mCConcept.getRole();
				bodyAtoms.add(this.atomicRoleToAtom(cRole, FIRST_VARIABLE, "Y1"));
				bodyAtoms.add(this.atomicRoleToAtom(cRole, FIRST_VARIABLE, "Y2"));
				// If the restriction is not atomic, only the two role atoms and the inequality
				// stay in the body.
				if (restriction instanceof AtomicConcept) {
					AtomicConcept cConcept = (AtomicConcept) restriction;
					bodyAtoms.add(this.atomicConceptToAtom(cConcept, "Y1"));
					bodyAtoms.add(this.atomicConceptToAtom(cConcept, "Y2"));
				}
				Inequality ineq = new Inequality(new Variable("Y1"), new Variable("Y2"));
				body.addInequality(ineq);
				return rule;
			}
		}
		return null;

	}
	
	/**
	 * Pairs A1 ⊓ … ⊓ An ⊑ ∃R.C with B ⊑ ≤1 R.C and gives one rule per head atom of the
	 * existential, all sharing one Body instance. For example, A ⊑ ∃R.C with B ⊑ ≤1 R.C gives a
	 * body B(X), A(X), R(X,Y), C(Y) and heads R(X,Y) and C(Y).
	 */
	private Set<Rule> translateConceptInclusionWithCardinaliyRestriction(ConceptInclusion cInclusion,
			ConceptInclusion cRestriction) throws CompletionRulesException {
		Set<Rule> result = new HashSet<Rule>();
		Body body = new Body();
		List<Atom> bodyAtoms = new LinkedList<Atom>();
		body.setAtoms(bodyAtoms);
		// A1 and ... and An ⊑ exists(R.C)
		if (cInclusion.getLeftHandSide().isAtomicConjunction()
				&& (cInclusion.getRightHandSide() instanceof ExistentialConcept)
				&& (cRestriction.getLeftHandSide() instanceof AtomicConcept)
				&& (cRestriction.getRightHandSide() instanceof MaxCardinalityConcept)) {

			MaxCardinalityConcept mConcept = (MaxCardinalityConcept) cRestriction.getRightHandSide();
			List<Concept> aConcepts = cInclusion.getLeftHandSide().atomicConjunctionConceptsList();
			ExistentialConcept eConcept = (ExistentialConcept) cInclusion.getRightHandSide();
			if (eConcept.getRestriction().isAtomicConjunction() && eConcept.getRole().isAtomicConjunction()
					&& (mConcept.getCardinality() == 1)) {
				List<Concept> concepts = eConcept.getRestriction().atomicConjunctionConceptsList();
				List<Role> roles = eConcept.getRole().atomicConjunctionRolesList();
				// Matching is by containment: the at-most role must be among the existential's
				// role conjuncts and its filler among the restriction conjuncts; otherwise the
				// empty set is returned.
				if (roles.contains(mConcept.getRole()) && concepts.contains(mConcept.getRestriction())) {
					bodyAtoms.add(this.atomicConceptToAtom((AtomicConcept) cRestriction.getLeftHandSide(), FIRST_VARIABLE));
					for (Concept aConcept : aConcepts) {
						AtomicConcept conjunct = (AtomicConcept) aConcept;
						bodyAtoms.add(this.atomicConceptToAtom(conjunct, FIRST_VARIABLE));
					}
					bodyAtoms.add(this.atomicRoleToAtom((AtomicRole) mConcept.getRole(), FIRST_VARIABLE,
							SECOND_VARIABLE));
					bodyAtoms
							.add(this.atomicConceptToAtom((AtomicConcept) mConcept.getRestriction(), SECOND_VARIABLE));
					for (Atom headAtom : this.createHeadAtoms(cInclusion)) {

						Head head = new Head();
						head.setAtom(headAtom);
						Rule rule = new Rule();
						rule.setBody(body);
						rule.setHead(head);
						result.add(rule);
					}
					return result;
				}
			}
		}
		return result;
	}

	private Rule translateRoleInclusion(RoleInclusion rInclusion) {
		Rule rule = new Rule();
		Head head = new Head();
		Body body = new Body();
		rule.setHead(head);
		rule.setBody(body);
		List<Atom> bodyAtoms = new LinkedList<Atom>();
		body.setAtoms(bodyAtoms);
		Role left = rInclusion.getLeftHandSide();
		Role right = rInclusion.getRightHandSide();
		// R ⊑ S gives R(X,Y) → S(X,Y), and inverse roles are handled by atomicRoleToAtom's
		// argument swap.
		if (left instanceof AtomicRole && right instanceof AtomicRole) {
			AtomicRole lRole = (AtomicRole) left;
			AtomicRole rRole = (AtomicRole) right;
			head.setAtom(this.atomicRoleToAtom(rRole, FIRST_VARIABLE, SECOND_VARIABLE));
			bodyAtoms.add(this.atomicRoleToAtom(lRole, FIRST_VARIABLE, SECOND_VARIABLE));
			return rule;
		}
		return null;
	}

	private boolean checkNormalCIForm(ConceptInclusion conceptInclusion) {
		Concept left = conceptInclusion.getLeftHandSide();
		Concept right = conceptInclusion.getRightHandSide();
		// Normal form requires a conjunction on the left and one of five kinds on the right; an
		// at-most cardinality above 1 fails, while 0 and 1 pass.
		if (!left.isAtomicConjunction())
			return false;
		if (!((right instanceof BottomConcept) || (right instanceof AtomicConcept)
				|| (right instanceof ExistentialConcept) || (right instanceof UniversalConcept)
				|| (right instanceof MaxCardinalityConcept)))
			return false;
		if ((right instanceof MaxCardinalityConcept) && (((MaxCardinalityConcept) right).getCardinality() > 1))
			return false;
		return true;
	}

	/**
	 * Only the left role is checked, so a non-atomic right role passes here.
	 */
	private boolean checkNormalRIForm(RoleInclusion roleInclusion) {
		Role left = roleInclusion.getLeftHandSide();

		if (!(left instanceof AtomicRole)) {
			return false;
		}
		return true;
	}

	/**
	 * Gives a unary atom named by the concept's string form over the given variable name.
	 */
	private Atom atomicConceptToAtom(AtomicConcept ac, String varName) {
		Atom atom = new Atom();
		Variable xVar = new Variable();
		xVar.setName(varName);
		atom.setArity(1);
		atom.setPredicateName(ac.toString());
		List<Term> terms = new ArrayList<Term>();
		terms.add(xVar);
		atom.setTerms(terms);
		return atom;
	}

	private Atom atomicRoleToAtom(AtomicRole ar, String varName1, String varName2) {
		Atom atom = new Atom();
		Variable xVar1 = new Variable();
		xVar1.setName(varName1);
		Variable xVar2 = new Variable();
		xVar2.setName(varName2);
		atom.setArity(2);

		// The last character of an inverse role's string form is dropped to reach the base
		// predicate name, and the arguments are swapped, so the inverse of R over (X,Y) gives
		// R(Y,X).
		String roleName = ar.isInverse() ? ar.toString().substring(0, ar.toString().length() - 1) : ar.toString();
		atom.setPredicateName(roleName);
		List<Term> terms = new ArrayList<Term>();
		if (!ar.isInverse()) {
			terms.add(xVar1);
			terms.add(xVar2);
		} else {
			terms.add(xVar2);
			terms.add(xVar1);
		}
		atom.setTerms(terms);
		return atom;
	}

	private Atom bottomAtom(String varName) {
		Atom atom = new Atom();
		atom.setArity(1);
		atom.setPredicateName(Atom.BOTTOM_PREDICATE);
		Variable var = new Variable();
		var.setName(varName);
		atom.addTerm(var);
		return atom;
	}

	/**
	 * Reuses bottomAtom's unary shape and changes only the predicate name.
	 */
	private Atom topAtom(String varName) {
		Atom atom = this.bottomAtom(varName);
		atom.setPredicateName(Atom.TOP_PREDICATE);
		return atom;
	}

	/**
	 * Each axiom gives R(X,Y), R(Y,Z) → R(X,Z).
	 */
	private Set<Rule> createTransitivityRules(Set<TransitivityAxiom> set) {
		Set<Rule> rules = new HashSet<Rule>();
		for (TransitivityAxiom t : set) {
			AtomicRole role = t.getRole();

			Head head = new Head();
			head.setAtom(atomicRoleToAtom(role, FIRST_VARIABLE, THIRD_VARIABLE));

			Body body = new Body();
			body.addAtom(atomicRoleToAtom(role, FIRST_VARIABLE, SECOND_VARIABLE));
			body.addAtom(atomicRoleToAtom(role, SECOND_VARIABLE, THIRD_VARIABLE));

			Rule rule = new Rule(head, body);
			rules.add(rule);
		}
		return rules;
	}

	/**
	 * ∃(R1 ⊓ R2).(C1 ⊓ C2) gives R1(X,Y), R2(X,Y), C1(Y), C2(Y), with each conjunct cast to an
	 * atomic role or concept. Any right side that is not existential throws
	 * CompletionRulesException.
	 */
	private Set<Atom> createHeadAtoms(ConceptInclusion cInclusion) throws CompletionRulesException {
		Set<Atom> result = new HashSet<Atom>();
		if (cInclusion.getRightHandSide() instanceof ExistentialConcept) {
			ExistentialConcept concept = (ExistentialConcept) cInclusion.getRightHandSide();
			Role eRole = concept.getRole();
			QualifiedRestriction eRestriction = concept.getRestriction();

			for (Role eR : eRole.atomicConjunctionRolesList()) 
				result.add(atomicRoleToAtom((AtomicRole) eR, FIRST_VARIABLE, SECOND_VARIABLE));

			for (Concept eC : eRestriction.atomicConjunctionConceptsList()) 
				result.add(atomicConceptToAtom((AtomicConcept) eC, SECOND_VARIABLE));

			return result;
		} else {
			throw new CompletionRulesException("Expected existential concept");
		}
	}
}

package pellenia;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.Concept;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.MaxCardinalityConcept;
import structures.ontology.tbox.MinCardinalityConcept;
import structures.ontology.tbox.Role;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TransitivityAxiom;
import structures.ontology.tbox.UniversalConcept;

/**
 * Eliminates the transitivity axioms of a normalized TBox, and computes the
 * role hierarchy that the rewriting relies on.
 *
 */
public class EliminateTransitivity {
	/**
	 * Prefix for the fresh concepts that propagate a universal restriction along a transitive role.
	 */
	public static final String PREFIX_FRESH_TRANS = "TRANS";

	/**
	 * Computes the reflexive-transitive closure of the role inclusions of a TBox: 
	 * every pair R &#8849;* S over its atomic roles and their inverses.
	 * 
	 * @param t the TBox
	 * @return the role inclusions R &#8849; S such that R &#8849;* S
	 */
	public static Set<RoleInclusion> reflexiveTransitiveClosure(TBox t) {
		// the roles that occur in the TBox, and the direct super roles of each role
		Set<Role> roles = new HashSet<Role>();
		Map<Role, Set<Role>> superRoles = new HashMap<Role, Set<Role>>();

		for (RoleInclusion rI : t.getRoleInclusions()) {
			AtomicRole left = (AtomicRole) rI.getLeftHandSide();
			AtomicRole right = (AtomicRole) rI.getRightHandSide();
			superRoles.computeIfAbsent(left, r -> new HashSet<Role>()).add(right);
			// R ⊑ S gives inv(R) ⊑ inv(S)
			superRoles.computeIfAbsent(left.getInverseRole(), r -> new HashSet<Role>()).add(right.getInverseRole());
			roles.add(left);
			roles.add(right);
		}
		for (TransitivityAxiom tA : t.getTransitivityAxioms())
			roles.add(tA.getRole());
		for (Concept c : Normalization.allConceptExpressions(t)) {
			Role role = null;
			if (c instanceof ExistentialConcept)
				role = ((ExistentialConcept) c).getRole();
			else if (c instanceof UniversalConcept)
				role = ((UniversalConcept) c).getRole();
			else if (c instanceof MinCardinalityConcept)
				role = ((MinCardinalityConcept) c).getRole();
			else if (c instanceof MaxCardinalityConcept)
				role = ((MaxCardinalityConcept) c).getRole();
			if (role != null)
				roles.addAll(role.atomicConjunctionRolesList());
		}

		// R ⊑* S for every S reachable from R or its inverse, R itself included
		Set<RoleInclusion> result = new HashSet<RoleInclusion>();
		for (Role role : roles) {
			for (Role r : new Role[] { role, ((AtomicRole) role).getInverseRole() }) {
				Set<Role> reached = new HashSet<Role>();
				Deque<Role> toVisit = new ArrayDeque<Role>();
				toVisit.add(r);
				while (!toVisit.isEmpty()) {
					Role s = toVisit.poll();
					if (reached.add(s)) {
						result.add(new RoleInclusion(r, s));
						toVisit.addAll(superRoles.getOrDefault(s, Collections.<Role>emptySet()));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Eliminates the transitivity axioms of a normalized TBox: for every transitive role R (and its 
	 * inverse), every S with R &#8849;* S and every axiom A &#8849; &#8704;S.B, it adds 
	 * A &#8849; &#8704;R.B', B' &#8849; &#8704;R.B' and B' &#8849; B, with a fresh atomic concept B'.
	 * 
	 * @param t the normalized TBox
	 * @return the TBox without transitivity axioms, and the transitivity axioms of {@code t}
	 */
	public static Pair eliminateTransitivity(TBox t) {
		Set<RoleInclusion> closure = reflexiveTransitiveClosure(t);
		Set<ConceptInclusion> inclusions = new HashSet<ConceptInclusion>(t.getConceptInclusions());

		for (TransitivityAxiom tA : t.getTransitivityAxioms()) {
			AtomicRole transitive = tA.getRole();
			for (Role r : new Role[] { transitive, transitive.getInverseRole() }) {
				for (RoleInclusion rI : closure) {
					if (!rI.getLeftHandSide().equals(r))
						continue;
					for (ConceptInclusion cI : t.getConceptInclusions()) {
						if (!(cI.getRightHandSide() instanceof UniversalConcept))
							continue;
						UniversalConcept u = (UniversalConcept) cI.getRightHandSide();
						if (!u.getRole().equals(rI.getRightHandSide()) || !(u.getRestriction() instanceof AtomicConcept))
							continue;
						AtomicConcept fresh = new AtomicConcept(PREFIX_FRESH_TRANS + "_" + r + "_" + u.getRestriction());
						inclusions.add(new ConceptInclusion(cI.getLeftHandSide(), new UniversalConcept(r, fresh)));
						inclusions.add(new ConceptInclusion(fresh, new UniversalConcept(r, fresh)));
						inclusions.add(new ConceptInclusion(fresh, (AtomicConcept) u.getRestriction()));
					}
				}
			}
		}

		Pair result = new Pair();
		result.tbox = new TBox();
		result.tbox.setConceptInclusions(inclusions);
		result.tbox.setRoleInclusions(t.getRoleInclusions());
		result.transAxioms = t.getTransitivityAxioms();
		return result;
	}
}

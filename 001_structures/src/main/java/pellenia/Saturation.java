package pellenia;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import structures.ontology.tbox.AndConcept;
import structures.ontology.tbox.AndRole;
import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.BottomConcept;
import structures.ontology.tbox.Concept;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.MaxCardinalityConcept;
import structures.ontology.tbox.Role;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.UniversalConcept;

/**
 * Saturation rules over a TBox. Each rule method takes its premises in a fixed order and returns
 * the derived inclusion, or null when the premises do not match or the result would be X <= X.
 * Rule 5 returns a list instead, which is empty rather than null. The rule methods keep no state,
 * so a fresh instance per call is enough.
 */
public class Saturation {

    private static final Logger logger = Logger.getLogger(Saturation.class);

    static {
        // This runs once, when the class loads. It attaches a console appender to the root logger,
        // so it affects output from every log4j logger in the process, not only this one.
        BasicConfigurator.configure();
        // Keeps the per-premise debug lines of every rule quiet. Setting this to DEBUG prints each
        // pair or triple tried, which grows with the cube of the number of inclusions.
        logger.setLevel(Level.OFF);
    }

    /**
     * Saturates the TBox by applying the rules until no new concept inclusion is derived.
     *
     * @param t TBox to be saturated
     * @return the given TBox, saturated
     */
    public static TBox saturate(TBox t) throws CloneNotSupportedException {
        // Rules 2, 3 and 5 declare CloneNotSupportedException, so it passes through here.
        Set<ConceptInclusion> newInclusions;

        // Repeats until a full round derives nothing, or until addAll reports that the TBox did
        // not change. Without the addAll check, a round that only re-derives existing inclusions
        // would loop forever.
        do {
            // A new set each round. Derivations are gathered apart from the TBox because adding to
            // the collection while it is being iterated would break the iteration. Within a round,
            // equal derivations collapse into one entry.
            newInclusions = new HashSet<>();

            // every inclusion is tried as first premise: a new inclusion can be the second premise of an older one
            for (ConceptInclusion cI1 : t.getConceptInclusions()) {
                ConceptInclusion newCI;
                // Applied to every inclusion. ruleBottom itself checks for an existential
                // right-hand side.
                newCI = new Saturation().ruleBottom(cI1);
                if (newCI != null) newInclusions.add(newCI);

                // Rules 1 to 6 all need an existential as first premise, so other inclusions are
                // only tried against the bottom rule.
                if (cI1.getRightHandSide() instanceof ExistentialConcept) {
                    for (ConceptInclusion cI2 : t.getConceptInclusions()) {
                        // An inclusion is never paired with itself.
                        if (!cI2.equals(cI1)) {
                            ConceptInclusion newFromCIRule = new Saturation().ruleConceptInclusion(cI1, cI2); //rule 1.
                            if (newFromCIRule != null) newInclusions.add(newFromCIRule);

                            if (cI2.getRightHandSide() instanceof UniversalConcept) {
                                ConceptInclusion newFromFARule = new Saturation().ruleForAll(cI1, cI2); //rule 2.
                                if (newFromFARule != null) newInclusions.add(newFromFARule);
                                ConceptInclusion newFromFAIRule = new Saturation().ruleForAllInverse(cI1, cI2); //rule 3.
                                if (newFromFAIRule != null) newInclusions.add(newFromFAIRule);
                            }

                            if (cI2.getRightHandSide() instanceof ExistentialConcept) {
                                for (ConceptInclusion cI3 : t.getConceptInclusions()) {
                                    // The third premise must carry the max-cardinality restriction
                                    // and must differ from both existentials.
                                    if (!cI3.equals(cI1) && !cI3.equals(cI2) && cI3.getRightHandSide() instanceof MaxCardinalityConcept) {
                                        // Argument order matters here: the max-cardinality axiom
                                        // cI3 goes in the middle and the second existential cI2
                                        // goes last, matching the rule signatures.
                                        ConceptInclusion newFromMCRule = new Saturation().ruleMaxCardinality(cI1, cI3, cI2); //rule 4.
                                        if (newFromMCRule != null) newInclusions.add(newFromMCRule);
                                        List<ConceptInclusion> newFromMCIRules = new Saturation().ruleMaxCardinalityInverse(cI1, cI3, cI2); //rule 5.
                                        // Rule 5 never returns null, only an empty list.
                                        if (!newFromMCIRules.isEmpty()) newInclusions.addAll(newFromMCIRules);
                                    }
                                }
                            }
                        }
                    }

                    /** combine the concept inclusion with every role inclusion **/
                    for (RoleInclusion rI : t.getRoleInclusions()) {
                        ConceptInclusion newFromRIRule = new Saturation().ruleRoleInclusion(cI1, rI); //rule 6.
                        if (newFromRIRule != null) newInclusions.add(newFromRIRule);
                    }
                }
            }
        } while (!newInclusions.isEmpty() && t.getConceptInclusions().addAll(newInclusions));
        // The same TBox object is returned, now holding all derived inclusions.
        return t;
    }

    /**
     * RULE 1
     * cI1: L1 <= EXISTS R.C, cI2: L2 <= A
     * If L2 is among the conjuncts of C, then add L1 <= EXISTS R.(C n A)
     *
     * @param cI1 first concept inclusion.
     * @param cI2 second concept inclusion.
     * @return new concept inclusion derived from rule.
     */
    public ConceptInclusion ruleConceptInclusion(ConceptInclusion cI1, ConceptInclusion cI2) {
        logger.debug("Saturation || First axiom: " + cI1);
        logger.debug("Saturation || Second axiom: " + cI2);

        Concept left1 = cI1.getLeftHandSide();
        Concept right1 = cI1.getRightHandSide();
        Concept left2 = cI2.getLeftHandSide();
        Concept right2 = cI2.getRightHandSide();

        // Both left-hand sides must be atomic conjunctions, and the second right-hand side must be
        // a single atomic concept.
        if (left1.isAtomicConjunction() && right1 instanceof ExistentialConcept && left2.isAtomicConjunction() && right2 instanceof AtomicConcept) {
            ExistentialConcept eRight1 = (ExistentialConcept) right1;
            if (eRight1.getRestriction().isAtomicConjunction() && eRight1.getRole().isAtomicConjunction()) {
                // Example: A <= EXISTS r.B and B <= D give A <= EXISTS r.(B n D).
                if (((Concept) eRight1.getRestriction()).atomicConjunctionContains(left2)) {
                    ExistentialConcept eConcept = new ExistentialConcept();
                    AndConcept aConcept = new AndConcept();
                    aConcept.setConjuncts(eRight1.getRestriction().atomicConjunctionConceptsList());

                    /** avoid duplication **/
                    if (!aConcept.getConjuncts().contains(right2)) aConcept.getConjuncts().add(right2);

                    eConcept.setRole(eRight1.getRole());
                    eConcept.setRestriction(aConcept);
                    ConceptInclusion newCI = new ConceptInclusion(left1, eConcept);
                    logger.debug("Saturation || Derived: " + newCI);
                    // Returns null when the derived inclusion would be X <= X.
                    if (this.checkValidConceptInclusion(newCI)) return newCI;
                }
            }
        }
        return null;
    }

    /**
     * RULE 6
     * cI: A <= EXISTS R.C, rI: P <= Q (atomic roles)
     * If P is among the roles of R, then add A <= EXISTS (R n Q).C
     *
     * @param cI concept inclusion.
     * @param rI role inclusion.
     * @return new concept inclusion derived from rule.
     */
    public ConceptInclusion ruleRoleInclusion(ConceptInclusion cI, RoleInclusion rI) {
        logger.debug("Saturation || First axiom: " + cI);
        logger.debug("Saturation || Second axiom: " + rI);

        Concept left1 = cI.getLeftHandSide();
        Concept right1 = cI.getRightHandSide();
        Role left2 = rI.getLeftHandSide();
        Role right2 = rI.getRightHandSide();

        // Unlike the other rules, the left-hand side here must be a single AtomicConcept, and both
        // roles of the role inclusion must be atomic.
        if (left1 instanceof AtomicConcept && right1 instanceof ExistentialConcept && left2 instanceof AtomicRole && right2 instanceof AtomicRole) {
            ExistentialConcept eRight1 = (ExistentialConcept) right1;
            // Example: A <= EXISTS r.B and r <= s give A <= EXISTS (r n s).B.
            if (eRight1.getRole().atomicConjunctionContains(left2)) {
                ExistentialConcept eConcept = new ExistentialConcept();
                eConcept.setRestriction(eRight1.getRestriction());

                AndRole aRole = new AndRole();
                aRole.setConjuncts(eRight1.getRole().atomicConjunctionRolesList());

                /** avoid duplication **/
                if (!aRole.getConjuncts().contains(right2)) aRole.getConjuncts().add(right2);

                eConcept.setRole(aRole);

                ConceptInclusion newCI = new ConceptInclusion(left1, eConcept);
                logger.debug("Saturation || Derived: " + newCI);
                if (this.checkValidConceptInclusion(newCI)) return newCI;
            }
        }
        return null;
    }

    /**
     * RULE extra:
     * cI: L <= EXISTS R.C
     * If bottom (owl:Nothing) is among the conjuncts of C, then add L <= bottom
     *
     * @param cI cI.
     * @return new concept inclusion derived from rule.
     */
    public ConceptInclusion ruleBottom(ConceptInclusion cI) {
        logger.debug("Saturation || Axiom: " + cI);

        Concept left = cI.getLeftHandSide();
        Concept right = cI.getRightHandSide();

        // Only existentials qualify. A bottom conjunct anywhere else is not propagated by this
        // rule.
        if (left.isAtomicConjunction() && right instanceof ExistentialConcept) {
            Concept aConcept = left;
            ExistentialConcept eConcept = (ExistentialConcept) right;
            if (eConcept.getRestriction() instanceof Concept) {
                // Example: A <= EXISTS r.(B n bottom) gives A <= bottom, because no successor can
                // satisfy the restriction.
                if (((Concept) eConcept.getRestriction()).atomicConjunctionContains(new BottomConcept())) {
                    ConceptInclusion newCI = new ConceptInclusion(aConcept, new BottomConcept());
                    logger.debug("Saturation || Derived: " + newCI);
                    if (this.checkValidConceptInclusion(newCI)) return newCI;
                }
            }
        }
        return null;
    }

    /**
     * RULE 2.
     * cI1: L1 <= EXISTS R.C, cI2: A <= FORALL S.D
     * If S is among the roles of R, then add (L1 n A) <= EXISTS R.(C n D)
     *
     * @param cI1 first concept inclusion
     * @param cI2 second concept inclusion
     * @return new concept inclusion derived from rule.
     */
    public ConceptInclusion ruleForAll(ConceptInclusion cI1, ConceptInclusion cI2) throws CloneNotSupportedException {
        logger.debug("Saturation || First axiom: " + cI1);
        logger.debug("Saturation || Second axiom: " + cI2);
        Concept left1 = cI1.getLeftHandSide();
        Concept right1 = cI1.getRightHandSide();
        Concept left2 = cI2.getLeftHandSide();
        Concept right2 = cI2.getRightHandSide();

        // The left-hand side of the universal axiom must be a single AtomicConcept, because it is
        // added as one conjunct of the new left-hand side.
        if (left1.isAtomicConjunction() && right1 instanceof ExistentialConcept && left2 instanceof AtomicConcept && right2 instanceof UniversalConcept) {
            ExistentialConcept eExistential = (ExistentialConcept) right1;
            UniversalConcept uConcept = (UniversalConcept) right2;
            // Example: A <= EXISTS r.B and E <= FORALL r.D give (A n E) <= EXISTS r.(B n D).
            if (eExistential.getRole().atomicConjunctionContains(uConcept.getRole())) {
                if (uConcept.getRestriction() instanceof Concept) {
                    ExistentialConcept eConcept = new ExistentialConcept();
                    AndRole aRole = new AndRole();
                    // The role is rebuilt as an AndRole even when it holds only one role.
                    aRole.setConjuncts(eExistential.getRole().atomicConjunctionRolesList());

                    AndConcept and = new AndConcept();
                    and.setConjuncts(eExistential.getRestriction().atomicConjunctionConceptsList());
                    and.getConjuncts().add((Concept) uConcept.getRestriction());

                    eConcept.setRestriction(and);
                    eConcept.setRole(aRole);
                    AndConcept and2 = new AndConcept();
                    and2.getConjuncts().addAll(left1.atomicConjunctionConceptsList());
                    and2.getConjuncts().add(left2);
                    ConceptInclusion newCI = new ConceptInclusion(and2, eConcept);
                    logger.debug("Saturation || Derived: " + newCI);
                    if (this.checkValidConceptInclusion(newCI)) return newCI;
                }
            }
        }
        return null;
    }

    /**
     * RULE 3.
     * cI1: L1 <= EXISTS R.C, cI2: A <= FORALL S.D
     * If the inverse of S is among the roles of R and A is among the conjuncts of C,
     * then add L1 <= D
     *
     * @param cI1 concept inclusion.
     * @param cI2 concept inclusion.
     * @return new concept inclusion derived from rule.
     */
    public ConceptInclusion ruleForAllInverse(ConceptInclusion cI1, ConceptInclusion cI2) throws CloneNotSupportedException {
        logger.debug("Saturation || First axiom: " + cI1);
        logger.debug("Saturation || Second axiom: " + cI2);

        Concept left1 = cI1.getLeftHandSide();
        Concept right1 = cI1.getRightHandSide();
        Concept left2 = cI2.getLeftHandSide();
        Concept right2 = cI2.getRightHandSide();

        if (left1.isAtomicConjunction() && right1 instanceof ExistentialConcept && left2 instanceof AtomicConcept && right2 instanceof UniversalConcept) {
            ExistentialConcept eExistential = (ExistentialConcept) right1;
            UniversalConcept uConcept = (UniversalConcept) right2;

            // The role of the existential must contain the inverse of the universal's role.
            // Example: A <= EXISTS r.B and B <= FORALL inv(r).D give A <= D.
            if (eExistential.getRole().atomicConjunctionContainsInverse(uConcept.getRole())) {
                if (eExistential.getRestriction() instanceof Concept) {
                    if (((Concept) eExistential.getRestriction()).atomicConjunctionContains(left2)) {
                        // The universal's restriction is cast to Concept without a type check.
                        ConceptInclusion newCI = new ConceptInclusion(left1, (Concept) uConcept.getRestriction());
                        logger.debug("Saturation || Derived: " + newCI);
                        if (this.checkValidConceptInclusion(newCI)) return newCI;
                    }
                }
            }
        }
        return null;
    }

    /**
     * RULE 4
     * cI1: L1 <= EXISTS R1.C1, cI2: A <= (<= 1 S.D), cI3: L3 <= EXISTS R3.C3
     * If S is among the roles of R1 and of R3 and D is among the conjuncts of C1 and of C3,
     * then add (L1 n L3 n A) <= EXISTS (R1 n R3 n S).((C1 n C3) kept to the conjuncts of D)
     *
     * @param cI1 concept inclusion.
     * @param cI2 concept inclusion.
     * @param cI3 concept inclusion.
     * @return new concept inclusion derived from rule.
     */
    public ConceptInclusion ruleMaxCardinality(ConceptInclusion cI1, ConceptInclusion cI2, ConceptInclusion cI3) {
        logger.debug("Saturation || First axiom: " + cI1);
        logger.debug("Saturation || Second axiom: " + cI2);
        logger.debug("Saturation || Third axiom: " + cI3);

        Concept left1 = cI1.getLeftHandSide();
        Concept right1 = cI1.getRightHandSide();
        Concept left2 = cI2.getLeftHandSide();
        Concept right2 = cI2.getRightHandSide();
        Concept left3 = cI3.getLeftHandSide();
        Concept right3 = cI3.getRightHandSide();

        if (left1.isAtomicConjunction() && left2 instanceof AtomicConcept && left3.isAtomicConjunction() && right1 instanceof ExistentialConcept && right2 instanceof MaxCardinalityConcept && right3 instanceof ExistentialConcept) {
            ExistentialConcept eRight1 = (ExistentialConcept) right1;
            MaxCardinalityConcept mRight2 = (MaxCardinalityConcept) right2;
            ExistentialConcept eRight3 = (ExistentialConcept) right3;
            // Only cardinality 1 forces the two existential successors to coincide. Any other
            // bound leaves this rule without a result.
            if (mRight2.getCardinality() == 1) {
                if (eRight1.getRestriction() instanceof Concept && eRight3.getRestriction() instanceof Concept) {
                    if (eRight1.getRole().atomicConjunctionContains(mRight2.getRole()) && eRight3.getRole().atomicConjunctionContains(mRight2.getRole())) {
                        // D must be a conjunct of both restrictions, so that both successors fall
                        // under the at-most-one bound.
                        if (((Concept) eRight1.getRestriction()).atomicConjunctionContains((Concept) mRight2.getRestriction()) && ((Concept) eRight3.getRestriction()).atomicConjunctionContains((Concept) mRight2.getRestriction())) {
                            AndConcept aConcept = new AndConcept();
                            // The new left-hand side is ordered L1, then L3, then A.
                            aConcept.getConjuncts().addAll(left1.atomicConjunctionConceptsList());
                            aConcept.getConjuncts().addAll(left3.atomicConjunctionConceptsList());
                            aConcept.getConjuncts().addAll(left2.atomicConjunctionConceptsList());

                            AndRole aRole = new AndRole();
                            aRole.getConjuncts().addAll(eRight1.getRole().atomicConjunctionRolesList());
                            aRole.getConjuncts().addAll(eRight3.getRole().atomicConjunctionRolesList());
                            aRole.getConjuncts().addAll(mRight2.getRole().atomicConjunctionRolesList());

                            AndConcept and = new AndConcept();
                            and.getConjuncts().addAll(eRight1.getRestriction().atomicConjunctionConceptsList());
                            and.getConjuncts().addAll(eRight3.getRestriction().atomicConjunctionConceptsList());
                            // Keeps only the conjuncts that belong to D. Example: C1 = B n D and
                            // C3 = D n E leave only D, and B and E are dropped.
                            and.getConjuncts().retainAll(mRight2.getRestriction().atomicConjunctionConceptsList());

                            ExistentialConcept eConcept = new ExistentialConcept();
                            eConcept.setRole(aRole);
                            eConcept.setRestriction(and);

                            ConceptInclusion newCI = new ConceptInclusion(aConcept, eConcept);
                            logger.debug("Saturation || Derived: " + newCI);

                            if (this.checkValidConceptInclusion(newCI)) return newCI;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * RULE 5
     * cI1: L1 <= EXISTS R1.C1, cI2: A <= (<= n S.D), cI3: L3 <= EXISTS R3.C3
     * If the inverse of S is among the roles of R1, A is among the conjuncts of C1 and of L3,
     * S is among the roles of R3 and D is among the conjuncts of C3, then add
     * ADD1: (L1 n D) <= X for every conjunct X of C3
     * ADD2: (L1 n D) <= EXISTS (R1 n inv(R3)).C1
     *
     * @param cI1 concept inclusion.
     * @param cI2 concept inclusion.
     * @param cI3 concept inclusion.
     * @return new concept inclusions derived from rule.
     */
    public List<ConceptInclusion> ruleMaxCardinalityInverse(ConceptInclusion cI1, ConceptInclusion cI2, ConceptInclusion cI3) throws CloneNotSupportedException {
        logger.debug("Saturation || First axiom: " + cI1);
        logger.debug("Saturation || Second axiom: " + cI2);
        logger.debug("Saturation || Third axiom: " + cI3);

        List<ConceptInclusion> result = new LinkedList<>();
        Concept left1 = cI1.getLeftHandSide();
        Concept right1 = cI1.getRightHandSide();
        Concept left2 = cI2.getLeftHandSide();
        Concept right2 = cI2.getRightHandSide();
        Concept left3 = cI3.getLeftHandSide();
        Concept right3 = cI3.getRightHandSide();

        if (left1.isAtomicConjunction() && left2 instanceof AtomicConcept && left3.isAtomicConjunction() && right1 instanceof ExistentialConcept && right2 instanceof MaxCardinalityConcept && right3 instanceof ExistentialConcept) {
            ExistentialConcept eRight1 = (ExistentialConcept) right1;
            MaxCardinalityConcept mRight2 = (MaxCardinalityConcept) right2;
            ExistentialConcept eRight3 = (ExistentialConcept) right3;

            // The checks run in this order: the inverse of S is in R1, A is in C1, A is in L3, S
            // is in R3, and D is in C3.
            if (eRight1.getRole().atomicConjunctionContainsInverse(mRight2.getRole()) && eRight1.getRestriction() instanceof Concept) {
                if (((Concept) eRight1.getRestriction()).atomicConjunctionContains(left2)) {
                    if (left3.atomicConjunctionContains(left2)) {
                        if (eRight3.getRole().atomicConjunctionContains(mRight2.getRole()) && eRight3.getRestriction() instanceof Concept) {
                            if (((Concept) eRight3.getRestriction()).atomicConjunctionContains((Concept) mRight2.getRestriction())) {
                                AndConcept aConcept = new AndConcept();
                                aConcept.getConjuncts().addAll(left1.atomicConjunctionConceptsList());
                                // Every inclusion this rule adds shares this one left-hand side,
                                // L1 n D.
                                aConcept.getConjuncts().addAll(mRight2.getRestriction().atomicConjunctionConceptsList());

                                List<Concept> atomicConjRule3 = eRight3.getRestriction().atomicConjunctionConceptsList();

                                for (Concept c : atomicConjRule3) {
                                    // Each conjunct of C3 must be an AtomicConcept. Any other kind
                                    // throws ClassCastException.
                                    AtomicConcept atomicC = (AtomicConcept) c;
                                    ConceptInclusion newCI1 = new ConceptInclusion(aConcept, atomicC);
                                    // One inclusion is added per conjunct of C3. Example: C3 = D n
                                    // E gives (L1 n D) <= D and (L1 n D) <= E.
                                    if (this.checkValidConceptInclusion(newCI1)) result.add(newCI1);
                                    logger.debug("Saturation || Derived: " + newCI1);
                                }

                                /** combine the roles of eRight1 with the inverses of the roles of eRight3
                                 * ( R1 n inv(R3) )
                                 */
                                AndRole aRole = new AndRole();
                                aRole.getConjuncts().addAll(eRight1.getRole().atomicConjunctionRolesList());
                                for (Role role : eRight3.getRole().atomicConjunctionRolesList()) {
                                    /** invert each role of cI3. **/
                                    aRole.getConjuncts().add(((AtomicRole) role).getInverseRole());
                                }

                                ExistentialConcept eConcept = new ExistentialConcept();
                                eConcept.setRole(aRole);
                                eConcept.setRestriction(eRight1.getRestriction());

                                ConceptInclusion newCI2 = new ConceptInclusion(aConcept, eConcept);
                                if (this.checkValidConceptInclusion(newCI2)) result.add(newCI2);
                                logger.debug("Saturation || Derived: " + newCI2);
                                // When all conditions hold, the list holds one inclusion per
                                // conjunct of C3 plus the existential one, minus any rejected as X
                                // <= X.
                                return result;
                            }
                        }
                    }
                }
            }
        }
        // Reached when any condition fails, so the list is empty.
        return result;
    }

    /**
     * Rejects inclusions whose two sides are equal under Concept.equals, since X <= X adds nothing
     * to the TBox.
     */
    private boolean checkValidConceptInclusion(ConceptInclusion cI) {
        return(!cI.getLeftHandSide().equals(cI.getRightHandSide()));
    }
}

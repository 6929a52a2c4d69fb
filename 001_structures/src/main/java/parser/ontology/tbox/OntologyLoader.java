/*
 * Reads an OWL ontology file with the OWL API and translates its axioms into the internal TBox
 * model of concept inclusions, role inclusions and transitivity axioms. loadOntology must run
 * first, because it stores the parsed ontology in a field that extractTBox then walks axiom by
 * axiom. Each supported axiom type is rewritten into one or more inclusions. Class expressions and
 * property expressions are converted recursively by createConceptFromOWL and createRoleFromOWL.
 * Unmatched axiom types are passed over, while a conversion failure is either logged for that
 * axiom alone or thrown out of the whole extraction, depending on the branch.
 */
package parser.ontology.tbox;

import exceptions.OntologyParsingException;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectMaxCardinality;
import org.semanticweb.owlapi.model.OWLObjectMinCardinality;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLProperty;
import org.semanticweb.owlapi.model.OWLPropertyExpression;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLTransitiveObjectPropertyAxiom;

import structures.ontology.tbox.AndConcept;
import structures.ontology.tbox.AtomicConcept;
import structures.ontology.tbox.AtomicRole;
import structures.ontology.tbox.BottomConcept;
import structures.ontology.tbox.Concept;
import structures.ontology.tbox.ConceptInclusion;
import structures.ontology.tbox.Datatype;
import structures.ontology.tbox.ExistentialConcept;
import structures.ontology.tbox.MaxCardinalityConcept;
import structures.ontology.tbox.MinCardinalityConcept;
import structures.ontology.tbox.NegatedConcept;
import structures.ontology.tbox.OrConcept;
import structures.ontology.tbox.Role;
import structures.ontology.tbox.RoleInclusion;
import structures.ontology.tbox.TBox;
import structures.ontology.tbox.TopConcept;
import structures.ontology.tbox.TransitivityAxiom;
import structures.ontology.tbox.UniversalConcept;

/**
 * Class for loading an ontology from a file and translating it into an internal
 * representation.
 */
public class OntologyLoader {

    /**
     * Shared by all instances; the constructor sets its level to OFF, so the debug and error calls
     * below print nothing unless the level is changed elsewhere.
     */
    private static final Logger logger = Logger.getLogger(OntologyLoader.class);
    /**
     * Null until loadOntology succeeds; extractTBox reads it without a check, so it must not be
     * called before a successful load.
     */
    private OWLOntology ontology;

    public OntologyLoader() {
        // Log4j configuration.
        BasicConfigurator.configure();
        // Silencing this class's logger hides the per-axiom debug output and the errors of dropped
        // axioms, even though BasicConfigurator has just given the root logger a console appender.
        logger.setLevel(Level.OFF);
    }

    /**
     * Loads the ontology.
     *
     * @param input input file
     * @throws exceptions.OntologyParsingException
     */
    public void loadOntology(File input) throws OntologyParsingException {
        // A fresh manager is created on each call, so repeated loads share no manager state and
        // each successful load replaces the stored ontology.
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        try {
            // On a creation failure the field keeps its previous value, and the OWL API exception
            // is replaced by one with a fixed message that does not carry the original cause.
            this.ontology = manager.loadOntologyFromOntologyDocument(input);
        } catch (OWLOntologyCreationException e) {
            throw new OntologyParsingException("Error in parsing the ontology. Unexpected Syntax.");
        }
    }
    
    /**
     * Exposes the raw OWL API ontology, which is null before a successful load.
     */
    public OWLOntology getOntology() {
        return this.ontology;
    }

    /**
     * Returns the TBox.
     *
     * @return TBox
     * @throws exceptions.OntologyParsingException
     */
    public TBox extractTBox() throws OntologyParsingException, CloneNotSupportedException {
        // Each call builds a new TBox from whatever ontology is currently loaded; the components
        // are HashSets, so inclusions that are equal by their own equals are stored once.
        TBox tbox = new TBox();

        /*
		 * TBox components.
         */
        Set<ConceptInclusion> cInclusions = new HashSet<>();
        Set<RoleInclusion> rInclusions = new HashSet<>();
        Set<TransitivityAxiom> tAxioms = new HashSet<>();

        /*
         * Assign sets to TBox.
         */
        tbox.setConceptInclusions(cInclusions);
        tbox.setRoleInclusions(rInclusions);
        tbox.setTransitivityAxioms(tAxioms);

        /*
		 * Read the TBox axioms.
         */
        Stream<OWLAxiom> axs = this.ontology.axioms();
        // Axiom types that no branch below matches, such as declarations, reach the final else and
        // only produce a debug message.
        Iterator<OWLAxiom> iterator = axs.iterator();
        while (iterator.hasNext()) {
            OWLAxiom axiom = iterator.next();
            logger.debug("Read axiom: " + axiom);

            /*
			 * A SubClassOf C axioms.
             */
            if (axiom.getAxiomType().equals(AxiomType.SUBCLASS_OF)) {
                // Only this branch and the sub-data-property branch catch conversion errors per
                // axiom: an unsupported class expression on either side drops just this inclusion
                // and the loop moves on to the next axiom.
                OWLSubClassOfAxiom a = (OWLSubClassOfAxiom) axiom;
                try {
                    Concept subClass = createConceptFromOWL(a.getSubClass());
                    Concept supClass = createConceptFromOWL(a.getSuperClass());

                    ConceptInclusion cI = new ConceptInclusion(subClass, supClass);
                    cInclusions.add(cI);

                    logger.debug("Created axiom: " + cI);
                } catch (OntologyParsingException e) {
                    logger.error(e);
                } // Skip axioms that include unsupported class expressions.
            } /*
			 *	A SubDataPropertyOf B axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.SUB_DATA_PROPERTY)) {
                // Both sides go through createRoleFromOWL, which turns a named data property into
                // a non-inverse AtomicRole keyed by its IRI.
                OWLSubDataPropertyOfAxiom a = (OWLSubDataPropertyOfAxiom) axiom;
                try {
                    Role subRole = createRoleFromOWL(a.getSubProperty());
                    Role supRole = createRoleFromOWL(a.getSuperProperty());

                    RoleInclusion rI = new RoleInclusion(subRole, supRole);
                    rInclusions.add(rI);

                    logger.debug("Created axiom: " + rI);
                } catch (OntologyParsingException e) {
                    logger.error(e);
                } // Skip axioms that cannot be parsed.
            } /*
			 * A1 Eqv ... Eqv An axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.EQUIVALENT_CLASSES)) {
                // For n equivalent expressions every ordered pair of distinct ones becomes an
                // inclusion, giving n*(n-1) entries: Eqv(A, B, C) yields A SubClassOf B, A
                // SubClassOf C, B SubClassOf A, B SubClassOf C, C SubClassOf A and C SubClassOf B.
                // A conversion failure here is not caught and ends extractTBox.
                OWLEquivalentClassesAxiom a = (OWLEquivalentClassesAxiom) axiom;

                Iterator<OWLClassExpression> iterator2 = a.classExpressions().iterator();
                while (iterator2.hasNext()) {
                    OWLClassExpression owlClass1 = iterator2.next();
                    // Converted once per outer element and reused as the left side of every
                    // inclusion built in the inner loop.
                    Concept subClass = createConceptFromOWL(owlClass1);

                    Iterator<OWLClassExpression> iterator3 = a.classExpressions().iterator();
                    while (iterator3.hasNext()) {
                        OWLClassExpression owlClass2 = iterator3.next();
                        // Equality of the OWL expressions, not of the converted concepts, is what
                        // excludes the self-pair.
                        if (!owlClass1.equals(owlClass2)) {
                            Concept supClass = createConceptFromOWL(owlClass2);
                            ConceptInclusion cI = new ConceptInclusion(subClass, supClass);
                            cInclusions.add(cI);

                            logger.debug("Created axiom: " + cI);
                        }
                    }
                }
            } /*
			 * R1 Eqv ... Eqv Rn axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.EQUIVALENT_OBJECT_PROPERTIES)) {
                // Same pairwise expansion as for classes: Eqv(R, S) yields R SubPropertyOf S and S
                // SubPropertyOf R, and a conversion failure is likewise not caught here.
                OWLEquivalentObjectPropertiesAxiom a = (OWLEquivalentObjectPropertiesAxiom) axiom;

                Iterator<OWLObjectPropertyExpression> iterator2 = a.properties().iterator();
                while (iterator2.hasNext()) {
                    OWLObjectPropertyExpression owlProp1 = iterator2.next();
                    Role subRole = createRoleFromOWL(owlProp1);

                    Iterator<OWLObjectPropertyExpression> iterator3 = a.properties().iterator();
                    while (iterator3.hasNext()) {
                        OWLObjectPropertyExpression owlProp2 = iterator3.next();
                        if (!owlProp1.equals(owlProp2)) {
                            Role supRole = createRoleFromOWL(owlProp2);
                            RoleInclusion rI = new RoleInclusion(subRole, supRole);
                            rInclusions.add(rI);

                            logger.debug("Created axiom: " + rI);
                        }
                    }
                }
            } /*
			 * Trans(R) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.TRANSITIVE_OBJECT_PROPERTY)) {
                OWLTransitiveObjectPropertyAxiom a = (OWLTransitiveObjectPropertyAxiom) axiom;
                // The cast holds because createRoleFromOWL only ever returns an AtomicRole or
                // null.
                AtomicRole role = (AtomicRole) createRoleFromOWL(a.getProperty());
                TransitivityAxiom t = new TransitivityAxiom(role);
                tAxioms.add(t);

                logger.debug("Created axiom: " + t);
            } /*
			 * DisjointClasses(C1, ..., Cn) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.DISJOINT_CLASSES)) {
                // Each ordered pair of distinct classes gets its own (Ci and Cj) SubClassOf
                // Bottom, so DisjointClasses(A, B, C) builds six conjunctions, including both
                // A-and-B and B-and-A. Both operands are converted anew for every pair.
                OWLDisjointClassesAxiom a = (OWLDisjointClassesAxiom) axiom;
                // C1 and C2 SubClassOf BOTTOM for each two of the classes
                Iterator<OWLClassExpression> iterator2 = a.classExpressions().iterator();
                while (iterator2.hasNext()) {
                    OWLClassExpression owlClass1 = iterator2.next();
                    Iterator<OWLClassExpression> iterator3 = a.classExpressions().iterator();
                    while (iterator3.hasNext()) {
                        OWLClassExpression owlClass2 = iterator3.next();
                        if (!owlClass1.equals(owlClass2)) {
                            AndConcept andConcept = new AndConcept();
                            andConcept.setConjuncts(new LinkedList<Concept>());
                            andConcept.getConjuncts().add(createConceptFromOWL(owlClass1));
                            andConcept.getConjuncts().add(createConceptFromOWL(owlClass2));
                            ConceptInclusion cI = new ConceptInclusion(andConcept, new BottomConcept());
                            cInclusions.add(cI);

                            logger.debug("Created axiom: " + cI);
                        }
                    }
                }
            } /*
			 * DataPropertyDomain(P, C) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.DATA_PROPERTY_DOMAIN)) {
                // Domain(P, C) becomes (exists P.Top) SubClassOf C: anything with at least one P
                // value belongs to C.
                OWLDataPropertyDomainAxiom a = (OWLDataPropertyDomainAxiom) axiom;
                Concept concept = createConceptFromOWL(a.getDomain());
                Role role = createRoleFromOWL(a.getProperty());
                ConceptInclusion cI = new ConceptInclusion(new ExistentialConcept(role, new TopConcept()), concept);
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * DataPropertyRange(P, C) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.DATA_PROPERTY_RANGE)) {
                // Range(P, D) becomes Top SubClassOf (forall P.D), with D kept as a Datatype named
                // by the range's string form.
                OWLDataPropertyRangeAxiom a = (OWLDataPropertyRangeAxiom) axiom;
                Role role = createRoleFromOWL(a.getProperty());
                String type = a.getRange().toString();
                // Only these three exact strings pass. Any other range throws here, and because
                // the exception is not caught inside the loop, the whole extraction stops rather
                // than skipping this axiom.
                if (!type.equals("xsd:string") && !type.equals("xsd:integer") && !type.equals("xsd:double")) {
                    throw new OntologyParsingException("Unsupported datatype: " + type);
                }
                Datatype datatype = new Datatype(type);
                ConceptInclusion cI = new ConceptInclusion(new TopConcept(), new UniversalConcept(role, datatype));
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * ObjectPropertyDomain(P, C) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.OBJECT_PROPERTY_DOMAIN)) {
                // Same encoding as the data-property domain: (exists P.Top) SubClassOf C.
                OWLObjectPropertyDomainAxiom a = (OWLObjectPropertyDomainAxiom) axiom;
                Concept concept = createConceptFromOWL(a.getDomain());
                Role role = createRoleFromOWL(a.getProperty());
                ConceptInclusion cI = new ConceptInclusion(new ExistentialConcept(role, new TopConcept()), concept);
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * ObjectPropertyRange(P, C) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.OBJECT_PROPERTY_RANGE)) {
                // Range(P, C) becomes Top SubClassOf (forall P.C), so every P successor of any
                // individual must be in C.
                OWLObjectPropertyRangeAxiom a = (OWLObjectPropertyRangeAxiom) axiom;
                Concept concept = createConceptFromOWL(a.getRange());
                Role role = createRoleFromOWL(a.getProperty());
                ConceptInclusion cI = new ConceptInclusion(new TopConcept(), new UniversalConcept(role, concept));
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * SubObjectPropertyOf(P1, P2) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.SUB_OBJECT_PROPERTY)) {
                // Unlike the sub-data-property branch, a conversion failure here is not caught per
                // axiom.
                OWLSubObjectPropertyOfAxiom a = (OWLSubObjectPropertyOfAxiom) axiom;

                Role subRole = createRoleFromOWL(a.getSubProperty());
                Role supRole = createRoleFromOWL(a.getSuperProperty());

                RoleInclusion rI = new RoleInclusion(subRole, supRole);
                rInclusions.add(rI);

                logger.debug("Created axiom: " + rI);
            } /*
			 * FunctionalObjectProperty(P) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.FUNCTIONAL_OBJECT_PROPERTY)) {
                // Functional(P) becomes Top SubClassOf (at most 1 P.Top): no individual has two P
                // successors.
                OWLFunctionalObjectPropertyAxiom a = (OWLFunctionalObjectPropertyAxiom) axiom;
                Role role = createRoleFromOWL(a.getProperty());
                ConceptInclusion cI = new ConceptInclusion(new TopConcept(), new MaxCardinalityConcept(role, new TopConcept(), 1));
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * InverseFunctionalObjectProperty(P) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.INVERSE_FUNCTIONAL_OBJECT_PROPERTY)) {
                OWLInverseFunctionalObjectPropertyAxiom a = (OWLInverseFunctionalObjectPropertyAxiom) axiom;
                // The same at-most-one restriction applied to the inverse of P, which bounds how
                // many subjects can reach any one object through P.
                Role role = ((AtomicRole) createRoleFromOWL(a.getProperty())).getInverseRole();
                ConceptInclusion cI = new ConceptInclusion(new TopConcept(), new MaxCardinalityConcept(role, new TopConcept(), 1));
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * FunctionalDataProperty(P) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.FUNCTIONAL_DATA_PROPERTY)) {
                // Encoded exactly like a functional object property, as Top SubClassOf (at most 1
                // P.Top).
                OWLFunctionalDataPropertyAxiom a = (OWLFunctionalDataPropertyAxiom) axiom;

                Role role = createRoleFromOWL(a.getProperty());
                ConceptInclusion cI = new ConceptInclusion(new TopConcept(), new MaxCardinalityConcept(role, new TopConcept(), 1));
                cInclusions.add(cI);

                logger.debug("Created axiom: " + cI);
            } /*
			 * InverseObjectProperties(P1, P2) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.INVERSE_OBJECT_PROPERTIES)) {
                OWLInverseObjectPropertiesAxiom a = (OWLInverseObjectPropertiesAxiom) axiom;

                // InverseObjectProperties(P, Q) yields P SubPropertyOf inverse(Q) and Q
                // SubPropertyOf inverse(P), the two inclusions that make the pair mutual inverses.
                AtomicRole role1 = (AtomicRole) createRoleFromOWL(a.getFirstProperty());
                AtomicRole role2 = (AtomicRole) createRoleFromOWL(a.getSecondProperty());

                RoleInclusion rI1 = new RoleInclusion(role1, role2.getInverseRole());
                RoleInclusion rI2 = new RoleInclusion(role2, role1.getInverseRole());

                rInclusions.add(rI1);
                rInclusions.add(rI2);

                logger.debug("Created axiom: " + rI1);
                logger.debug("Created axiom: " + rI2);
            } /*
			 * SymmetricObjectProperty(P) axioms.
             */
            else if (axiom.getAxiomType().equals(AxiomType.SYMMETRIC_OBJECT_PROPERTY)) {
                OWLSymmetricObjectPropertyAxiom a = (OWLSymmetricObjectPropertyAxiom) axiom;

                // Symmetric(P) is written as P SubPropertyOf inverse(P) plus the reverse
                // inclusion. The property is converted twice, so the two roles rest on separate
                // AtomicRole objects for P.
                Role role1 = createRoleFromOWL(a.getProperty());
                Role role2 = ((AtomicRole) createRoleFromOWL(a.getProperty())).getInverseRole();

                RoleInclusion rI1 = new RoleInclusion(role1, role2);
                RoleInclusion rI2 = new RoleInclusion(role2, role1);

                rInclusions.add(rI1);
                rInclusions.add(rI2);

                logger.debug("Created axiom: " + rI1);
                logger.debug("Created axiom: " + rI2);
            } // Skip unsupported DL axioms.
            else {
                // Unmatched axiom types add nothing to the TBox.
                logger.debug("Skipping axiom.");
            }
        }
        return tbox;
    }

    /**
     * Creates an internal object representing a concept from an
     * {@link OWLClassExpression}.
     *
     * @param classExpression class expression
     * @return concept
     */
    private static Concept createConceptFromOWL(OWLClassExpression classExpression) throws OntologyParsingException {
        // Top and bottom are tested before the OWLClass case, so owl:Thing and owl:Nothing map to
        // TopConcept and BottomConcept rather than to atomic concepts.
        if (classExpression.isTopEntity()) {
            return new TopConcept();
        } else if (classExpression.isBottomEntity()) {
            return new BottomConcept();
        } // Atomic concepts.
        else if (classExpression instanceof OWLClass) {
            // An atomic concept is identified by the full IRI string that toStringID returns.
            return new AtomicConcept(((OWLClass) classExpression).toStringID());
        } /*
		 *	Concept of the form (C1 or ... or Cn).
         */ else if (classExpression instanceof OWLObjectUnionOf) {
            OrConcept orConcept = new OrConcept();
            OWLObjectUnionOf union = (OWLObjectUnionOf) classExpression;
            // Operands come from a Set, so duplicate disjuncts collapse and the list order follows
            // that set's iteration. Each disjunct is converted recursively, and any failure
            // propagates unchanged to the caller.
            Set<OWLClassExpression> disjuncts = union.asDisjunctSet();
            List<Concept> orConcepts = new LinkedList<>();

            for (OWLClassExpression disjunct : disjuncts) {
                Concept disjunct2 = createConceptFromOWL(disjunct);
                orConcepts.add(disjunct2);
            }

            orConcept.setDisjuncts(orConcepts);

            return orConcept;
        } /*
		* Concept of the form (C1 and ... and Cn).
         */ else if (classExpression instanceof OWLObjectIntersectionOf) {
            AndConcept andConcept = new AndConcept();
            OWLObjectIntersectionOf intersection = (OWLObjectIntersectionOf) classExpression;
            // Same as the union case: set-based operands, recursive conversion, and no
            // per-conjunct recovery.
            Set<OWLClassExpression> conjuncts = intersection.asConjunctSet();
            List<Concept> andConcepts = new LinkedList<>();
            for (OWLClassExpression conjunct : conjuncts) {
                Concept conjunct2 = createConceptFromOWL(conjunct);
                andConcepts.add(conjunct2);
            }
            andConcept.setConjuncts(andConcepts);

            return andConcept;
        } /*
		 * Concept of the form E(P.C). [Existential restriction]
         */ else if (classExpression instanceof OWLObjectSomeValuesFrom) {
            OWLObjectSomeValuesFrom owlExists = (OWLObjectSomeValuesFrom) classExpression;
            // The role is converted outside the try, while any exception from the filler is
            // rewrapped with a message naming this restriction. The inner message is lost this
            // way: for exists P.(exists Q.X) with an unsupported X, the caller sees only the outer
            // someValuesFrom message.
            Role role = createRoleFromOWL(owlExists.getProperty());

            try {
                Concept concept = createConceptFromOWL(owlExists.getFiller());
                return new ExistentialConcept(role, concept);
            } catch (Exception e) {
                throw new OntologyParsingException("Error in parsing 'owl:someValueFrom' expression");
            }

        } /*
		 * Concept of the form A(P.C). [Universal restriction]
         */ else if (classExpression instanceof OWLObjectAllValuesFrom) {
            OWLObjectAllValuesFrom owlForall = (OWLObjectAllValuesFrom) classExpression;
            // Same pattern as the existential case, with the converted filler becoming the
            // universal restriction's concept.
            Role role = createRoleFromOWL(owlForall.getProperty());

            try {
                Concept concept = createConceptFromOWL(owlForall.getFiller());

                return new UniversalConcept(role, concept);
            } catch (Exception e) {
                throw new OntologyParsingException("Error in parsing 'owl:allValuesFrom' expression");
            }
        } /*
		 * Concept of the form < n P C.
         */ else if (classExpression instanceof OWLObjectMaxCardinality) {
            OWLObjectMaxCardinality owlMaxCard = (OWLObjectMaxCardinality) classExpression;
            Role role = createRoleFromOWL(owlMaxCard.getProperty());
            try {
                Concept concept = createConceptFromOWL(owlMaxCard.getFiller());
                // The OWL cardinality is passed through unchanged as the bound n.
                return new MaxCardinalityConcept(role, concept, owlMaxCard.getCardinality());
            } catch (Exception e) {
                throw new OntologyParsingException("Error in parsing 'owl:maxCardinality' expression");
            }
        } /*
		 * Concept of the form >n P C
         */ else if (classExpression instanceof OWLObjectMinCardinality) {
            OWLObjectMinCardinality owlMinCard = (OWLObjectMinCardinality) classExpression;
            Role role = createRoleFromOWL(owlMinCard.getProperty());
            try {
                Concept concept = createConceptFromOWL(owlMinCard.getFiller());
                // Mirrors the max-cardinality case, with the filler errors rewrapped under a
                // minCardinality message.
                return new MinCardinalityConcept(role, concept, owlMinCard.getCardinality());
            } catch (Exception e) {
                throw new OntologyParsingException("Error in parsing 'owl:minCardinality' expression");
            }
        } /*
		 * Concept of the form ~C.
         */ else if (classExpression instanceof OWLObjectComplementOf) {
            OWLObjectComplementOf cClass = (OWLObjectComplementOf) classExpression;
            // getComplementNNF on ComplementOf(C) gives the negation normal form of C itself, so
            // the result is the negation of C after C is put into NNF; for ComplementOf(A) it is
            // simply the negation of A.
            Concept concept = createConceptFromOWL(cClass.getComplementNNF());
            return new NegatedConcept(concept);
        } /*
		 * Unknown concept types.
         */ else {
            // Any other expression type, such as data-range restrictions or enumerations, ends
            // here, with its OWL expression type in the message.
            throw new OntologyParsingException("Unsupported expression: " + classExpression.getClassExpressionType());
        }
    }

    /**
     * Creates an internal object representing a role from an
     * {@link OWLPropertyExpression}. Returns null for expressions that are
     * neither named properties nor their inverses.
     *
     * @param propertyExpression property expression
     * @return role
     */
    private static Role createRoleFromOWL(OWLPropertyExpression propertyExpression) throws OntologyParsingException {
        // Stays null for any expression that is neither a named property nor an inverse of one.
        Role result = null;
        if (propertyExpression instanceof OWLProperty || propertyExpression instanceof OWLObjectInverseOf) {
            if (propertyExpression instanceof OWLObjectInverseOf) {
                // An inverse expression keeps its named property's IRI and sets the inverse flag,
                // so inverse(P) becomes an AtomicRole over P's IRI marked as inverse.
                result = new AtomicRole(((OWLObjectInverseOf) propertyExpression).getNamedProperty().toStringID(), true);
            } else {
                // Named object and data properties alike become non-inverse roles keyed by their
                // IRI string.
                result = new AtomicRole(((OWLProperty) propertyExpression).toStringID(), false);
            }
        }

        return result;
    }
}

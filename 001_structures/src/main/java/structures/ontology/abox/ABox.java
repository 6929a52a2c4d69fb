package structures.ontology.abox;

/**
 * This class represents the assertional box of an ontology.
 *
 */
public class ABox {

}

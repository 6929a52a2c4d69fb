package exceptions;

/**
 * Thrown when the ontology cannot be read or is not of the expected kind.
 */
@SuppressWarnings("serial")
public class OntologyParsingException extends Exception {

	public OntologyParsingException(String message) {
		super(message);
	}
}

package exceptions;

/**
 * Thrown when the completion rules of a TBox cannot be generated.
 */
@SuppressWarnings("serial")
public class CompletionRulesException extends Exception {

	public CompletionRulesException(String message) {
		super(message);
	}
}

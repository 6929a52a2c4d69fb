package exceptions;

/**
 * Thrown when a TBox cannot be normalized.
 */
@SuppressWarnings("serial")
public class NormalizationException extends Exception {

	public NormalizationException(String message) {
		super(message);
	}
}

package ome.conditions;

/** Thrown when the API is called in a way it does not allow. */
public class ApiUsageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; the message is its only state.
	 */
	public ApiUsageException(String message){
		super(message);
	}
}

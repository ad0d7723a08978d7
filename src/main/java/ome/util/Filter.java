package ome.util;

/** Called for each field of a model object; returns the value that replaces it. */
public interface Filter {

	/**
	 * Return value unchanged to keep the field; whatever is returned is written back.
	 */
	Object filter(String fieldId, Object value);
}

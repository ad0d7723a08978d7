package ome.util;

import java.util.ArrayList;
import java.util.List;

/** The properties that a validation found wrong; valid when there are none. */
public class Validation {

	private final List<String> errors = new ArrayList<String>();

	/**
	 * Errors are kept in the order added, and duplicates are not merged.
	 */
	public void invalidate(String error){
		errors.add(error);
	}

	public boolean isValid(){
		return errors.isEmpty();
	}

	public String toString(){
		return isValid() ? "valid" : "invalid: " + errors;
	}
}

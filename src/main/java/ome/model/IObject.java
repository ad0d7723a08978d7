package ome.model;

import ome.model.internal.Details;

/** Implemented by every model object. */
public interface IObject {

	/**
	 * May return null; Well and Reagent keep no details.
	 */
	Details getDetails();
}

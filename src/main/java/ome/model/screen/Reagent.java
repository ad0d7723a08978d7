package ome.model.screen;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Transient;

import ome.model.IObject;
import ome.model.internal.Details;

/** A reagent put in wells: the child of a WellReagentLink. */
@Entity
public class Reagent implements Serializable, IObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	@Id
	@GeneratedValue
	public Long getId(){
		return id;
	}

	public void setId(Long id){
		this.id = id;
	}

	/** Details of a Reagent are not kept. */
	@Transient
	public Details getDetails(){
		// Callers of getDetails must allow for null here, because no owner, group or permissions
		// are mapped for a Reagent.
		return null;
	}
}

package ome.model.meta;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** A moment at which model objects were created or changed. */
@Entity
public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/**
	 * Generated by the database, so the id stays null until the event is saved.
	 */
	@Id
	@GeneratedValue
	public Long getId(){
		return id;
	}

	public void setId(Long id){
		this.id = id;
	}
}

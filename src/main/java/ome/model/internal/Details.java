package ome.model.internal;

import java.io.Serializable;

import ome.model.meta.Event;
import ome.model.meta.Experimenter;
import ome.model.meta.ExperimenterGroup;
import ome.model.meta.ExternalInfo;

/**
 * Who owns a model object, in which group, through which events and with which permissions.
 * Each model class maps these properties in a nested subclass.
 */
public class Details implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The objects these details belong to. */
	protected Object[] contexts;

	private Permissions permissions;

	private ExternalInfo externalInfo;

	private Experimenter owner;

	private Event creationEvent;

	private ExperimenterGroup group;

	private Event updateEvent;

	public Details(){
	}

	/**
	 * The array is kept as given, not copied, so newInstance shares it with the copy.
	 */
	public Details(Object[] contexts){
		this.contexts = contexts;
	}

	/** Binds these details to the object that owns them. */
	public void setContext(Object context){
		// Replaces any earlier contexts with a one-element array holding only this object.
		this.contexts = new Object[]{ context };
	}

	/**
	 * The copy keeps the same contexts but none of the owner, group, events, permissions or
	 * external info.
	 */
	public Details newInstance(){
		return new Details(contexts);
	}

	public Permissions getPermissions(){
		return permissions;
	}

	public void setPermissions(Permissions permissions){
		this.permissions = permissions;
	}

	public ExternalInfo getExternalInfo(){
		return externalInfo;
	}

	public void setExternalInfo(ExternalInfo externalInfo){
		this.externalInfo = externalInfo;
	}

	public Experimenter getOwner(){
		return owner;
	}

	public void setOwner(Experimenter owner){
		this.owner = owner;
	}

	public Event getCreationEvent(){
		return creationEvent;
	}

	public void setCreationEvent(Event creationEvent){
		this.creationEvent = creationEvent;
	}

	public ExperimenterGroup getGroup(){
		return group;
	}

	public void setGroup(ExperimenterGroup group){
		this.group = group;
	}

	public Event getUpdateEvent(){
		return updateEvent;
	}

	public void setUpdateEvent(Event updateEvent){
		this.updateEvent = updateEvent;
	}
}

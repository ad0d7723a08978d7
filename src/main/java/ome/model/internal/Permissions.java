package ome.model.internal;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** Who may read and write an object, as a string such as "rw----". */
@Embeddable
public class Permissions implements Serializable {

	private static final long serialVersionUID = 1L;

	private String perms;

	public Permissions(){
	}

	public Permissions(String perms){
		this.perms = perms;
	}

	/**
	 * The column mapping sits on the getter, so the value is read and written through getPerms and
	 * setPerms.
	 */
	@Column(name="permissions")
	public String getPerms(){
		return perms;
	}

	public void setPerms(String perms){
		this.perms = perms;
	}
}

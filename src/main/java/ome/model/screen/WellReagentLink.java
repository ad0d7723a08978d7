/*
 * Maps one persisted row of table wellreagentlink that links a Well parent to a Reagent child,
 * with owner, group, creation and update events, permissions and external info kept in an embedded
 * Details. Constructors either build a loaded object whose Details point back to it, or an
 * unloaded proxy that keeps only an id. Once unloaded, every guarded getter and setter throws.
 * retrieve() and putAt() give the same fields by string key, with unknown keys kept in a side map.
 * acceptFilter() lets a filter replace each field in turn.
 */
package ome.model.screen;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import ome.conditions.ApiUsageException;
import ome.model.ILink;
import ome.model.IMutable;
import ome.model.IObject;
import ome.model.internal.GraphHolder;
import ome.model.internal.Permissions;
import ome.model.meta.Event;
import ome.model.meta.Experimenter;
import ome.model.meta.ExperimenterGroup;
import ome.model.meta.ExternalInfo;
import ome.util.DetailsFieldBridge;
import ome.util.Validation;
import ome.util.Validator;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.Target;
import org.hibernate.search.annotations.ClassBridge;
import org.hibernate.search.annotations.DocumentId;
import org.hibernate.search.annotations.Index;
import org.hibernate.search.annotations.Indexed;
import org.hibernate.search.annotations.Store;

/**
 * Four parameterised filters restrict queries to rows whose owner_id, group_id or event_id equals
 * a given id, or whose permissions column equals a given string.
 */
@FilterDefs({
	@FilterDef(name=WellReagentLink.OWNER_FILTER, parameters={@ParamDef(name="ownerId",type="java.lang.Long")}),
	@FilterDef(name=WellReagentLink.GROUP_FILTER, parameters={@ParamDef(name="groupId",type="java.lang.Long")}),
	@FilterDef(name=WellReagentLink.EVENT_FILTER, parameters={@ParamDef(name="eventId",type="java.lang.Long")}),
	@FilterDef(name=WellReagentLink.PERMS_FILTER, parameters={@ParamDef(name="permsStr",type="java.lang.String")})
	})
@Filters({
	// The three security filters name definitions not declared in this class. The sharing filter
	// lets a row pass only when the is_admin parameter is 1 or the is_share parameter is 0.
	@Filter(name=WellReagentLink.OWNER_FILTER, condition=":ownerId = owner_id"),
	@Filter(name=WellReagentLink.GROUP_FILTER, condition=":groupId = group_id"),
	@Filter(name=WellReagentLink.EVENT_FILTER, condition=":eventId = event_id"),
	@Filter(name=WellReagentLink.PERMS_FILTER, condition=":permsStr = permissions"),
	@Filter(name="OneGroupSecurityFilter"),
	@Filter(name="AllGroupsSecurityFilter"),
	@Filter(name="SharingSecurityFilter",
		condition="(:is_admin = 1 OR :is_share = 0)")
	})
@Entity 
@Table(name="wellreagentlink", uniqueConstraints = {
@UniqueConstraint(columnNames = {
	"parent", "child", "owner_id"
})})
@org.hibernate.annotations.Entity(
	selectBeforeUpdate=true
)
@Inheritance(strategy=InheritanceType.JOINED)
@GenericGenerator(name = "seq_wellreagentlink", strategy = "ome.util.TableIdGenerator", parameters = {
	@Parameter(name="table_name", value="seq_table"),
	@Parameter(name="segment_value", value="seq_wellreagentlink"),
	@Parameter(name="optimizer", value="pooled"),
	@Parameter(name="increment_size", value="50")
})
@Indexed(index="FullText")
@ClassBridge(name="details", impl=DetailsFieldBridge.class, index=Index.UN_TOKENIZED, store=Store.NO)
public class WellReagentLink 
   implements Serializable, 
	               IObject, IMutable, ILink
{
	private static final long serialVersionUID = 3221233858L;

	/* Hibernate filter names. */
	public final static String OWNER_FILTER = "wellreagentlink_owner_filter";
	public final static String GROUP_FILTER = "wellreagentlink_group_filter";
	public final static String EVENT_FILTER = "wellreagentlink_event_filter";
	public final static String PERMS_FILTER = "wellreagentlink_perms_filter";
	
	/**
	 * Field key of the entity id, used by filters, retrieve() and putAt().
	 */
	public static final String ID = "ome.model.screen.WellReagentLink_id";

	/**
	 * nullable persistent field.
	 */
	protected  Long  id;

	/** 
	 * Returns the id of this WellReagentLink. 
	 * @return the id of this WellReagentLink.
	 */
	@Id 
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_wellreagentlink" )
	@DocumentId()
	public Long getId(){
		return this.id;
	}	

	/** 
	 * Sets the id of this WellReagentLink. 
	 * @param id The new id for this WellReagentLink. 
	 */
	public void setId(Long id){
		// Unlike the other setters this one has no _loaded guard, so constructors can set the id
		// before calling unload(), and a proxy still carries its id.
		this.id = id;
	}

	/**
	 * Field key of the entity version, used by filters, retrieve() and putAt().
	 */
	public static final String VERSION = "ome.model.screen.WellReagentLink_version";

	/**
	 * nullable persistent field.
 	 */
	protected  Integer  version = 0;

	/** 
	 * Returns the version of this WellReagentLink. 
	 * @return the version of this WellReagentLink.
	 */
	@Column(name="version") 
	public Integer getVersion(){
		// An unloaded object has had this field nulled by unload(), so the getter throws
		// IllegalStateException rather than return a null that looks like real data.
		if (!_loaded) { errorIfUnloaded(); }
		return this.version;
	}	

	/** 
	 * Sets the version of this WellReagentLink. 
	 * @param version The new version for this WellReagentLink. 
	 */
	public void setVersion(Integer version){
		// Setters are guarded too, so a proxy cannot be partly filled in and then mistaken for a
		// loaded object.
		if (!_loaded) { errorIfUnloaded(); }
		this.version = version;
	}

	/**
	 * persistent field.
	 */
	protected  IObject  parent = null ;

	/** 
	 * Returns the parent of this WellReagentLink. 
	 * @return the parent of this WellReagentLink.
	 */
	@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH}, targetEntity=Well.class)
	@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
	})
	@JoinColumn(name="parent",unique=false,nullable=false,insertable=true,updatable=true)
	@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_parent_well")
	@Target(Well.class)
	public IObject getParent(){
		// The field is typed IObject while the mapping targets Well. Any IObject passes through
		// here, and the cast only happens in parent().
		if (!_loaded) { errorIfUnloaded(); }
		return this.parent;
	}	

	/** 
	 * Sets the parent of this WellReagentLink. 
	 * @param parent The new parent for this WellReagentLink. 
	 */
	public void setParent(IObject parent){
		if (!_loaded) { errorIfUnloaded(); }
		this.parent = parent;
	}

	/**
	 * persistent field.
	 */
	protected  IObject  child = null ;

	/** 
	 * Returns the child of this WellReagentLink. 
	 * @return the child of this WellReagentLink.
	 */
	@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH}, targetEntity=Reagent.class)
	@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
	})
	@JoinColumn(name="child",unique=false,nullable=false,insertable=true,updatable=true)
	@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_child_reagent")
	@Target(Reagent.class)
	public IObject getChild(){
		if (!_loaded) { errorIfUnloaded(); }
		return this.child;
	}	

	/** 
	 * Sets the child of this WellReagentLink. 
	 * @param child The new child for this WellReagentLink. 
	 */
	public void setChild(IObject child){
		// As with setParent, no type check is made, so a non-Reagent value only fails later, when
		// child() casts it.
		if (!_loaded) { errorIfUnloaded(); }
		this.child = child;
	}

	/**
	 * nullable persistent field.
	 */
	protected  ome.model.internal.Details  details = new Details();

	/** 
	 * Returns the details of this WellReagentLink. 
	 * @return the details of this WellReagentLink.
	 */
	@Embedded
	@Target(Details.class)
	public ome.model.internal.Details getDetails(){
		if (!_loaded) { errorIfUnloaded(); }
		return this.details;
	}	

	/** 
	 * Sets the details of this WellReagentLink. 
	 * @param details The new details for this WellReagentLink. 
	 */
	protected void setDetails(ome.model.internal.Details  details){
		if (!_loaded) { errorIfUnloaded(); }
		// A Details that is not this class's nested Details subclass fails here with
		// ClassCastException.
		this.details = (Details) details;
	}

	@Transient
	public boolean isValid() {
		// Each call runs the full validation again, and @Transient keeps this getter-like method
		// from being mapped as a column.
		return Validator.validate(this).isValid();
	}
	
	public Validation validate() {
	    return Validator.validate(this);
	}

	/**
	 * persistent field.
	 */
	public static final String PARENT = "ome.model.screen.WellReagentLink_parent";

	/**
	 * persistent field.
	 */
	public static final String CHILD = "ome.model.screen.WellReagentLink_child";

	/**
	 * persistent field.
	 */
	public static final String DETAILS = "ome.model.screen.WellReagentLink_details";

	// Holds exactly the five static keys. Keys stored through putAt() into the dynamic map never
	// appear in it.
	public static final Set<String> FIELDS;

	static 
	{
		Set<String> tempSet = new HashSet<String>();
		tempSet.add(ID);
		tempSet.add(VERSION);
		tempSet.add(PARENT);
		tempSet.add(CHILD);
		tempSet.add(DETAILS);

		// Wrapped as unmodifiable because fields() hands this shared instance to every caller.
		FIELDS = Collections.unmodifiableSet(tempSet);
	}
	// A null id with init true gives a new, loaded, unsaved link whose Details context is this
	// object.
	public WellReagentLink(){
		this(null);
	}


	protected WellReagentLink(Long id){
		this(id, true);
	}

	// With init false this builds a proxy. For example, new WellReagentLink(7L, false) has id 7
	// and isLoaded() false, and its getVersion() throws IllegalStateException.
	public WellReagentLink(Long id, boolean init){
		setId(id);
		if (init)
		{
			// getDetails() runs while _loaded is still true, so its guard passes.
			getDetails().setContext(this);
		}
		else
		{
			if (this.id == null)
			{
				// A proxy with no id could never be resolved, so this case is refused with
				// ApiUsageException.
				throw new ApiUsageException("Id cannot be null for a proxy");
			}
			// Nulls version, parent, child and details but keeps the id set just above.
			unload();
		}
	}

	/** constructor with required fields */
	public WellReagentLink( IObject parent,  IObject child ){
		// Calling this(null) first sets up the Details context, and it leaves _loaded true so the
		// guarded setters below succeed.
		this( null );
		setParent(parent);
		setChild(child);
	}

	public WellReagentLink newInstance(){
		return new WellReagentLink( );
	}

	/** Returns an unloaded proxy carrying only this object's id. */
	public WellReagentLink proxy( ){
		// Calling this on an object whose id is null throws ApiUsageException from the
		// constructor.
		return new WellReagentLink( id, false );
	}
	// Each field is replaced by the filter's return value in the order id, version, parent, child,
	// details. The fields are written directly, so the _loaded guards are bypassed.
	public boolean acceptFilter(ome.util.Filter filter){
		try
		{
			id = (Long) filter.filter( ID, id );
			version = (Integer) filter.filter( VERSION, version );
			parent = (IObject) filter.filter( PARENT, parent );
			child = (IObject) filter.filter( CHILD, child );
			details = (ome.model.internal.Details) filter.filter( DETAILS, details );
			return true;
		}
		catch (RuntimeException re)
		{
			// When the failure is caused by an InstantiationException, the object is unloaded and
			// treated as handled. Fields filtered before the failure are then nulled, except the
			// id.
			if ( re.getCause() instanceof InstantiationException )
			{
				unload();
				return true;
			}
			else
			{
				// Any other RuntimeException propagates, leaving the fields replaced before it in
				// their new state.
				throw re;
			}
		}
	}

	// Reads the id field directly, not through getters, so it works on unloaded proxies. It yields
	// "ome.model.screen.WellReagentLink:Id_7" for id 7, or a Hash_ form while the id is null.
	public String toString(){
		String name = this.getClass().getName();
		
		StringBuilder sb = new StringBuilder( name.length() + 24 );
		sb.append(name).append(":");
		if ( id == null )
		{
			sb.append("Hash_").append(this.hashCode());
		}
		else
		{
			sb.append("Id_").append(id);
		}
		return sb.toString();
	}

	public Set<String> fields(){
		return FIELDS;
	}

	// Known keys go through the guarded getters, so on an unloaded object every key except ID
	// throws. Unknown keys are looked up in the dynamic map.
	public java.lang.Object retrieve(String field){
		
		if (field == null) return null;

		if (field.equals( ID )) {
			return this.getId();
		}
		if (field.equals( VERSION )) {
			return this.getVersion();
		}
		if (field.equals( PARENT )) {
			return this.getParent();
		}
		if (field.equals( CHILD )) {
			return this.getChild();
		}
		if (field.equals( DETAILS )) {
			return this.getDetails();
		}
		if (_dynamicFields != null)
		{
			return _dynamicFields.get(field);
		}
		// Reached for an unknown key when no dynamic field was ever stored, or when field is null
		// via the early return above.
		return null;
	}
	// The value is cast to the field's type, so a mismatched value throws ClassCastException. A
	// null field name is silently ignored.
	public void putAt(String field, java.lang.Object value){
		
		if (field == null) return;

		if (field.equals( ID )) {
			this.setId((Long) value);
		}
		else if (field.equals( VERSION )) {
			this.setVersion((Integer) value);
		}
		else if (field.equals( PARENT )) {
			this.setParent((IObject) value);
		}
		else if (field.equals( CHILD )) {
			this.setChild((IObject) value);
		}
		else if (field.equals( DETAILS )) {
			this.setDetails((ome.model.internal.Details) value);
		}
		else
		{
			if ( _dynamicFields == null )
			{
				// The map is created on the first unknown key, so objects that never use dynamic
				// fields carry no map.
				_dynamicFields = new HashMap<String, java.lang.Object>();
			}
			_dynamicFields.put(field, value);
		}
	}

	// Starts true. Only unload() sets it to false, and nothing in this class sets it back.
	@Transient
	protected boolean _loaded = true;

	// Holds values stored under keys outside FIELDS. It is not persisted.
	@Transient 
	protected Map<String, java.lang.Object> _dynamicFields;

	// Marked transient as well as @Transient, so it is dropped on serialization and recreated on
	// the next getGraphHolder() call.
	@Transient
	private transient GraphHolder _graphHolder;


	@Transient 
	public boolean isLoaded(){
		return _loaded;
	}

	// Always throws. The guarded accessors call it only when _loaded is false.
	protected void errorIfUnloaded(){
		throw new IllegalStateException("Object unloaded:" + this);
	}

	// The id is kept so that an unloaded object still identifies its row.
	public void unload(){
		_loaded = false;

		version = null;
		parent = null;
		child = null;
		details = null;

	}

	@Transient
	public final GraphHolder getGraphHolder(){
		// Created on first access, which also covers a holder dropped by serialization.
		if (_graphHolder == null)
		{
			_graphHolder = new GraphHolder();
		}
		return _graphHolder;
	}

	// The message tells the caller that a null collection means it was unloaded, which shows as
	// sizeOf for that property returning a value below zero, and that the object must be
	// refreshed.
	protected void throwNullCollectionException(String propertyName){
		throw new ApiUsageException("Error updating collection:" + propertyName
		+ "\nCollection is currently null. This can be seen\nby testing \"sizeOf"+ propertyName + " < 0\". This implies"
		+ "\nthat this collection was unloaded. Please refresh this object"
		+ "\nin order to update this collection.\n");
	}

	// Helpers

	public void link(Well parent, Reagent child){
		// Typed variant of the two setters. It still runs the _loaded guards, so it throws on a
		// proxy.
		setParent(parent);
		setChild(child);
	}

	// Throws ClassCastException if setParent() was given an IObject that is not a Well.
	public Well parent(){
		return (Well) getParent();
	}

	// Throws ClassCastException if setChild() was given an IObject that is not a Reagent.
	public Reagent child(){
		return (Reagent) getChild();
	}

    // Redeclares the inherited getters only to attach this table's column mappings: owner_id,
    // group_id, creation_id, update_id, external_id and the embedded permissions.
    public static class Details
		extends ome.model.internal.Details
   		  
	{
		private static final long serialVersionUID = 3221233857L;


		public Details(){
			super();
		}

		public Details(java.lang.Object[] contexts){
			super(contexts);
		}

		@Override
		public ome.model.internal.Details newInstance(){
			// The copy is built from the same contexts array, so it shares the same context
			// objects.
			return new Details(contexts);
		}

		@Embedded
		public Permissions getPermissions(){
			return super.getPermissions();
		}

		@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH})
		@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
		})
		@JoinColumn(name="external_id",unique=true,nullable=true,insertable=true,updatable=true)
		@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_external_id_externalinfo")
		public ExternalInfo getExternalInfo(){
			// external_id is unique and nullable, so a link may have no external info, but each
			// ExternalInfo row can back at most one link.
			return super.getExternalInfo();
		}

		@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH})
		@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
		})
		@JoinColumn(name="owner_id",unique=false,nullable=false,insertable=true,updatable=true)
		@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_owner_id_experimenter")
		public Experimenter getOwner(){
			// owner_id is part of the unique constraint with parent and child, so one owner cannot
			// link the same well and reagent twice, though different owners can.
			return super.getOwner();
		}

		@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH})
		@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
		})
		@JoinColumn(name="creation_id",unique=false,nullable=false,insertable=true,updatable=false)
		@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_creation_id_event")
		public Event getCreationEvent(){
			// creation_id is not updatable, so the creation event is fixed at insert, while
			// update_id below may change on each update.
			return super.getCreationEvent();
		}

		@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH})
		@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
		})
		@JoinColumn(name="group_id",unique=false,nullable=false,insertable=true,updatable=true)
		@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_group_id_experimentergroup")
		public ExperimenterGroup getGroup(){
			// group_id is required and updatable, and the group filter compares against this
			// column.
			return super.getGroup();
		}

		@ManyToOne(fetch=FetchType.LAZY, cascade = {CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH})
		@org.hibernate.annotations.Cascade(value={org.hibernate.annotations.CascadeType.LOCK,org.hibernate.annotations.CascadeType.MERGE,org.hibernate.annotations.CascadeType.PERSIST,org.hibernate.annotations.CascadeType.REPLICATE,org.hibernate.annotations.CascadeType.REFRESH,org.hibernate.annotations.CascadeType.SAVE_UPDATE,org.hibernate.annotations.CascadeType.EVICT
		})
		@JoinColumn(name="update_id",unique=false,nullable=false,insertable=true,updatable=true)
		@org.hibernate.annotations.ForeignKey(name="FKwellreagentlink_update_id_event")
		public Event getUpdateEvent(){
			return super.getUpdateEvent();
		}
	}
}

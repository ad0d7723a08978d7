/**
 * The model objects. The security filters that every model class names are defined here, each
 * comparing the object's group with its parameters unless the caller is an administrator.
 */
@FilterDefs({
	// An is_admin value other than 1 leaves the group test in force. SharingSecurityFilter
	// declares no default condition, so a class naming it must supply its own.
	@FilterDef(name="OneGroupSecurityFilter",
		defaultCondition="(:is_admin = 1 OR group_id = :current_group)",
		parameters={@ParamDef(name="is_admin",type="java.lang.Integer"),
			@ParamDef(name="current_group",type="java.lang.Long")}),
	@FilterDef(name="AllGroupsSecurityFilter",
		defaultCondition="(:is_admin = 1 OR group_id in (:member_of_groups))",
		parameters={@ParamDef(name="is_admin",type="java.lang.Integer"),
			@ParamDef(name="member_of_groups",type="java.lang.Long")}),
	@FilterDef(name="SharingSecurityFilter",
		parameters={@ParamDef(name="is_admin",type="java.lang.Integer"),
			@ParamDef(name="is_share",type="java.lang.Integer")})
	})
package ome.model;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.ParamDef;

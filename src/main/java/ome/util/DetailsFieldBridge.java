package ome.util;

import ome.model.IObject;
import ome.model.internal.Details;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

/**
 * Indexes the details of a model object: its owner's id, its group's id and its permissions
 * string, each under the bridge's name and a suffix.
 */
public class DetailsFieldBridge implements FieldBridge {

	public void set(String name, Object value, Document document, LuceneOptions luceneOptions){
		// The value must be an IObject whose details are not null; any other value fails the cast.
		Details details = ((IObject) value).getDetails();
		if (details.getOwner() != null)
		{
			add(name + ".owner", details.getOwner().getId(), document, luceneOptions);
		}
		if (details.getGroup() != null)
		{
			add(name + ".group", details.getGroup().getId(), document, luceneOptions);
		}
		if (details.getPermissions() != null)
		{
			add(name + ".permissions", details.getPermissions().getPerms(), document, luceneOptions);
		}
	}

	/**
	 * A null value adds no field, so an unsaved owner or group is left out. Values go in as
	 * strings, e.g. owner id 5 as "5" under "details.owner".
	 */
	private static void add(String field, Object value, Document document, LuceneOptions luceneOptions){
		if (value != null)
		{
			luceneOptions.addFieldToDocument(field, value.toString(), document);
		}
	}
}

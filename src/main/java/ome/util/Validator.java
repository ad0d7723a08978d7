package ome.util;

import java.lang.reflect.Method;

import javax.persistence.Column;
import javax.persistence.JoinColumn;

import ome.model.IObject;

/** Checks a model object against its mapping: every column that may not be null must be set. */
public class Validator {

	public static Validation validate(IObject object){
		Validation validation = new Validation();
		// getMethods sees only public methods, inherited ones included, so annotations on fields
		// or non-public getters are not checked.
		for (Method getter : object.getClass().getMethods())
		{
			Column column = getter.getAnnotation(Column.class);
			JoinColumn joinColumn = getter.getAnnotation(JoinColumn.class);
			if ((column != null && !column.nullable()) || (joinColumn != null && !joinColumn.nullable()))
			{
				try
				{
					if (getter.invoke(object) == null)
					{
						validation.invalidate(getter.getName() + " is null");
					}
				}
				catch (ReflectiveOperationException e)
				{
					// Every reflection failure is wrapped unchecked; an exception thrown by the
					// getter itself arrives as InvocationTargetException.
					throw new IllegalStateException(e);
				}
			}
		}
		return validation;
	}
}

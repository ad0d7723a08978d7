package ome.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.persistence.Column;
import javax.persistence.JoinColumn;

import ome.model.IObject;

/** Checks a model object against its mapping: every column that may not be null must be set. */
public class Validator {

	public static Validation validate(IObject object){
		Validation validation = new Validation();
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
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
				catch (InvocationTargetException e)
				{
					throw new IllegalStateException(e.getCause());
				}
			}
		}
		return validation;
	}
}

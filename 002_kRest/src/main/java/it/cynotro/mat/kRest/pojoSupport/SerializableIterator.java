/*
 * Iterator-style contract whose elements must be Serializable, and which is itself a
 * RestPojoObject.
 */
package it.cynotro.mat.kRest.pojoSupport;

import java.io.Serializable;

public interface SerializableIterator<T extends Serializable> extends RestPojoObject{
	public boolean hasNext();
	public T next();
}

package it.cynotro.mat.kRest.pojoSupport;

/**
 * Wraps one value under the property "object", so that values that are not
 * JSON objects or arrays travel as one.
 *
 * @param <T> The Class of the wrapped value
 */
public class ObjectContainer<T> implements RestPojoObject {
	T object;

	public ObjectContainer() {
		super();
	}

	public ObjectContainer(T object) {
		super();
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}

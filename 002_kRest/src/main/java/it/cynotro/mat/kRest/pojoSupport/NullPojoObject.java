/*
 * A RestPojoObject that carries only a Class reference. The no-argument constructor leaves it null
 * until setNullClass is called.
 */
package it.cynotro.mat.kRest.pojoSupport;

public class NullPojoObject implements RestPojoObject{
	Class nullClass;
	public NullPojoObject() {
		super();
	}
	public NullPojoObject(Class nullClass) {
		super();
		this.nullClass = nullClass;
	}
	public void setNullClass(Class nullClass) {
		this.nullClass = nullClass;
	}
	public Class getNullClass() {
		return nullClass;
	}

}

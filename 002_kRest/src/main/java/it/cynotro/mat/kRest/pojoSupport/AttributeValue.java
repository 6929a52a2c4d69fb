/*
 * Holds one attribute name paired with a Serializable value, so the pair can be serialized as a
 * RestPojoObject; the no-argument constructor leaves both fields null until the setters run.
 */
package it.cynotro.mat.kRest.pojoSupport;

import java.io.Serializable;

public class AttributeValue implements RestPojoObject{
	String attribute;
	Serializable value;

	public AttributeValue() {
		super();
	}

	public AttributeValue(String attribute, Serializable value) {
		super();
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public Serializable getValue() {
		return value;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}
	
	
}

/*
 * Keeps an ordered list of AttributeValue pairs that the annotated Jackson serializer and
 * deserializer convert to and from JSON. Adding, printing and lookup all work on the same list, in
 * insertion order.
 */
package it.cynotro.mat.kRest.pojoSupport;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import it.cynotro.mat.kRest.pojoSupport.serialization.AttributeValuesObjectDeserializer;
import it.cynotro.mat.kRest.pojoSupport.serialization.AttributeValuesObjectSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deserialization:
 * {@link AttributeValuesObjectDeserializer}
 * 
 * Serialization: {@link AttributeValuesObjectSerializer} 
 */
@JsonSerialize(using=AttributeValuesObjectSerializer.class)
@JsonDeserialize(using=AttributeValuesObjectDeserializer.class)
public class AttributeValuesPojoObject implements RestPojoObject{
	ArrayList<AttributeValue> values = new ArrayList<AttributeValue>();

	public ArrayList<AttributeValue> getValues() {
		return values;
	}

	/**
	 * Swaps in the given list itself, so later add calls append to that list.
	 */
	public void setValues(ArrayList<AttributeValue> values) {
		this.values = values;
	}

	public void add(AttributeValue attributeValue) {
		values.add(attributeValue);		
	}
	/**
	 * Writes one "attribute:value" line per pair, each ending in a newline; an empty list gives an
	 * empty string.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (AttributeValue attrValue : values) {
			buf.append(attrValue.getAttribute()+":"+attrValue.getValue()+"\n");
		}
		
		return buf.toString();
	}

	/**
	 * Scans in order and returns the first match, so with duplicate keys the earlier pair wins.
	 * Null means either no match or a stored null value, and a pair with a null attribute throws
	 * NullPointerException.
	 */
	public Serializable getValue(String key) {
		for (AttributeValue av: getValues())
			if (av.getAttribute().equals(key))
			return av.getValue();
		return null;
	}
	
}

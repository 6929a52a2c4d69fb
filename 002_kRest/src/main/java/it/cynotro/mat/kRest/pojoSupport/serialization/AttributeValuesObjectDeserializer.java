/*
 * Builds an AttributeValuesPojoObject from one JSON object, adding an AttributeValue for each
 * top-level key. The Jackson tree is rendered to text and parsed again as an org.json JSONObject.
 * Its key set and its map view then supply each attribute name and converted value.
 */
package it.cynotro.mat.kRest.pojoSupport.serialization;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import it.cynotro.mat.kRest.pojoSupport.AttributeValue;
import it.cynotro.mat.kRest.pojoSupport.AttributeValuesPojoObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributeValuesObjectDeserializer extends JsonDeserializer<AttributeValuesPojoObject> {

	@Override
	public AttributeValuesPojoObject deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		AttributeValuesPojoObject result = new AttributeValuesPojoObject();
		try {
			JSONObject json = new JSONObject(jp.readValueAsTree().toString());
			// nested objects and arrays are read as maps and lists, null as null
			Map<String, Object> values = json.toMap();
			Iterator<String> itKeys  = json.keys();
			while (itKeys.hasNext()) {
				String key = itKeys.next();
				// Each converted value is cast to Serializable before it is stored.
				result.add(new AttributeValue(key, (Serializable) values.get(key)));
			}
			return result;
		} catch (JSONException e) {			
			// org.json parse errors are rethrown as Jackson parse exceptions with no source
			// location, so callers only have to handle Jackson's exception types.
			throw new JsonParseException(e.getMessage(), null);
		}
	
	}
}

/*
 * Registered as a Jackson deserializer for RestPojoObject, but deserialize returns null for every
 * input and reads nothing from the parser.
 */
package it.cynotro.mat.kRest.pojoSupport.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import it.cynotro.mat.kRest.pojoSupport.RestPojoObject;

import java.io.IOException;

public class RestPojoObjectSubclassDeserializer extends JsonDeserializer<RestPojoObject>{

	@Override
	public RestPojoObject deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		
		return null;
	}

}

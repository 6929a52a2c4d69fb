/*
 * Writes an AttributeValuesPojoObject as one JSON object, with one field per attribute in list
 * order. Each value is first serialized to text by a fresh ObjectMapper and then written raw
 * through writeNumber. ArrayList values become JSON arrays whose items are serialized one element
 * at a time.
 */
package it.cynotro.mat.kRest.pojoSupport.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import it.cynotro.mat.kRest.pojoSupport.AttributeValue;
import it.cynotro.mat.kRest.pojoSupport.AttributeValuesPojoObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AttributeValuesObjectSerializer extends JsonSerializer<AttributeValuesPojoObject> {

	@Override
	public void serialize(AttributeValuesPojoObject value, JsonGenerator gen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		gen.writeStartObject();
		for (AttributeValue par:value.getValues()) {

			ObjectMapper objMapper = new ObjectMapper();
			// Only ArrayList values are split element by element. Other collections take the else
			// branch and are serialized whole.
			if (par.getValue() instanceof ArrayList) {
				gen.writeFieldName(par.getAttribute());
				gen.writeStartArray();
				boolean started = false;
				for (Object ob : (ArrayList) par.getValue()) {
					ByteArrayOutputStream ss = new ByteArrayOutputStream();
					// Each element becomes its own JSON text. For example, the string a becomes
					// "a" with its quotes, which is then written as one array item.
					objMapper.writeValue(ss, ob);
					ss.flush();
					ss.close();

					String writeString = ss.toString("UTF-8").trim();
					// writeNumber emits the already-serialized JSON text verbatim
					gen.writeNumber(writeString);
				}
				gen.writeEndArray();
			} else {	
				ByteArrayOutputStream ss = new ByteArrayOutputStream();
				objMapper.writeValue(ss, par.getValue());
				ss.flush();
				ss.close();

				// Trimming removes surrounding whitespace from the serialized text before it is
				// written after the field name.
				String writeString = ss.toString("UTF-8").trim();
				gen.writeFieldName(par.getAttribute());
				gen.writeNumber(writeString);
			}

		}
		gen.writeEndObject();		
	}
}

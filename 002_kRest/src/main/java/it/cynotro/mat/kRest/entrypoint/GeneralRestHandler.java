/*
 * Contract for request handlers typed by their result: each call gets the request's parameters as
 * a list of AttributeValue, plus a JSON body that is either an object or an array, and may fail
 * with RestServiceException.
 */
package it.cynotro.mat.kRest.entrypoint;

import it.cynotro.mat.kRest.client.exceptions.RestServiceException;
import it.cynotro.mat.kRest.pojoSupport.AttributeValue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GeneralRestHandler<ReturnType> {
	
	public ReturnType handleRequest(List<AttributeValue> getParams, JSONObject jsonObj) throws RestServiceException;
	public ReturnType handleRequest(List<AttributeValue> getParams, JSONArray jsonArr) throws RestServiceException;

}

package it.cynotro.mat.kRest.pojoSupport;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is a simple class that wraps ArrayLists.
 * 
 *
 * @param <T>  The Class of the objects stored in the ArrayList
 */
public class ListPojoObject <T extends Serializable>
	extends ObjectContainer<ArrayList<T>>{

}

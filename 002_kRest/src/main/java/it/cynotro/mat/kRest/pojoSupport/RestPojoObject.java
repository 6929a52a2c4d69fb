/*
 * Marker interface with no methods; implementers become Serializable and Cloneable.
 */
package it.cynotro.mat.kRest.pojoSupport;

import java.io.Serializable;

public interface RestPojoObject extends Cloneable, Serializable{

}

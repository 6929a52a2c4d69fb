package it.cynotro.mat.kRest.pojoSupport;

/**
 * Unknown class.
 */
public class UnknownPojoObject implements RestPojoObject{

}

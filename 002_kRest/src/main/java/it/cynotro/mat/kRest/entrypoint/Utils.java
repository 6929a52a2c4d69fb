/*
 * Declares the Utils class in the entrypoint package; it has no members.
 */
package it.cynotro.mat.kRest.entrypoint;

public class Utils {

}

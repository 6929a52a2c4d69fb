/*
 * Enumerates the two request methods, GET and POST.
 */
package it.cynotro.mat.kRest.pojoSupport;

public enum Method { GET, POST};

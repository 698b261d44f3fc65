/*
 * A public class with no fields or methods.
 */
package ar.com.quabedex.prueba;

public class Listener {

}

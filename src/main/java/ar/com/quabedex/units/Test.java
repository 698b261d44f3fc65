/*
 * An empty public class that declares no fields or methods of its own.
 */
package ar.com.quabedex.units;

public class Test {
}

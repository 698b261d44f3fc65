/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ar.com.quabedex.units;

public class IncrementalSearch {
}

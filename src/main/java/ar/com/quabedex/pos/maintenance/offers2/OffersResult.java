/*
 * Declares a public class with no fields or methods.
 */
package ar.com.quabedex.pos.maintenance.offers2;

public class OffersResult {
}

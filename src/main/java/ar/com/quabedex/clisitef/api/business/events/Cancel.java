/*
 * Serializable event with no fields; its type alone signals a cancel.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;

public class Cancel implements Serializable {
}

/*
 * Subtype of Constraint that adds no members of its own.
 */
package com.telvozo.data.user;

public interface DeletionConstraints extends Constraint {

}

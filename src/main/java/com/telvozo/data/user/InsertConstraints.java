package com.telvozo.data.user;

/**
 * Checked by SaveProvider.validate() before an insert: a null validate() stops it.
 */
public interface InsertConstraints extends Constraint {

}

package com.telvozo.data.user;

/**
 * Checked by SaveProvider.updateData() before an update: a null validate() stops it.
 */
public interface UpdateConstraints extends Constraint {

}

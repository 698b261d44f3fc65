/*
 * Concrete editor creator that adds no behavior of its own: each constructor passes its arguments
 * on to AbstractEditorCreator.
 */
package ar.com.quabedex.data.user;

import com.telvozo.data.model.Row;
import com.telvozo.data.user.DirtyManager;

import javax.annotation.Nonnull;

/**
 * This class create a default editor for view CRUD tables
 *
 */
public class DefaultEditorCreator extends AbstractEditorCreator {

	public DefaultEditorCreator(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName) {
		// Leaves the interface and label-width choices to the matching parent constructor.
		super(dirty, row, tableName);
	}

	public DefaultEditorCreator(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName,
			boolean initDefaultInterface) {
		// Turns automatic label widths off by passing false for autoWidthLabels.
		super(dirty, row, tableName, initDefaultInterface, false);
	}

	public DefaultEditorCreator(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName,
			boolean initDefaultInterface, boolean autoWidthLabels) {
		super(dirty, row, tableName, initDefaultInterface, autoWidthLabels);
	}
}

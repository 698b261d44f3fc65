/*
 * Plain holder for a field editor's settings: key and index flags, enablement, value generation by
 * sequence or UUID, which validations apply, the data format, a maximum length, a default value
 * and the panel showing the field. No setter checks its value or ties one setting to another, so
 * callers read and write them in any order.
 */
package ar.com.quabedex.data.user;

import com.telvozo.format.Formats;

/**
 * Class to hold components properties from JPanelEditorField instances.
 *
 */
public class ComponentProperties {

	/**
	 * Every flag starts false until its setter runs; several accessors use names that differ from
	 * their fields, such as setCanBeEnabled writing enableAllowed.
	 */
	private boolean primaryKey, nullable, autoIncrement,
			enableAllowed, enabled, uniqueIndex, sequentialNumber, useUuid,
			duplicatesValidated, urlValidated, emptyValidated, blankSpacesAllowed;
	/**
	 * Null until setDataType is called.
	 */
	private Formats dataType;
	/**
	 * Starts at zero; no setter rejects zero or negative values.
	 */
	private int charsMaxLength;
	/**
	 * Back-reference to the panel that holds the editor, null until set.
	 */
	private JPanelEditorField parentPanel;
	private String defaultValue;

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setIsPrimaryKey(boolean isPrimaryKey) {
		this.primaryKey = isPrimaryKey;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setIsNullable(boolean isNullable) {
		this.nullable = isNullable;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setIsAutoIncrement(boolean isAutoIncrement) {
		this.autoIncrement = isAutoIncrement;
	}

	public boolean canBeEnabled() {
		// Reads enableAllowed, a flag separate from enabled, which isEnabled returns.
		return enableAllowed;
	}

	public void setCanBeEnabled(boolean canBeEnabled) {
		this.enableAllowed = canBeEnabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}

	public boolean useSecuencialNumber() {
		return sequentialNumber;
	}

	public void setUseSecuencialNumber(boolean useSecuencialNumber) {
		this.sequentialNumber = useSecuencialNumber;
	}

	public boolean useUUID() {
		return useUuid;
	}

	public void setUseUUID(boolean useUUID) {
		this.useUuid = useUUID;
	}

	public boolean validateDuplicates() {
		return duplicatesValidated;
	}

	public void setValidateDuplicates(boolean validateDuplicates) {
		this.duplicatesValidated = validateDuplicates;
	}

	public boolean validateURL() {
		return urlValidated;
	}

	public void setValidateURL(boolean validateURL) {
		this.urlValidated = validateURL;
	}

	public boolean validateEmpty() {
		return emptyValidated;
	}

	public void setValidateEmpty(boolean validateEmpty) {
		this.emptyValidated = validateEmpty;
	}

	public Formats getDataType() {
		return dataType;
	}

	public void setDataType(Formats dataType) {
		this.dataType = dataType;
	}

	public int getCharsMaxLength() {
		return charsMaxLength;
	}

	public void setCharsMaxLength(int charsMaxLength) {
		this.charsMaxLength = charsMaxLength;
	}

	public boolean hasUniqueIndex() {
		return uniqueIndex;
	}

	public void setHasUniqueIndex(boolean hasUniqueIndex) {
		this.uniqueIndex = hasUniqueIndex;
	}

	public JPanelEditorField getParentPanel() {
		return parentPanel;
	}

	public void setParentPanel(JPanelEditorField parentPanel) {
		this.parentPanel = parentPanel;
	}

	public String getDefaultValue() {
		// Gives an empty string in place of null, so callers never receive null here, even after
		// setDefaultValue(null).
		return (defaultValue == null) ? "" : defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean allowBlankSpaces() {
		return blankSpacesAllowed;
	}

	public void setAllowBlankSpaces(boolean allowBlankSpaces) {
		this.blankSpacesAllowed = allowBlankSpaces;
	}
}

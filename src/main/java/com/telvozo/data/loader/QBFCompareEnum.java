package com.telvozo.data.loader;

/**
 * The comparisons of a query by filter. getExpression builds the condition for a field and a
 * value that is already an SQL literal (see DataWriteUtils.getSQLValue); COMP_NONE gives null.
 * toString is the label shown in the comparison combos.
 */
public enum QBFCompareEnum {

    COMP_NONE("qbf.none"),
    COMP_ISNULL("qbf.null"),
    COMP_ISNOTNULL("qbf.notnull"),
    COMP_EQUALS("qbf.equals"),
    COMP_EQUALS_ILIKE("qbf.equalsilike"),
    COMP_DISTINCT("qbf.distinct"),
    COMP_GREATER("qbf.greater"),
    COMP_LESS("qbf.less"),
    COMP_GREATEROREQUALS("qbf.greaterequals"),
    COMP_LESSOREQUALS("qbf.lessequals"),
    /** Contains the text, in any case; the value may come quoted or bare. */
    COMP_CONTAINS("qbf.contains"),
    /** LIKE with the value's own % and _ wildcards. */
    COMP_RE("qbf.re"),
    /** LIKE on the upper-cased field; the value is given upper-cased. */
    COMP_RETOUPPER("qbf.re"),
    /** In a list: "('a','b')", or a single value. */
    COMP_INSQL("qbf.insql"),
    /** The category given or any of its sub-categories, at any depth. */
    COMP_INCATEGORIES("qbf.incategories");

    private static final String SUBCATEGORIES =
            "(WITH RECURSIVE subcategories(id) AS (SELECT id FROM categories WHERE id = %s"
            + " UNION SELECT categories.id FROM categories JOIN subcategories ON categories.parentid = subcategories.id)"
            + " SELECT id FROM subcategories)";

    private final String labelKey;

    QBFCompareEnum(String labelKey) {
        this.labelKey = labelKey;
    }

    /**
     * The condition comparing field with value, or null for COMP_NONE. The value is put in as
     * given, so it must be an SQL literal (or a ? placeholder).
     */
    public String getExpression(String field, String value) {
        switch (this) {
            case COMP_NONE:
                return null;
            case COMP_ISNULL:
                return field + " IS NULL";
            case COMP_ISNOTNULL:
                return field + " IS NOT NULL";
            case COMP_EQUALS:
                return field + " = " + value;
            case COMP_EQUALS_ILIKE:
                return field + " ILIKE " + value;
            case COMP_DISTINCT:
                return field + " <> " + value;
            case COMP_GREATER:
                return field + " > " + value;
            case COMP_LESS:
                return field + " < " + value;
            case COMP_GREATEROREQUALS:
                return field + " >= " + value;
            case COMP_LESSOREQUALS:
                return field + " <= " + value;
            case COMP_CONTAINS:
                if ("?".equals(value)) {
                    return field + " ILIKE ('%'||?||'%')";
                }
                String text = value;
                if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
                    text = text.substring(1, text.length() - 1);
                }
                return field + " ILIKE '%" + text + "%'";
            case COMP_RE:
                return field + " LIKE " + value;
            case COMP_RETOUPPER:
                return "UPPER(" + field + ") LIKE " + value;
            case COMP_INSQL:
                return field + " IN " + (value.startsWith("(") || "?".equals(value) ? value : "(" + value + ")");
            case COMP_INCATEGORIES:
                return field + " IN " + String.format(SUBCATEGORIES, value);
            default:
                throw new IllegalStateException(name());
        }
    }

    /** Whether the condition takes a value. */
    public boolean needsValue() {
        return this != COMP_NONE && this != COMP_ISNULL && this != COMP_ISNOTNULL;
    }

    @Override
    public String toString() {
        return LocalRes.getIntString(labelKey);
    }
}

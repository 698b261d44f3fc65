/*
 * Loads and maintains scale label formats and scale-to-category links in the database through one
 * static session shared by every method. getLabelFormatsList merges formats read from the
 * scales_label_format table with formats built from application properties, keeps the database
 * entry when both define the same flag, sorts by flag and caches the result. The other static
 * methods run their own queries, updates and deletes on scales_label_format, scales and
 * scales_categories. The session comes from init or, failing that, from XPos on first use. The
 * cached label-format sentence stays bound to whichever session existed when it was built.
 */
package ar.com.quabedex.scale;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.pos.maintenance.ScaleCategoryInfo;
import ar.com.beldelix.AppUtils;

import com.google.common.collect.ImmutableList;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.ticket.CategoryInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class DataLogicScales extends BeanFactoryDataSingle {

    /**
     * Set by init or filled lazily by getSession; since it is static, a later init replaces it for
     * every caller.
     */
    private static Session session;
    /**
     * Stays null until a load succeeds, so a failed load is retried on the next call; once set,
     * nothing in this class clears it, so later table changes are not reflected.
     */
    private static ImmutableList<ScalesLabelFormatInfo> labelFormatsCache;
    /**
     * Built once against the session current at that moment; a later init does not rebind it.
     */
    private static SentenceList<ScalesLabelFormatInfo> labelFormatsSentence;

    /**
     * Falls back to the application session only when init has not supplied one first.
     */
    private static Session getSession() {
        if (session == null) {
            session = XPos.getAppSession();
        }

        return session;
    }

    @Override
    public void init(final Session s) {
        session = s;
    }

    /**
     * Doubles single quotes so the value can be embedded in a SQL string literal.
     */
    private static String escapeSql(final String value) {
        // For example, O'Neil becomes O''Neil; a null value is passed through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public static ImmutableList<ScalesLabelFormatInfo> getLabelFormatsList() {

        // If either load throws BasicException, the message is only logged and this returns null,
        // so callers must handle a null list.
        if (labelFormatsCache == null) {
            try {

                final Map<Integer, ScalesLabelFormatInfo> tempDBMap = loadDbLabelFormats();
                final Map<Integer, ScalesLabelFormatInfo> tempPropertiesMap = loadPropertyLabelFormats();

                // Database entries take precedence: a property entry is added only for a flag the
                // database lacks, e.g. database {20} plus properties {20, 21} gives the database
                // 20 and the property 21.
                final Map<Integer, ScalesLabelFormatInfo> tempFinalMap = new HashMap<>(tempDBMap);
                for (Map.Entry<Integer, ScalesLabelFormatInfo> entry : tempPropertiesMap.entrySet()) {
                    if (!tempFinalMap.containsKey(entry.getKey())) {
                        tempFinalMap.put(entry.getKey(), entry.getValue());
                    }
                }

                // Orders the result by flag ascending, e.g. keys 21, 20 yield the values for 20
                // then 21.
                final List<Integer> sortedKeys = new ArrayList<>(tempFinalMap.keySet());
                sortedKeys.sort(Comparator.naturalOrder());

                final List<ScalesLabelFormatInfo> sortedValues = new ArrayList<>();
                for (Integer key : sortedKeys) {
                    sortedValues.add(tempFinalMap.get(key));
                }

                labelFormatsCache = ImmutableList.copyOf(sortedValues);

            } catch (BasicException be) {
                XPos.addLoggerDebug(be.getMessage());
            }
        }

        return labelFormatsCache;
    }

    private static Map<Integer, ScalesLabelFormatInfo> loadDbLabelFormats() throws BasicException {

        final Map<Integer, ScalesLabelFormatInfo> labelFormatsMap = new HashMap<>();

        // Keyed by flag, so when several rows share a flag the one listed last replaces the
        // earlier ones.
        final List<ScalesLabelFormatInfo> tempDBList = getLabelFormatsSentence().list();
        for (ScalesLabelFormatInfo scalesLabelFormatInfo : tempDBList) {
            labelFormatsMap.put(scalesLabelFormatInfo.getFlag(), scalesLabelFormatInfo);
        }

        return labelFormatsMap;
    }

    private static SentenceList<ScalesLabelFormatInfo> getLabelFormatsSentence() {

        if (labelFormatsSentence == null) {
            // The reader takes columns by position (id, flag, digitsCode, digitsValue,
            // digitsDecimals, withoutTax), so it depends on the table's column order under SELECT
            // *.
            labelFormatsSentence = new StaticSentence(
                    getSession(),
                    " SELECT * FROM scales_label_format ",
                    null,
                    (dr) -> new ScalesLabelFormatInfo(dr.getString(1), dr.getInt(2), dr.getInt(3),
                            dr.getInt(4), dr.getInt(5), dr.getBoolean(6)));
        }

        return labelFormatsSentence;
    }

    /**
     * Returns an empty map unless at least one flag list is set and all three digit properties
     * parse as integers.
     */
    private static Map<Integer, ScalesLabelFormatInfo> loadPropertyLabelFormats() {

        final Map<Integer, ScalesLabelFormatInfo> uniqueFlags = new HashMap<>();

        final String flagsWithTax = XPos.getProperty("scale.flagcodes.withtax");
        final String flagsWithoutTax = XPos.getProperty("scale.flagcodes.withouttax");
        if (flagsWithTax != null || flagsWithoutTax != null) {
            final Map<String, String> labelFormats = new HashMap<>();
            labelFormats.put("digitsCode", XPos.getProperty("scale.digitcodes.import"));
            labelFormats.put("digitsValue", XPos.getProperty("scale.digitimport"));
            labelFormats.put("digitsDecimals", XPos.getProperty("scale.decimalquantity.import"));

            final Map<String, Integer> parsedMap = new HashMap<>();
            for (Map.Entry<String, String> entry : labelFormats.entrySet()) {
                final String key = entry.getKey();
                final String valueStr = entry.getValue();
                try {
                    // A missing property arrives as null, and Integer.parseInt(null) throws
                    // NumberFormatException, so that key is simply left out of parsedMap.
                    final int valueInt = Integer.parseInt(valueStr);
                    parsedMap.put(key, valueInt);
                } catch (NumberFormatException e) {
                }
            }

            // All three digit settings are required, and every entry built below shares those same
            // three values.
            if (parsedMap.size() == 3) {
                // The counter runs across both lists so ids stay distinct, e.g. with-tax "20,21"
                // and without-tax "22" give prop-1, prop-2 and prop-3.
                int propertiesId = 0;

                //The labels with tax are loaded first because the labels without tax
                //have the lowest priority in case of being in conflict.
                if (flagsWithTax != null) {

                    final Map<Integer, ScalesLabelFormatInfo> flagsWithTaxList = new HashMap<>();

                    // Pieces are not trimmed; any piece that fails the numeric check, or parses to
                    // zero or less, leaves flag at 0 and is skipped. A repeated flag such as
                    // "20,20" keeps only the later entry (prop-2), though the counter still
                    // advanced.
                    for (String s : flagsWithTax.split(",")) {

                        int flag = 0;
                        try {
                            if (DataUtils.isNumeric(s)) {
                                flag = Integer.parseInt(s);
                            }
                        } catch (NumberFormatException ignored) {
                        }

                        if (flag > 0) {
                            propertiesId++;

                            final ScalesLabelFormatInfo labelFormat = new ScalesLabelFormatInfo();
                            labelFormat.setId("prop-" + propertiesId);
                            labelFormat.setFlag(flag);
                            labelFormat.setDigitsCode(parsedMap.get("digitsCode"));
                            labelFormat.setDigitsValue(parsedMap.get("digitsValue"));
                            labelFormat.setDigitsDecimals(parsedMap.get("digitsDecimals"));
                            labelFormat.setWithoutTax(false);

                            flagsWithTaxList.put(flag, labelFormat);
                        }
                    }

                    uniqueFlags.putAll(flagsWithTaxList);
                }

                if (flagsWithoutTax != null) {

                    final Map<Integer, ScalesLabelFormatInfo> flagsWithoutTaxList = new HashMap<>();

                    for (String s : flagsWithoutTax.split(",")) {

                        int flag = 0;
                        try {
                            if (DataUtils.isNumeric(s)) {
                                flag = Integer.parseInt(s);
                            }
                        } catch (NumberFormatException ignored) {
                        }

                        if (flag > 0) {
                            propertiesId++;

                            final ScalesLabelFormatInfo labelFormat = new ScalesLabelFormatInfo();
                            labelFormat.setId("prop-" + propertiesId);
                            labelFormat.setFlag(flag);
                            labelFormat.setDigitsCode(parsedMap.get("digitsCode"));
                            labelFormat.setDigitsValue(parsedMap.get("digitsValue"));
                            labelFormat.setDigitsDecimals(parsedMap.get("digitsDecimals"));
                            labelFormat.setWithoutTax(true);

                            flagsWithoutTaxList.put(flag, labelFormat);
                        }
                    }

                    // A flag already present from the with-tax list keeps that entry, so "20" in
                    // both lists yields one with-tax format.
                    for (Map.Entry<Integer, ScalesLabelFormatInfo> entry : flagsWithoutTaxList.entrySet()) {
                        if (!uniqueFlags.containsKey(entry.getKey())) {
                            uniqueFlags.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }

        return uniqueFlags;
    }

    public static List<String> getScaleFlags() throws BasicException {

        // Passing null drops the without_tax filter, so flags of every format are returned.
        return getScaleFlags(null);
    }

    public static List<String> getScaleFlags(final Boolean withoutTax) throws BasicException {

        String whereClause = "";
        if (withoutTax != null) {
            // The Boolean concatenates as true or false, e.g. WHERE without_tax = true; flags come
            // back as strings ordered by flag.
            whereClause = "WHERE without_tax = " + withoutTax;
        }

        return new StaticSentence(
                getSession(),
                "SELECT \"flag\" FROM scales_label_format " + whereClause + " ORDER BY flag",
                null,
                SerializerReadString.INSTANCE).list();
    }

    public static List<ScalesLabelFormatInfo> getScalesLabelFormatListFromDB() throws BasicException {

        // Columns map by position exactly as in getLabelFormatsSentence.
        return new StaticSentence(getSession(),
                "SELECT * FROM scales_label_format",
                SerializerWriteString.INSTANCE,
                ScalesLabelFormatInfo.getSerializerRead()).list();
    }

    /**
     * Moves every scales row whose idscale equals idScale to a random number written as text; any
     * SQLException is rethrown as BeanFactoryException.
     */
    public static void temporaryIdScaleUpdate(@Nonnull String idScale) {

        final String auxId = Integer.toString(AppUtils.generateRandomNumber());

        final String sql = "UPDATE scales SET idscale = ? WHERE idscale = ?";

        // Only the statement is closed here; the connection belongs to the shared session.
        try (final PreparedStatement ps = getSession().getConnection().prepareStatement(sql)) {
            ps.setString(1, auxId);
            ps.setString(2, idScale);
            ps.execute();
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Same pattern as temporaryIdScaleUpdate, applied to scales_label_format rows whose flag
     * equals the given flag.
     */
    public static void temporaryFlagUpdate(int flag) {
        final int auxFlag = AppUtils.generateRandomNumber();

        final String sql = "UPDATE scales_label_format SET flag = ? WHERE flag = ?";
        try (final PreparedStatement ps = getSession().getConnection().prepareStatement(sql)) {
            ps.setInt(1, auxFlag);
            ps.setInt(2, flag);
            ps.execute();
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Removes every label format row; labelFormatsCache is left as it was.
     */
    public static void deleteScalesLabelFormat() {
        final String sql = "DELETE FROM scales_label_format";

        try (final PreparedStatement ps = getSession().getConnection().prepareStatement(sql)) {
            ps.execute();
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Returns the unexecuted sentence; the caller runs it to get the scale's linked categories,
     * ordered by category name.
     */
    public static SentenceList<ScaleCategoryInfo> getScaleCategoriesList(final String scaleId) {

        String sql = "SELECT sc.scale_id, sc.category_id, c.name " +
                " FROM scales_categories sc " +
                " INNER JOIN categories c ON c.id = sc.category_id " +
                " WHERE sc.scale_id = '" + escapeSql(scaleId) + "' " +
                " ORDER BY c.name ";

        return new StaticSentence(getSession(), sql,
                null,
                ScaleCategoryInfo.getSerializerRead());
    }

    /**
     * Lists the categories not yet linked to the scale, i.e. the candidates for
     * insertScalesCategoriesItem.
     */
    public static SentenceList<CategoryInfo> getCategoriesListForScales(final String scaleId) {

        String sql = " SELECT c.id, c.name " +
                " FROM categories c " +
                " WHERE c.id NOT IN ( " +
                " SELECT category_id " +
                " FROM scales_categories sc " +
                " WHERE sc.scale_id = '" + escapeSql(scaleId) + "') " +
                " ORDER BY c.name ";

        return new StaticSentence(getSession(), sql,
                null,
                (dr) -> new CategoryInfo(dr.getString(1), dr.getString(2)));
    }

    public static void insertScalesCategoriesItem(final String scaleId, final String categoryId) {

        // The NOT EXISTS guard turns a repeated call into a no-op, so a scale-category pair is
        // stored at most once by this method.
        XPos.executeSQLQuerySafely("INSERT INTO scales_categories(scale_id, category_id) " +
                " SELECT '" + escapeSql(scaleId) + "', '" + escapeSql(categoryId) + "' " +
                " WHERE NOT EXISTS(SELECT 1 FROM scales_categories " +
                " WHERE scale_id = '" + escapeSql(scaleId) + "' " +
                " AND category_id = '" + escapeSql(categoryId) + "');");
    }

    public static void disassociateScaleCategories(final String scaleId) {
        // A null categoryId removes the category condition, deleting all links of the scale.
        deleteScalesCategoriesItem(scaleId, null);
    }

    public static void deleteScalesCategoriesItem(final String scaleId, final String categoryId) {

        // For example, ("S1", null) deletes where scale_id = 'S1', while ("S1", "C2") also adds
        // AND sc.category_id = 'C2'.
        XPos.executeSQLQuerySafely(" DELETE FROM scales_categories sc " +
                " WHERE sc.scale_id = '" + escapeSql(scaleId) + "' "
                + (categoryId != null ? " AND sc.category_id = '" + escapeSql(categoryId) + "' " : ""));
    }
}

/*
 * Builds the SQL where-fragment that filters log entries by start and end date, read from an
 * inherited date-interval panel. The panel value is an array whose indices 1 and 3 hold the start
 * and end dates. The preceding indices 0 and 2 hold their comparison operators. Each non-empty
 * date whose operator is not "none" becomes one expression on startdate or enddate.
 */
package ar.com.quabedex.etl;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.core.JDataFilter;

import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.reports.JParamsDatesInterval;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.border.TitledBorder;

/**
 * Helper para armar el filtro parcial segun el manejo de fechas
 * menos/igual/mayor
 */
public class JLogsDateInterval extends JParamsDatesInterval implements JDataFilter {

    JLogsDateInterval(ActionListener actionListener) {
        super();
        // Both title accessors cast the border to TitledBorder, so the inherited panel must have
        // installed one before this runs.
        setTitle("");
    }

    public String getTitle() {
        return ((TitledBorder) this.getBorder()).getTitle();
    }

    public void setTitle(String title) {
        ((TitledBorder) this.getBorder()).setTitle(title);
    }

    @Override
    public String getFilterClause() {

        StringBuilder sb = new StringBuilder();

        try {
            Object[] data = (Object[]) super.createValue();

            for (int i = 0; i < 4; i++) {
                // Only indices 1 and 3 hold dates, which guarantees that data[i - 1] is a valid
                // comparator slot.
                if (data[i] != null && !data[i].toString().isEmpty() && DataUtils.isInList(i, 1, 3)){

                    /*data[i - 1] es el comparador*/
                    // indice es IDATE=1 o FDATE=3 dependiendo i
                    QBFCompareEnum qe = (QBFCompareEnum) data[i - 1];
                    // si no es que es none:
                    if (!qe.equals(QBFCompareEnum.COMP_NONE)) {
                       String s = qe.getExpression(
                                i == 1 ? "startdate" : "enddate",
                                DataWriteUtils.getSQLValue((Date) data[i], true));
                       // " and " is placed only before the end-date expression, and only when a
                       // start-date expression was already written. With both set this gives
                       // "<start expr> and <end expr>"; with one set it gives that expression
                       // alone.
                       sb.append(((i == 3) && (data[i] != null) && (sb.length() > 0) ? " and " : "")).append(s);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed cast on the panel value, reaches the caller as
            // BeanFactoryException.
            throw new BeanFactoryException(e);
        }
        return sb.toString();
    }

}

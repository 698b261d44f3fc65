/*
 * Report editor creator that can also receive filters as an untyped object.
 */
package ar.com.quabedex.pos.report;

import com.telvozo.pos.reports.ReportEditorCreator;

public interface FilterReportEditorCreator extends ReportEditorCreator {
    
    void loadFilters(Object filters);
}

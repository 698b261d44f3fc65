package com.telvozo.pos.reports;

import com.telvozo.basic.BasicException;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Passed to a template as a parameter so that a subreport gets its rows: each call runs the
 * subreport query with the filter values given, e.g. $P{LINES_DS}.getDataSource(new Object[]{...}).
 */
@FunctionalInterface
public interface DataSourceFactory {

    public JRDataSource getDataSource(Object params) throws BasicException;
}

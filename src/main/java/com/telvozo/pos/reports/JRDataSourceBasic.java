/*
 * Adapts a BaseSentence query to a JasperReports data source. The constructor runs the sentence
 * with the given parameters and keeps the open result set. next advances it and caches the current
 * row, and getFieldValue asks ReportFields to pull the named field out of that cached row. When
 * the rows run out, the sentence is closed and both references are cleared, so the source can be
 * walked only once.
 */
package com.telvozo.pos.reports;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.BaseSentence;
import com.telvozo.data.loader.DataResultSet;
import com.telvozo.pos.forms.AppLocal;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class JRDataSourceBasic implements JRDataSource {
    
    private BaseSentence sentence;
    private DataResultSet resultSet;
    private Object current = null;
    private final ReportFields fields;
    
    /** Creates a new instance of JRDataSourceBasic */
    public JRDataSourceBasic(BaseSentence sent, ReportFields fields, Object params) throws BasicException {
        sentence = sent;
        // The query runs here, so a sentence that cannot be opened makes construction fail with
        // BasicException.
        resultSet = sent.openExec(params);
        this.fields = fields;
    }
    
    @Override
    public Object getFieldValue(JRField jrField) throws JRException {
        
        try {
            // Before the first next, or after next has returned false, current is null and that
            // null is what ReportFields receives.
            return fields.getField(current, jrField.getName());
        } catch (ReportException er) {
            throw new JRException(er);
        }
    }
    
    @Override
    public boolean next() throws JRException {
        
        // A null result set means the rows were already consumed and the sentence closed, so a
        // further call fails instead of reopening the query.
        if (resultSet == null) {
            throw new JRException(AppLocal.getIntString("exception.unavailabledataset")); 
        } else {
            try {
                if (resultSet.next()) {
                    current = resultSet.getCurrent();
                    return true;
                } else {
                    current = null;
                    resultSet = null;
                    sentence.closeExec();
                    sentence = null;
                    return false;
                }
            } catch (BasicException e) {
                throw new JRException(e); 
            }
        }  
    }
}

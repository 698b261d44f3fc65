package com.telvozo.pos.reports;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.BaseSentence;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

/**
 * The report panel the report scripts (/ar/com/quabedex/reports/*.bs) build: a JReportInfo (template,
 * query, fields, filter fields and their serializer) and the filter editors, whose values fill
 * the ?(QBF_FILTER) of the query in the order the editors are added.
 */
public class JPanelReportBean extends JPanelReport {

    private final String titleKey;
    private final JParamsComposed filters = new JParamsComposed();

    public JPanelReportBean(String titleKey, JReportInfo reportInfo) {
        super(reportInfo);
        this.titleKey = titleKey;
    }

    public void addEditor(ReportEditorCreator editor) {
        filters.addEditor(editor);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        filters.init(app);
        super.init(app);
    }

    @Override
    public void activate() throws BasicException {
        super.activate();
        filters.activate();
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString(titleKey);
    }

    @Override
    protected String getResourceBundle() {
        return reportInfo.getResourceBundle();
    }

    /**
     * The query of the report with its filter fields, ordered by the sorts chosen, reading the
     * fields declared.
     */
    @Override
    protected BaseSentence getSentence(JReportInfo info) {
        StringBuilder sql = new StringBuilder(info.getSentence());
        String sep = " ORDER BY ";
        for (QBFBuilder.QBFSort sort : info.getSorts()) {
            sql.append(sep).append(sort.getName()).append(sort.isAscending() ? " ASC" : " DESC");
            sep = ", ";
        }
        return new StaticSentence(m_App.getSession(),
                new QBFBuilder(sql.toString(), info.getParamnames().toArray(new String[0])),
                info.getQbfSerializer(),
                new SerializerReadBasic(info.getFielddatas().toArray(new Datas[0])));
    }

    @Override
    protected String getFilterDescription() {
        return filters.createDescription();
    }

    @Override
    protected EditorCreator getEditorCreator() {
        return filters;
    }
}

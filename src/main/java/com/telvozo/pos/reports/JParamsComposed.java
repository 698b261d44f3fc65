package com.telvozo.pos.reports;

import ar.com.quabedex.pos.report.FilterReportEditorCreator;
import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteComposed;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

/**
 * The filter area of a report: its editors stacked in order. The value is an Object[] holding
 * each editor's value at the editor's position, as the report's composed serializer writes it.
 */
public class JParamsComposed extends JPanelReportEditorCreator {

    private final List<ReportEditorCreator> editors = new ArrayList<>();

    public JParamsComposed() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    }

    public void addEditor(ReportEditorCreator editor) {
        editors.add(editor);
        add(editor.getComponent());
    }

    public List<ReportEditorCreator> getEditors() {
        return editors;
    }

    @Override
    public void init(AppView app) {
        for (ReportEditorCreator editor : editors) {
            editor.init(app);
        }
    }

    @Override
    public void activate() throws BasicException {
        for (ReportEditorCreator editor : editors) {
            editor.activate();
        }
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        SerializerWriteComposed sw = new SerializerWriteComposed();
        for (ReportEditorCreator editor : editors) {
            sw.add(editor.getSerializerWrite());
        }
        return sw;
    }

    @Override
    public Object createValue() throws BasicException {
        Object[] value = new Object[editors.size()];
        for (int i = 0; i < value.length; i++) {
            value[i] = editors.get(i).createValue();
        }
        return value;
    }

    /**
     * Shows the given values (one per editor, as createValue builds them) in the editors that can
     * take them.
     */
    @Override
    public void loadFilters(Object filters) {
        Object[] values = (Object[]) filters;
        for (int i = 0; i < editors.size() && i < values.length; i++) {
            if (editors.get(i) instanceof FilterReportEditorCreator) {
                ((FilterReportEditorCreator) editors.get(i)).loadFilters(values[i]);
            }
        }
    }

    /**
     * The descriptions of the editors that give one, joined; null when none does.
     */
    @Override
    public String createDescription() {
        StringBuilder sb = new StringBuilder();
        for (ReportEditorCreator editor : editors) {
            String d = editor.createDescription();
            if (d != null && !d.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(d);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}

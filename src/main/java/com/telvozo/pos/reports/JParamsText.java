/*
 * A labelled 25-column text field whose text becomes a (comparison, text) pair, written by
 * getSerializerWrite as an object and a string; createDescription names it for the joined filter
 * description. init and activate do nothing because the field loads no data.
 */
package com.telvozo.pos.reports;

import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Report filter by one text. The value is (comparison, text); an empty text gives COMP_NONE.
 */
public class JParamsText extends JPanelReportEditorCreator {

    private final String label;
    /**
     * Used only for a non-empty text and read on each createValue call, so a setCompare made later
     * takes effect on the next run.
     */
    private QBFCompareEnum compare = QBFCompareEnum.COMP_EQUALS;

    public JParamsText(String label) {
        this.label = label;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        jTxt = new JTextField(25);
        add(new JLabel(label));
        add(jTxt);
    }

    public void setCompare(QBFCompareEnum compare) {
        this.compare = compare;
    }

    @Override
    public void init(AppView app) {
    }

    @Override
    public void activate() throws BasicException {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
    }

    @Override
    public Object createValue() throws BasicException {
        String text = jTxt.getText();
        // The text is taken as typed, without trimming, so a lone space counts as a value; "abc"
        // with the default gives (COMP_EQUALS, "abc"), while an empty field still gives a two-slot
        // pair for the serializer.
        return text == null || text.isEmpty()
                ? new Object[] {QBFCompareEnum.COMP_NONE, null}
                : new Object[] {compare, text};
    }

    @Override
    public String createDescription() {
        String text = jTxt.getText();
        // Null for an empty field makes JParamsComposed leave this editor out of the joined text;
        // label "Name" with "abc" gives "Name: abc".
        return text == null || text.isEmpty() ? null : label + ": " + text;
    }

    private final JTextField jTxt;
}

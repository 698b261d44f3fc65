package com.telvozo.pos.reports;

import ar.com.quabedex.pos.report.JPanelReportEditorCreator;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Report filter by a date interval. The value is (comparison, start date, comparison, end date):
 * from the start date inclusive to the end date exclusive, with COMP_NONE for an empty date.
 */
public class JParamsDatesInterval extends JPanelReportEditorCreator {

    private final Formats format;

    public JParamsDatesInterval() {
        this(false);
    }

    /**
     * @param onlyDate the dates are typed and shown without the time of day
     */
    public JParamsDatesInterval(boolean onlyDate) {
        format = onlyDate ? Formats.DATE : Formats.TIMESTAMP;
        initComponents();
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.bydates")));
        setLayout(new GridBagLayout());

        jTxtStartDate = new JTextField(14);
        jTxtEndDate = new JTextField(14);
        btnStart = new JButton(ResourceHelper.getIcon("date.png"));
        JButton btnEnd = new JButton(ResourceHelper.getIcon("date.png"));
        btnStart.addActionListener(e -> jTxtStartDate.setText(format.formatValue(pickDate(getDate(jTxtStartDate)))));
        btnEnd.addActionListener(e -> jTxtEndDate.setText(format.formatValue(pickDate(getDate(jTxtEndDate)))));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 5, 2, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        add(new JLabel(AppLocal.getIntString("Label.StartDate")), c);
        add(jTxtStartDate, c);
        add(btnStart, c);
        c.gridy = 1;
        add(new JLabel(AppLocal.getIntString("Label.EndDate")), c);
        add(jTxtEndDate, c);
        add(btnEnd, c);
    }

    private Date pickDate(Date date) {
        return format == Formats.DATE
                ? JCalendarDialog.showCalendar(this, date == null ? new Date() : date)
                : JCalendarDialog.showCalendarTime(this, date == null ? new Date() : date);
    }

    /** The date typed, or null when the field is empty or does not hold a date. */
    private Date getDate(JTextField field) {
        try {
            return (Date) format.parseValue(field.getText());
        } catch (BasicException e) {
            return null;
        }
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

    public void setStartDate(Date d) {
        jTxtStartDate.setText(format.formatValue(d));
    }

    /** The start date is then set by the caller only. */
    public void disableDateFromField() {
        jTxtStartDate.setEnabled(false);
        btnStart.setEnabled(false);
    }

    public void setEndDate(Date d) {
        jTxtEndDate.setText(format.formatValue(d));
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        return new SerializerWriteBasic(Datas.OBJECT, Datas.TIMESTAMP, Datas.OBJECT, Datas.TIMESTAMP);
    }

    @Override
    public Object createValue() throws BasicException {
        Date start = (Date) format.parseValue(jTxtStartDate.getText());
        Date end = (Date) format.parseValue(jTxtEndDate.getText());
        return new Object[] {
            start == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_GREATEROREQUALS, start,
            end == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_LESS, end};
    }

    /**
     * The dates turned round, for records that carry an interval of their own (e.g. offers):
     * their start on or before the end date and their end on or after the start date, so that
     * their interval meets this one.
     */
    public Object createValueInvert() throws BasicException {
        Date start = (Date) format.parseValue(jTxtStartDate.getText());
        Date end = (Date) format.parseValue(jTxtEndDate.getText());
        return new Object[] {
            end == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_LESSOREQUALS, end,
            start == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_GREATEROREQUALS, start};
    }

    @Override
    public void loadFilters(Object filters) {
        Object[] values = (Object[]) filters;
        jTxtStartDate.setText(format.formatValue(values[1]));
        jTxtEndDate.setText(format.formatValue(values[3]));
    }

    @Override
    public String createDescription() {
        String start = jTxtStartDate.getText();
        String end = jTxtEndDate.getText();
        if (start.isEmpty() && end.isEmpty()) {
            return null;
        }
        return AppLocal.getIntString("Label.StartDate") + " " + start + " " + AppLocal.getIntString("Label.EndDate") + " " + end;
    }

    private JTextField jTxtStartDate;
    private JButton btnStart;
    private JTextField jTxtEndDate;
}

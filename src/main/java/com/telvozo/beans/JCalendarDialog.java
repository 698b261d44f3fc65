package com.telvozo.beans;

import java.awt.Component;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Asks for a date, a date and time, or a time. Each returns the chosen value, or null when the
 * dialog is cancelled; a null start value starts from now.
 */
public class JCalendarDialog {

    private JCalendarDialog() {
    }

    public static Date showCalendar(Date date) {
        return showCalendar(null, date);
    }

    public static Date showCalendar(Component parent, Date date) {
        Date d = show(parent, date, "dd/MM/yyyy");
        return d == null ? null : DateUtils.getToday(d);
    }

    public static Date showCalendarTime(Component parent, Date date) {
        return show(parent, date, "dd/MM/yyyy HH:mm");
    }

    public static Date showTime(Component parent, Date date) {
        return show(parent, date, "HH:mm");
    }

    private static Date show(Component parent, Date date, String pattern) {
        SpinnerDateModel model = new SpinnerDateModel(date == null ? new Date() : date, null, null, java.util.Calendar.DAY_OF_MONTH);
        JSpinner spinner = new JSpinner(model);
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        int option = JOptionPane.showConfirmDialog(parent, spinner, null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option != JOptionPane.OK_OPTION) {
            return null;
        }
        try {
            spinner.commitEdit();
        } catch (java.text.ParseException e) {
            // the last valid value stays
        }
        return model.getDate();
    }
}

/*
 * Builds a modal dialog whose six inputs are filled from a DistributionInfo or left blank. The
 * inputs are read back after setVisible returns, since the modal dialog blocks until a button
 * calls close or the window is dismissed. close records the chosen status and disposes the dialog.
 * The single-item showMessage writes the inputs back into the same DistributionInfo only on OK,
 * while the list version returns only the inputs that were filled in.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialogo de una distribucion: fecha, turno, transportista, tipo, observaciones y entregado. Con
 * una distribucion devuelve la misma con su estado (NEW o MODIFY al aceptar, DELETE al borrar,
 * CANCEL al cancelar). Con varias devuelve los valores a aplicar a todas (columna -> valor, solo
 * los cargados, y "ids" con sus ids), o null si se cancela.
 */
public class JPanelDistribution extends JDialog {

    private final JTextField txtDate = new JTextField(12);
    private final JComboBox comboShift = new JComboBox();
    private final JComboBox comboTransportist = new JComboBox();
    private final JComboBox comboType = new JComboBox();
    private final JTextField txtObservation = new JTextField(25);
    private final JCheckBox checkDelivered = new JCheckBox();
    private final JButton btnDelete = new JButton(AppLocal.getIntString("Button.Delete"));
    private ComboBoxValModel shiftModel;
    private ComboBoxValModel transportistModel;
    private ComboBoxValModel typeModel;
    /**
     * Stays CANCEL unless a button sets it, so dismissing the window counts as a cancel.
     */
    private DistributionView.DistributionStatus result = DistributionView.DistributionStatus.CANCEL;

    private JPanelDistribution(Window parent) {
        // Only a Frame owner is passed on, so any other window, such as a Dialog, gives an
        // ownerless dialog; setLocationRelativeTo still positions it relative to that window.
        super(parent instanceof Frame ? (Frame) parent : null, AppLocal.getIntString("Menu.Distributions"), true);
        shiftModel = loadModel(XPos.getDataLogicSales().getComboActiveSentenceList("shifts"));
        typeModel = loadModel(XPos.getDataLogicSales().getComboActiveSentenceList("distribution_types"));
        // If the transport query fails, the combo gets only the empty choice.
        try {
            transportistModel = loadModel(XPos.getDataLogicSales().getComboTransportsList());
        } catch (BasicException ex) {
            transportistModel = loadModel(null);
        }
        comboShift.setModel(shiftModel);
        comboType.setModel(typeModel);
        comboTransportist.setModel(transportistModel);

        JPanel fields = new JPanel(new GridLayout(6, 2, 5, 5));
        addField(fields, "label.date", txtDate);
        addField(fields, "label.shifts", comboShift);
        addField(fields, "label.transportist", comboTransportist);
        addField(fields, "label.distributiontypes", comboType);
        addField(fields, "label.observations", txtObservation);
        addField(fields, "label.delivered", checkDelivered);

        JButton btnOk = new JButton(AppLocal.getIntString("Button.OK"));
        JButton btnCancel = new JButton(AppLocal.getIntString("Button.Cancel"));
        // OK always records MODIFY; the single-item showMessage turns it into NEW when the
        // distribution has no id.
        btnOk.addActionListener(e -> close(DistributionView.DistributionStatus.MODIFY));
        btnDelete.addActionListener(e -> close(DistributionView.DistributionStatus.DELETE));
        btnCancel.addActionListener(e -> close(DistributionView.DistributionStatus.CANCEL));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnDelete);
        buttons.add(btnOk);
        buttons.add(btnCancel);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    private static ComboBoxValModel loadModel(SentenceList sentence) {
        List list;
        try {
            // A null sentence or a failing query both give an empty list, so the combo still opens
            // with just the empty entry added below.
            list = sentence == null ? new ArrayList() : sentence.list();
        } catch (BasicException ex) {
            list = new ArrayList();
        }
        // A null first entry gives every combo an empty choice, whose selected key is null.
        list.add(0, null);
        return new ComboBoxValModel(list);
    }

    private static void addField(JPanel panel, String label, Component field) {
        panel.add(new JLabel(AppLocal.getIntString(label)));
        panel.add(field);
    }

    private void close(DistributionView.DistributionStatus status) {
        result = status;
        dispose();
    }

    private Date readDate() {
        try {
            // Date text that does not parse gives null: the single-item path stores that as the
            // date, and the list path leaves the date out.
            return (Date) Formats.DATE.parseValue(txtDate.getText());
        } catch (BasicException ex) {
            return null;
        }
    }

    private static JPanelDistribution create(Container parent) {
        // Uses the window that contains the given component. A component that is itself a window
        // with no ancestor is used directly, and a null parent gives an ownerless dialog.
        Window w = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        if (w == null && parent instanceof Window) {
            w = (Window) parent;
        }
        return new JPanelDistribution(w);
    }

    public static DistributionInfo showMessage(Container parent, DistributionInfo info) {
        JPanelDistribution dlg = create(parent);
        dlg.txtDate.setText(Formats.DATE.formatValue(info.getDistributionDate() == null ? new Date() : info.getDistributionDate()));
        dlg.shiftModel.setSelectedKey(info.getShift());
        dlg.transportistModel.setSelectedKey(info.getTransportist());
        dlg.typeModel.setSelectedKey(info.getDistributiontype());
        dlg.txtObservation.setText(info.getObservation());
        dlg.checkDelivered.setSelected(info.isDelivered());
        // A null or empty id marks an unsaved distribution, so delete is disabled and an accepted
        // dialog yields NEW instead of MODIFY.
        boolean isNew = info.getId() == null || info.getId().isEmpty();
        dlg.btnDelete.setEnabled(!isNew);
        dlg.setVisible(true);

        if (dlg.result == DistributionView.DistributionStatus.MODIFY) {
            info.setDistributionDate(dlg.readDate());
            info.setShift((String) dlg.shiftModel.getSelectedKey());
            Object transportist = dlg.transportistModel.getSelectedKey();
            // The transport key is stored through toString, while the shift and type keys are cast
            // to String.
            info.setTransportist(transportist == null ? null : transportist.toString());
            info.setDistributiontype((String) dlg.typeModel.getSelectedKey());
            info.setObservation(dlg.txtObservation.getText());
            info.setDelivered(dlg.checkDelivered.isSelected());
            info.setdStatus(isNew ? DistributionView.DistributionStatus.NEW : DistributionView.DistributionStatus.MODIFY);
        } else {
            // On DELETE or CANCEL only the status of info changes; its other fields stay
            // untouched.
            info.setdStatus(dlg.result);
        }
        return info;
    }

    public static Map showMessage(Container parent, List<DistributionInfo> list) {
        JPanelDistribution dlg = create(parent);
        // Delete is unavailable for several distributions, and the inputs start blank instead of
        // coming from any of them.
        dlg.btnDelete.setEnabled(false);
        dlg.setVisible(true);
        // Any result except MODIFY, including dismissing the window, gives null.
        if (dlg.result != DistributionView.DistributionStatus.MODIFY) {
            return null;
        }
        // Only inputs with a value go into the map, keyed by column name; blank ones are left out.
        Map<String, Object> values = new HashMap<>();
        Date date = dlg.readDate();
        if (date != null) {
            values.put("distributiondate", date);
        }
        if (dlg.shiftModel.getSelectedKey() != null) {
            values.put("shift", dlg.shiftModel.getSelectedKey());
        }
        if (dlg.transportistModel.getSelectedKey() != null) {
            values.put("transportist", dlg.transportistModel.getSelectedKey());
        }
        if (dlg.typeModel.getSelectedKey() != null) {
            values.put("distributiontype", dlg.typeModel.getSelectedKey());
        }
        if (!dlg.txtObservation.getText().isEmpty()) {
            values.put("observations", dlg.txtObservation.getText());
        }
        // An unchecked box is left out like a blank input, so this path can set delivered to true
        // but never to false.
        if (dlg.checkDelivered.isSelected()) {
            values.put("delivered", Boolean.TRUE);
        }
        // ids lists each distribution's id in list order and is added even when no other input was
        // filled, so the map can hold ids alone.
        List<String> ids = new ArrayList<>();
        for (DistributionInfo d : list) {
            ids.add(d.getId());
        }
        values.put("ids", ids);
        return values;
    }
}

/*
 * Shows the disclaimer text in a read-only scrollable area and enables the approval checkbox only
 * after the user scrolls to the end. It also provides static helpers that read and write the
 * approval record. The text comes from the "disclaimer" resource and is cached in DISCLAIMER_TEXT.
 * The approval is stored in the "disclaimer.approval" resource as date= and mail= lines:
 * getInfoForDisclaimerApproval builds that content from a mail prompt,
 * setDisclaimerApprovalResource saves it, and getPropertyFromDisclaimer reads one field back.
 * Callers check approval through getCheckBoxApproval.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Componentes del diálogo: - ScrollPane: que contiene un - JTextArea con el texto del Documento. - CheckBox: aprobación del usuario.
 * - Label: Label que indica la presencia del CheckBox (Se debe aprobar la información para continuar)
 *
 */
public class JPanelDisclaimer extends JPanel {

    /**
     * A null or empty value means the next getDisclaimerText call reloads the resource.
     */
    private String DISCLAIMER_TEXT;
    public static final String DISCLAIMER_RESOURCE = "disclaimer";
    public static final String DISCLAIMER_APPROVAL_RESOURCE = "disclaimer.approval";
    /**
     * The instance reads the text through the AppView bean, while the static helpers use
     * XPos.getDataLogicSystem.
     */
    private final DataLogicSystem dlSystem;

    /**
     * Creates new form JPanelDisclaimer
     */
    public JPanelDisclaimer() {

        // Must come before refreshDisclaimerText, which writes into the text area created here.
        initComponents();
        
        //Seteo el contenido informativo del Documento
        AppView app = InjectorHolder.getInstance(AppView.class);

        dlSystem = (DataLogicSystem) app.getBean("com.telvozo.pos.forms.DataLogicSystem");
        
        refreshDisclaimerText();

        // Puts the caret at the start so the scroll pane opens at the top of the text.
        disclaimerText.setCaretPosition(0);
        
        //Seteo el código para que funcionen las flechas para bajar
        JScrollBar vertical = scrollPane.getVerticalScrollBar();
        // A window-wide binding is needed because the text area is not focusable, so the keys work
        // whatever component in the window has focus.
        InputMap im = vertical.getInputMap(WHEN_IN_FOCUSED_WINDOW);

        final String positiveUnitIncrement = "positiveUnitIncrement";
        final String negativeUnitIncrement = "negativeUnitIncrement";

        im.put(KeyStroke.getKeyStroke("DOWN"), positiveUnitIncrement);
        im.put(KeyStroke.getKeyStroke("UP"), negativeUnitIncrement);
        // The page keys map to the same unit increments as the arrows, so they scroll by a unit
        // rather than a block.
        im.put(KeyStroke.getKeyStroke("PAGE_DOWN"), positiveUnitIncrement);
        im.put(KeyStroke.getKeyStroke("PAGE_UP"), negativeUnitIncrement);

        //Habilitar CheckBox cuando se llegue al final de la información
        scrollPane.getViewport().addChangeListener(e -> {

            int value = vertical.getModel().getValue();
            int extent = vertical.getModel().getExtent();
            int maximum = vertical.getMaximum();

            // True only at the bottom; for example, with a maximum of 1000 and an extent of 300,
            // the checkbox is enabled when value reaches 700. This listener never disables it
            // again.
            if (value + extent == maximum) {
                checkBoxApproval.setEnabled(true);
                if (!checkBoxApproval.isSelected()) {
                    checkBoxApproval.requestFocus();
                }
            }
        });
    }

    private void refreshDisclaimerText() {
        disclaimerText.setText(getDisclaimerText());
    }
    
    /**
     * Returns "" when the resource is missing or a NullPointerException occurs while reading it.
     */
    private String loadDisclaimerResource() {
        
        String textFromResource = "";
        
        try {
            if (existDisclaimerResource()) {
                textFromResource = dlSystem.getResourceAsText(DISCLAIMER_RESOURCE);
            }
            
        } catch (NullPointerException e) {
            //Si no lee puede ser porque no existe el archivo resource
        }
        
        return textFromResource;
    }

    public static boolean existDisclaimerResource() {
        return XPos.getDataLogicSystem().existResource(DISCLAIMER_RESOURCE);
    }
    
    public static boolean existDisclaimerApprovalResource() {
        return XPos.getDataLogicSystem().existResource(DISCLAIMER_APPROVAL_RESOURCE);
    }
    
    private void setDisclaimerText(String text) {
        DISCLAIMER_TEXT = text;
    }
    
    /**
     * An empty load leaves the cache empty, so every later call tries the resource again.
     */
    public String getDisclaimerText() {
        
        if (Strings.isNullOrEmpty(DISCLAIMER_TEXT)) {
            setDisclaimerText(loadDisclaimerResource());
        }
        
        return DISCLAIMER_TEXT;
    }
    
    public JCheckBox getCheckBoxApproval() {
        return checkBoxApproval;
    }

    /**
     * Returns "" when there is no approval record or it is empty. A date is re-formatted to
     * dd/MM/yyyy; if parsing fails, the raw text read is returned.
     */
    public static String getPropertyFromDisclaimer(String field) {

        String result = "";

        try {

            if (existDisclaimerApprovalResource()) {

                String disclaimer = XPos.getDataLogicSystem().getResourceAsText(DISCLAIMER_APPROVAL_RESOURCE);

                if (!Strings.isNullOrEmpty(disclaimer)) {

                    result = disclaimer.split(field + "=")[1].split("\n")[0];

                    if (field.equals("date") && !Strings.isNullOrEmpty(result)) {
                        // The stored value comes from LocalDateTime.toString, and parse(String)
                        // reads only the leading yyyy-MM-dd part, ignoring the time that follows.
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(result);
                        result = new SimpleDateFormat("dd/MM/yyyy").format(date);
                    }
                }
            }

        } catch (ParseException ex) {
            //Si la fecha no tiene el formato esperado se devuelve el texto leído
        }
        
        return result;
    }

    /**
     * Removes all whitespace from the mail and lowercases it; it returns null when the mail is
     * empty, otherwise the two lines date=now and mail.
     */
    public static String getInfoForDisclaimerApproval() {

        String data = null;

        String mail = JUserDialog.showMailInputDialogKeyboardForDisclaimer(AppLocal.getIntString("message.disclaimer.mailrequest")).replaceAll("\\s", "").toLowerCase();

        if (!Strings.isNullOrEmpty(mail)) {
            data = "date=" + LocalDateTime.now() + "\n"
                + "mail=" + mail;
        }
        
        return data;
    }

    /**
     * Ignores null or empty content; otherwise stores the content as UTF-8 bytes.
     */
    public static void setDisclaimerApprovalResource(String content) {

        if (!Strings.isNullOrEmpty(content)) {
            XPos.getDataLogicSystem().setResource(
                DISCLAIMER_APPROVAL_RESOURCE,
                DISCLAIMER_APPROVAL_RESOURCE,
                0, //id (el ID y el nombre son coincidentes)
                content.getBytes(StandardCharsets.UTF_8));
        }
    }
    
    private void initComponents() {

        setBorder(BorderFactory.createEmptyBorder(5, 3, 0, 3));
        
        checkBoxApproval = new JCheckBox();
        checkBoxApproval.setText(AppLocal.getIntString("label.checkbox.approval"));
        // The checkbox starts disabled; the viewport listener enables it at the end of the text.
        checkBoxApproval.setEnabled(false);

        JLabel labelApproval = new JLabel();
        labelApproval.setText(AppLocal.getIntString("label.disclaimer.mustapprovetocontinue"));

        scrollPane = new JScrollPane();
        scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        disclaimerText = new JTextArea();
        disclaimerText.setEditable(false);
        disclaimerText.setColumns(20);
        disclaimerText.setLineWrap(true);
        disclaimerText.setRows(5);
        disclaimerText.setWrapStyleWord(true);
        disclaimerText.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        disclaimerText.setFocusable(false);
        disclaimerText.setMargin(new Insets(6, 6, 6, 6));
        scrollPane.setViewportView(disclaimerText);

        // The requested height of 800 goes through AppInfo.validateScreenHeight before it is used
        // as the preferred height.
        int screenHeight = (int) AppInfo.validateScreenHeight(800);

        setPreferredSize(new Dimension(696, screenHeight));
        setLayout(new BorderLayout());
        add(labelApproval, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(checkBoxApproval, BorderLayout.SOUTH);
    }

    private JCheckBox checkBoxApproval;
    private JTextArea disclaimerText;
    private JScrollPane scrollPane;

}

/*
 * Builds an About panel whose labels show application, environment, license and
 * disclaimer-approval details as HTML tables, with a button that copies the details and a
 * clickable label that opens the disclaimer web page. The constructor first creates the components
 * through initComponents and then fills them. The disclaimer rows come from JPanelDisclaimer's
 * static lookup of the stored approval record. The JPanelView methods do no work on activation and
 * always allow deactivation.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class JPanelAbout extends JPanel implements JPanelView {

    /**
     * Taken from the injector; it supplies the window-title resource and the host license lookups.
     */
    private final DataLogicSystem dlSystem;
    /**
     * The three builders are filled only in the constructor, and each one becomes the text of a
     * single label.
     */
    private final StringBuilder mainArea;
    private final StringBuilder disclaimerArea;
    private final StringBuilder disclaimerLinkArea;
    
    public JPanelAbout(AppView app) {

        // Must run first, because it assigns the labels and the button that the following lines
        // use; without it those fields are still null.
        initComponents();
        
        dlSystem = InjectorHolder.getInstance(DataLogicSystem.class);
                
        //Icono
        ImageIcon image = ResourceHelper.getIcon("favicon.png");
        icon_label.setIcon(image);

        //Información
        mainArea = new StringBuilder();

        appendToArea(mainArea, "<html><table>");
        // The header row spans both columns, so the name and version sit above the two-column rows
        // of labels and values.
        appendToArea(mainArea, "<tr width=\"450\"><td colspan=\"2\"><b><font style='font-size:14px;'>" + AppInfo.getName() + " " + AppInfo.getVersion() + "</font></b><br><br></td></tr>");
        appendToArea(mainArea, buildInfoRow("type",  dlSystem.getResourceAsText("Window.Title")));
        appendToArea(mainArea, buildInfoRow("compilation", AppInfo.getCompilation()));
        appendToArea(mainArea, buildInfoRow("instalationfolder", AppInfo.getInstallationDir()));
        appendToArea(mainArea, buildInfoRow("operatingsystem", AppInfo.getOS()));
        appendToArea(mainArea, buildInfoRow("javaversion", AppInfo.getJavaVersion() + " (x" + AppInfo.getJavaArchitecture() + ")"));
        appendToArea(mainArea, buildInfoRow("postgresversion", AppInfo.getPostgreSQLVersion()));
        // The value can be the localized "without licence" message or an empty string; see
        // getLicensedCompanyName.
        appendToArea(mainArea, buildInfoRow("licensedto", getLicensedCompanyName()));
        appendToArea(mainArea, "</table></html>");
        // JLabel renders the text as HTML because it starts with the html tag.
        about_label.setText(mainArea.toString());
        
        // Copies the label's current HTML after DataFormatter.parseTextAndRemoveTagsFromHtml, not
        // the raw markup.
        copy_button.addActionListener(e -> {
            DataUtils.copyTextToClipboard(DataFormatter.parseTextAndRemoveTagsFromHtml(about_label.getText()));
        });

        //Disclaimer
        disclaimerArea = new StringBuilder();
        appendToArea(disclaimerArea, "<html><br><br><table>");
        appendToArea(disclaimerArea, "<tr><td colspan=\"2\"><b><u>" + AppLocal.getIntString("message.about.disclaimer") + ": </u></b></td></tr>");
        // getPropertyFromDisclaimer returns the date already converted to dd/MM/yyyy, or an empty
        // string when no approval record exists.
        appendToArea(disclaimerArea, buildInfoRow("disclaimer.approvaldate", JPanelDisclaimer.getPropertyFromDisclaimer("date")));
        appendToArea(disclaimerArea, buildInfoRow("disclaimer.approvalmail", JPanelDisclaimer.getPropertyFromDisclaimer("mail")));
        appendToArea(disclaimerArea, "</table></html>");
        disclaimer_label.setText(disclaimerArea.toString());
        
        //Disclaimer Link
        disclaimerlink_label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        disclaimerLinkArea = new StringBuilder();
        // The label only displays the address; the mouse listener added in initComponents handles
        // the click.
        appendToArea(disclaimerLinkArea, "<html><table><tr><td><font style=\"font-size:11px;\"><u>https://www.retail-suite.example/disclaimer</u></font></td></tr></table></html>");
        disclaimerlink_label.setText(disclaimerLinkArea.toString());        
    }

    private void appendToArea(StringBuilder textArea, String textToAdd) {
        textArea.append(textToAdd);
    }

    /**
     * Looks up the caption under the "message.about." prefix, so buildInfoRow("compilation", x)
     * yields a row with the "message.about.compilation" text in bold and x in the second cell.
     */
    private String buildInfoRow(String msgLabel, String data) {
        return "<tr><td><b>" + AppLocal.getIntString("message.about." + msgLabel) + ": </b></td><td>" + data + "</td></tr>";
    }

    /**
     * Returns the localized "without licence" message unless a license record exists for the
     * machine.hostname property and LicenseManager.checkLicense passes. In that case it returns
     * the company name from the license, falling back to the company.name property or "". A
     * BasicException keeps whatever value was set before it was thrown.
     */
    private String getLicensedCompanyName() {

        String companyNameFromLic = AppLocal.getIntString("message.withoutlicence");

        try {

            // Because of the short-circuit, checkLicense is called only when a host license record
            // is found.
            if (dlSystem.findHostLicense(XPos.getProperty("machine.hostname")) != null && InjectorHolder.getInjector().getInstance(LicenseManager.class).checkLicense()) {

                companyNameFromLic = dlSystem.getCompanyNameFromLic(XPos.getProperty("machine.hostname"));

                if (Strings.isNullOrEmpty(companyNameFromLic)) {
                    // This fallback can produce "", so the row shows a blank value rather than the
                    // unlicensed message.
                    companyNameFromLic = (XPos.getProperty("company.name") == null) ? "" : XPos.getProperty("company.name");
                }
            }

        } catch (BasicException e) {
        }

        return companyNameFromLic;
    }

    @Override
    public void activate() throws BasicException {
        //Implementado por interfaz
    }

    @Override
    public boolean deactivate() {
        //Implementado por interfaz
        return true;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Title.About");
    }

    @Override
    public JComponent getComponent() {
        //Implementado por interfaz
        return this;
    }

    /**
     * Creates the components and lays them out with GroupLayout; the constructor replaces the
     * placeholder texts.
     */
    private void initComponents() {

        icon_label = new JLabel();
        disclaimer_label = new JLabel();
        about_label = new JLabel();
        disclaimerlink_label = new JLabel();
        copy_button = new JButton();

        disclaimer_label.setText("jLabel1"); // NOI18N

        about_label.setText("jLabel1"); // NOI18N

        disclaimerlink_label.setText("jLabel1"); // NOI18N
        disclaimerlink_label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                openDisclaimerPage(evt);
            }
        });

        // The button caption comes from the pos_messages bundle, not from AppLocal like the other
        // texts.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages"); // NOI18N
        copy_button.setText(bundle.getString("Button.COPY")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The icon sits on the left, followed by one column of the remaining components;
        // about_label is fixed at 370 pixels wide, and the trailing gap can grow from 0.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(icon_label)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(disclaimerlink_label)
                    .addComponent(disclaimer_label)
                    .addComponent(copy_button)
                    .addComponent(about_label, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 87, Short.MAX_VALUE))
        );
        // The about text and the icon are top-aligned, then the button, the disclaimer and the
        // link follow; the bottom gap of at least 383 absorbs extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(about_label)
                    .addComponent(icon_label))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(copy_button)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(disclaimer_label)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(disclaimerlink_label)
                .addContainerGap(383, Short.MAX_VALUE))
        );
    }

    /**
     * The event is not used; the page opened is the same address the label displays.
     */
    private void openDisclaimerPage(MouseEvent evt) {                                    
        XPos.openWebpage("https://www.retail-suite.example/disclaimer");
    }

    private JLabel about_label;
    private JButton copy_button;
    private JLabel disclaimer_label;
    private JLabel disclaimerlink_label;
    private JLabel icon_label;
}

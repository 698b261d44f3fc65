/*
 * Shows a Swing dialog with an embedded JavaFX WebView that looks up an address on a maps search
 * page and reads its coordinates back from the page URL. showDialog creates the WebView on the FX
 * thread and shows the dialog. Search validates address, city and state, loads the query and
 * starts a background thread. That thread checks the page on the FX thread, copies the "@lat,lng"
 * segment into the coordinate fields and enables OK. OK asks whether to capitalize, then asks for
 * confirmation and sets the result flag. The getters read the fields after the dialog closes.
 */
package ar.com.quabedex.utility;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;

public class SearchAddressOnGoogleMaps extends JDialog {

  /**
   * Stays null until the runLater queued in showDialog has run, which is why searchAddress checks
   * it.
   */
  private WebView webView;
  private KeyboardManager keyboardManager;

  /**
   * Creating a JFXPanel starts the JavaFX runtime, which the Platform.runLater calls below depend
   * on.
   */
  private final JFXPanel jfxPanel = new JFXPanel();
  private JTextField configuredAddressTextField;
  private JTextField latitudeTextField;
  private JTextField longitudeTextField;
  private JTextField streetNumberTextField;
  private JTextFieldExt addressTextField;
  private JTextFieldExt cityTextField;
  private JTextFieldExt stateTextField;
  private JButtonExt searchButton;
  private JButtonExt okButton;
  private JButtonExt cancelButton;

  /**
   * Set in onOkClicked from the user's answer. When true, getAddress, getCityName and getStateName
   * capitalize their text on every read.
   */
  private boolean autoAdjustFirstLetterToUppercase;
  /**
   * Becomes true only after both confirmations in onOkClicked, and Cancel sets it back to false.
   */
  private boolean processIsOK;

  public SearchAddressOnGoogleMaps(Frame parent, boolean modal, ComponentOrientation orientation) {
    super(parent, modal);
    initialize(parent, orientation);
  }

  public SearchAddressOnGoogleMaps(Dialog parent, boolean modal, ComponentOrientation orientation) {
    super(parent, modal);
    initialize(parent, orientation);
  }

  /**
   * Orientation is applied after the components exist so that it reaches all children. Centering
   * uses the size that buildComponents set.
   */
  private void initialize(final Window parent, final ComponentOrientation orientation) {
    buildComponents();
    applyComponentOrientation(orientation);
    setLocationRelativeTo(parent);
    registerKeyboardShortcuts();
  }

  /**
   * Escape clicks Cancel and Enter clicks Search, not OK. The manager is pushed onto the shared
   * dispatcher here and must be popped when the dialog closes.
   */
  private void registerKeyboardShortcuts() {
    keyboardManager = new KeyboardManager(getClass().getSimpleName());
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (keyEvent) -> cancelButton.doClick());
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, (keyEvent) -> searchButton.doClick());
    KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
  }

  public boolean showDialog(String configuredAddress) {
    // Keeps the JavaFX runtime from shutting down when its last window closes, so the WebView can
    // be rebuilt the next time the dialog opens.
    Platform.setImplicitExit(false);
    // The WebView is built asynchronously, and a Search pressed before it exists does nothing
    // because of the null check.
    Platform.runLater(() -> {
      webView = new WebView();
      jfxPanel.setScene(new Scene(webView));
    });
    // A null or empty address leaves the read-only configured-address field blank.
    if (!Strings.isNullOrEmpty(configuredAddress))
      configuredAddressTextField.setText(configuredAddress);
    // A modal dialog blocks here until closed, so the result reflects OK or Cancel; it is false
    // unless OK was confirmed. The close box closes without popping the keys, so they are popped
    // here too.
    setVisible(true);
    popKeyboardManager();
    return processIsOK;
  }

  /**
   * The fields are appended as typed, separated by ", ". For example, "Corrientes 1234", "Rosario"
   * and "Santa Fe" give the query suffix "Corrientes 1234, Rosario, Santa Fe". Search stays
   * disabled until a polling tick enables it again.
   */
  private void searchAddress() {
    Platform.runLater(() -> {
      if (webView != null) {
        searchButton.setEnabled(false);
        // The system property starpos.maps.search.url points the search elsewhere (e.g. a local
        // stand-in).
        webView.getEngine()
            .load(System.getProperty("starpos.maps.search.url", "https://www.google.com/maps/search/?api=1&query=")
                + addressTextField.getText()
                + ", " + cityTextField.getText() + ", " + stateTextField.getText());
        // Polling runs on its own thread so that its one-second sleeps do not block the FX thread.
        pollForCoordinates();
      }
    });
  }

  // Polls the loaded page URL once per second, up to ten times, to read the coordinates.
  private void pollForCoordinates() {
    new Thread(new Runnable() {

      // Set from the FX-thread callback and read by the loop. Each callback is queued, so the loop
      // may run one more tick before it sees the flag.
      boolean finished = false;

      @Override
      public void run() {
        for (int n = 0; !finished && n < 10; n++) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException ex) {
            // An interrupt ends polling by throwing out of the thread.
            throw new RuntimeException(ex);
          }
          // The page can only be read on the FX thread, so each check is queued there. The
          // document is null while a page is still loading.
          Platform.runLater(() -> {
            Document document = webView.getEngine().getDocument();
            if (document != null) {
              String url = document.getDocumentURI();
              // Only a URL containing "/@" is parsed. Latitude is the first comma field without
              // its "@", and longitude is the second field without its last character. For
              // example, the segment "@1.5,2.5z" gives "1.5" and "2.5".
              if (url.contains("/@")) {
                finished = true;
                for (String segment : url.split("/")) {
                  if (segment.startsWith("@")) {
                    String[] fields = segment.split(",");
                    String latitude = fields[0].substring(1);
                    String longitude = fields[1].substring(0, fields[1].length() - 1);
                    latitudeTextField.setText(latitude);
                    longitudeTextField.setText(longitude);
                    okButton.setEnabled(true);
                  }
                }
              }
            }
            // Runs on every tick, so Search becomes available again even before any coordinates
            // are found.
            searchButton.setEnabled(true);
          });
        }
      }
    }).start();
  }

  /**
   * Checks address, city and state in that order. The first empty field is marked as an error and
   * focused, and no later field is checked.
   */
  private boolean validateFields() {
    if (addressTextField.isEmpty()) {
      addressTextField.setOnError(true);
      addressTextField.requestFocus();
      return false;
    }
    if (cityTextField.isEmpty()) {
      cityTextField.setOnError(true);
      cityTextField.requestFocus();
      return false;
    }
    if (stateTextField.isEmpty()) {
      stateTextField.setOnError(true);
      stateTextField.requestFocus();
      return false;
    }
    return true;
  }

  private void onSearchClicked(ActionEvent evt) {
    if (validateFields())
      searchAddress();
  }

  /**
   * OK needs valid fields and both coordinates. The capitalization question comes first, so the
   * confirmation message already shows the adjusted text. Declining the confirmation leaves the
   * dialog open and the result unchanged.
   */
  private void onOkClicked(ActionEvent evt) {
    if (validateFields() && !longitudeTextField.getText().isEmpty()
        && !latitudeTextField.getText().isEmpty()) {
      autoAdjustFirstLetterToUppercase =
          XPos.confirmDialog("message.change.first.letter.to.upper.case");
      if (XPos.confirmDialog("message.confirm.mercado.pago.store.creation", getAddress(),
          getCityName(), getStateName(), longitudeTextField.getText(),
          latitudeTextField.getText())) {
        processIsOK = true;
        closeDialog();
      }
    }
  }

  private void onCancelClicked(ActionEvent evt) {
    processIsOK = false;
    closeDialog();
  }

  /**
   * The keyboard manager is popped before dispose so that Escape and Enter stop going to a closed
   * dialog.
   */
  private void closeDialog() {
    popKeyboardManager();
    dispose();
  }

  private void popKeyboardManager() {
    KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
  }

  public String getStreetNumber() {
    return streetNumberTextField.getText();
  }

  /**
   * Capitalization is applied at read time, and the raw field text is never changed.
   */
  public String getAddress() {
    return autoAdjustFirstLetterToUppercase ? DataFormatter
        .upperCaseToFirstLetterOnly(addressTextField.getText()) : addressTextField.getText();
  }

  public String getCityName() {
    return autoAdjustFirstLetterToUppercase ? DataFormatter
        .upperCaseToFirstLetterOnly(cityTextField.getText()) : cityTextField.getText();
  }

  public String getStateName() {
    return autoAdjustFirstLetterToUppercase ? DataFormatter
        .upperCaseToFirstLetterOnly(stateTextField.getText()) : stateTextField.getText();
  }

  /**
   * The text is parsed as a double. An empty field, which is the state before any coordinates were
   * found, makes parseDouble throw NumberFormatException, so call this only after showDialog
   * returned true.
   */
  public BigDecimal getLatitude() {
    return BigDecimal.valueOf(Double.parseDouble(latitudeTextField.getText()));
  }

  public BigDecimal getLongitude() {
    return BigDecimal.valueOf(Double.parseDouble(longitudeTextField.getText()));
  }

  /**
   * The configured address and coordinate fields are disabled because they are filled by code
   * only. The street-number field is hidden and preset to "0", so getStreetNumber returns "0". OK
   * starts disabled until polling finds coordinates.
   */
  private void buildComponents() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(AppLocal.getIntString("title.google.maps.address.search"));

    JPanel fieldsPanel = new JPanel(new BorderLayout());
    fieldsPanel.setPreferredSize(new Dimension(850, 85));
    JPanel fieldsTopPanel = new JPanel(new FlowLayout());
    JPanel fieldsBottomPanel = new JPanel(new FlowLayout());

    JLabel searchLabel = new JLabel();
    searchLabel.setText(AppLocal.getIntString("label.configured.branch.address"));
    configuredAddressTextField = new JTextField();
    configuredAddressTextField.setPreferredSize(new Dimension(250, 27));
    configuredAddressTextField.setEnabled(false);

    JLabel streetNumberLabel = new JLabel();
    streetNumberLabel.setText(AppLocal.getIntString("label.street.number"));
    streetNumberLabel.setVisible(false);
    streetNumberTextField = new JTextField();
    streetNumberTextField.setPreferredSize(new Dimension(50, 27));
    streetNumberTextField.setText("0");
    streetNumberTextField.setVisible(false);

    JLabel addressLabel = new JLabel();
    addressLabel.setText(AppLocal.getIntString("label.location"));
    addressTextField = new JTextFieldExt();
    addressTextField.cannotBeEmpty();
    addressTextField.setPreferredSize(new Dimension(200, 27));

    JLabel cityLabel = new JLabel();
    cityLabel.setText(AppLocal.getIntString("label.city"));
    cityTextField = new JTextFieldExt();
    cityTextField.cannotBeEmpty();
    cityTextField.setPreferredSize(new Dimension(200, 27));

    JLabel stateLabel = new JLabel();
    stateLabel.setText(AppLocal.getIntString("label.province"));
    stateTextField = new JTextFieldExt();
    stateTextField.cannotBeEmpty();
    stateTextField.setPreferredSize(new Dimension(200, 27));

    searchButton = new JButtonExt("f002", 50);
    searchButton.addActionListener(this::onSearchClicked);

    JLabel coordinatesLabel = new JLabel();
    coordinatesLabel.setText(AppLocal.getIntString("label.coordinates"));
    longitudeTextField = new JTextField();
    longitudeTextField.setPreferredSize(new Dimension(150, 27));
    longitudeTextField.setEnabled(false);
    latitudeTextField = new JTextField();
    latitudeTextField.setPreferredSize(new Dimension(150, 27));
    latitudeTextField.setEnabled(false);

    fieldsTopPanel.add(searchLabel);
    fieldsTopPanel.add(configuredAddressTextField);
    fieldsTopPanel.add(coordinatesLabel);
    fieldsTopPanel.add(longitudeTextField);
    fieldsTopPanel.add(latitudeTextField);
    fieldsBottomPanel.add(streetNumberLabel);
    fieldsBottomPanel.add(streetNumberTextField);
    fieldsBottomPanel.add(addressLabel);
    fieldsBottomPanel.add(addressTextField);
    fieldsBottomPanel.add(cityLabel);
    fieldsBottomPanel.add(cityTextField);
    fieldsBottomPanel.add(stateLabel);
    fieldsBottomPanel.add(stateTextField);
    fieldsBottomPanel.add(searchButton);

    fieldsPanel.add(fieldsTopPanel, BorderLayout.NORTH);
    fieldsPanel.add(fieldsBottomPanel, BorderLayout.SOUTH);

    JPanel buttonsPanel = new JPanel();
    okButton = new JButtonExt("f00c", "Button.OK");
    okButton.setEnabled(false);
    okButton.addActionListener(this::onOkClicked);
    cancelButton = new JButtonExt("f05e", "Button.Cancel");
    cancelButton.addActionListener(this::onCancelClicked);
    buttonsPanel.add(okButton);
    buttonsPanel.add(cancelButton);

    getContentPane().add(fieldsPanel, BorderLayout.NORTH);
    // The center area holds the JavaFX panel in which the search page is shown.
    getContentPane().add(jfxPanel, BorderLayout.CENTER);
    getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    setSize(new Dimension(900, 650));
  }
}

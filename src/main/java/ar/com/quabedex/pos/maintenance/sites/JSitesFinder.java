/*
 * Shows a modal search dialog where the user narrows a list of sites by city name, zip code, state
 * and country, typed on a physical or on-screen keyboard, and picks one. The four editors feed
 * createValue, which turns their text into an eight-slot filter. executeSearch asks the list
 * provider for matching rows and installs them as a new list model. Choosing a row with OK, a
 * double click or the on-screen keyboard stores it in selectedSite and closes the dialog; callers
 * then read it through getSelectedSite. A keyboard manager is pushed when the dialog is built and
 * popped through closeForm or the window's close box.
 */
package ar.com.quabedex.pos.maintenance.sites;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.beldelix.AppUtils;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.VirtualKeyboard;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProvider;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.editor.JEditorString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;

public class JSitesFinder extends JDialog implements EditorCreator {
  /**
   * The row chosen by the user, or null until OK or a double click confirms one; init resets it
   * and Cancel leaves it null.
   */
  protected SitesInfo selectedSite;
  /**
   * Loads the sites for the current filter. It is built in init with this dialog as its
   * EditorCreator, and createValue is the method that interface requires.
   */
  protected ListProvider<SitesInfo> lpr;
  protected DataLogicSystem dlSystem;
  /**
   * Maps Escape, Up, Down, Delete and Tab to this dialog's actions. It is pushed on the shared
   * dispatcher in init and must be popped on close, or those keys would keep reaching a disposed
   * dialog.
   */
  protected KeyboardManager keyboardManager;

  /**
   * Creates new form JSitesFinder
   */
  protected JSitesFinder(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Creates new form JSitesFinder
   */
  protected JSitesFinder(Dialog parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Returns a new city finder that you can show.
   *
   * @param parent The parent of the newly created options dialog (to parent the new dialog to).
   * @return A new JSitesFinder
   */
  public static JSitesFinder getCityFinder(Component parent, final DataLogicSites dlSites) {
    // Walks up the parent chain to a Frame or Dialog, because JDialog needs one of those two types
    // as its owner.
    Window window = getWindow(parent);
    final JSitesFinder myMsg;
    // getWindow only returns a Frame, a Dialog or a new JFrame, so the cast in the else branch
    // always holds.
    if (window instanceof Frame) {
      myMsg = new JSitesFinder((Frame) window, true);
    } else {
      myMsg = new JSitesFinder((Dialog) window, true);
    }
    // init must run before the orientation call and before the dialog is shown, because it creates
    // every child component.
    myMsg.init(dlSites);
    myMsg.applyComponentOrientation(parent.getComponentOrientation());
    // Closing with the window's close box bypasses closeForm, so this listener pops the keyboard
    // manager on that path too.
    myMsg.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myMsg.keyboardManager);
      }
    });

    return myMsg;
  }

  /**
   * Returns null when the dialog was cancelled or closed without a confirmed row.
   */
  public SitesInfo getSelectedSite() {
    return selectedSite;
  }

  protected void init(DataLogicSites dlSites) {
    // Runs first because every later step uses the fields that initComponents creates.
    initComponents();
    setLocationRelativeTo(XPos.getRootApp());

    dlSystem = new DataLogicSystem();
    // Creates a system data helper on the same session as the sites data source.
    dlSystem.init(dlSites.getSession());

    // Widens the vertical scroll bar to 35 pixels, giving a finger-sized target on a touch screen.
    scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));

    // Attaches each editor to the on-screen keyboard so its keys type into whichever editor is
    // active.
    cityName.addEditorKeys(virtualKeyboard);
    cityZipCode.addEditorKeys(virtualKeyboard);
    stateName.addEditorKeys(virtualKeyboard);
    countryName.addEditorKeys(virtualKeyboard);

    // "Localidad" field
    cityName.reset();
    // Gives the city editor the initial focus, so typing starts there.
    cityName.activate();

    // "Cp" field
    cityZipCode.reset();
    // The zip editor takes digits only, at most four of them; edit mode 3 is set both here and in
    // search.
    cityZipCode.setEditModeEnum(3);
    cityZipCode.allowOnlyNumbers(true);
    cityZipCode.setMaxLength(4);

    // "Provincia" field
    stateName.reset();

    // "Pais" field
    countryName.reset();

    // Sends focus from Cancel to the filters panel, whose focus listener hands it on to the city
    // editor, so forward traversal loops back to the top.
    cancelButton.setNextFocusableComponent(siteFiltersPanel);

    // Cities list
    lpr = new ListProviderCreator<SitesInfo>(dlSites.getSitesSentenceListQBF(), this);
    // SitesRenderer draws each row as two lines with an icon.
    sitesList.setCellRenderer(new SitesRenderer());

    // Enter triggers OK, which stays disabled until a row is selected.
    getRootPane().setDefaultButton(okButton);

    // Clears any earlier choice so a reused dialog starts with no selection.
    selectedSite = null;

    initKeyboardManager();
    // Pushed last, after the handlers exist; closeForm and the close-box listener pop it.
    KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
  }

  protected void initKeyboardManager() {
    // The manager is named after the runtime class, so a subclass gets its own name.
    keyboardManager = new KeyboardManager(this.getClass().getSimpleName());
    // Escape cancels through the button, so it takes the same close path as a click.
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> cancelButton.doClick());
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, keyEvent -> moveUp());
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, keyEvent -> moveDown());
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DELETE, keyEvent -> cleanButton.doClick());
    // Tab is routed to tabFunction instead of the normal focus traversal.
    keyboardManager.addKeyboarEventHandler(KeyEvent.VK_TAB, keyEvent -> tabFunction());
  }

  public void search(SitesInfo site) {
    // A null site clears all four filters and empties the list without querying. A non-null site
    // fills only the city name and runs the search at once; for example, a site whose city is
    // "Rosario" lists every site whose city contains ROSARIO.
    if (site == null) {
      // "Localidad" field
      cityName.reset();
      cityName.activate();

      // "Cp" field
      cityZipCode.reset();
      cityZipCode.setEditModeEnum(3);

      // "Provincia" field
      stateName.reset();

      // "Pais" field
      countryName.reset();

      clearSitesList();
    } else {
      // Only the city name is copied; zip, state and country keep whatever text they already hold
      // and still take part in the filter.
      cityName.setText(site.getCityName());
      cityName.activate();

      executeSearch();
    }
  }

  private void clearSitesList() {
    // Installs an empty model, because MyListData has no way to remove rows from an existing one.
    sitesList.setModel(new MyListData<SitesInfo>(new ArrayList<>()));
  }

  public void executeSearch() {
    // Shows the wait cursor while the query runs on the calling thread.
    this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try {
      // loadData builds its filter through createValue, so the result reflects the editors'
      // current text.
      sitesList.setModel(new MyListData<SitesInfo>(lpr.loadData()));

      // On a hit, selecting row 0 fires the selection listener, which enables OK; with no rows a
      // warning is shown and OK keeps its previous state.
      if (sitesList.getModel().getSize() > 0) {
        sitesList.requestFocus();
        sitesList.setSelectedIndex(0);
      } else
        notifyWarn();

      // The cursor is reset in both the success and the BasicException branch.
      this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } catch (BasicException e) {
      // A failed load is only logged at debug level. The list keeps its previous model and the
      // user sees no message.
      XPos.addLoggerDebug(0, e.getMessage());
      this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  @Override
  public Object createValue() throws BasicException {
    // Holds four pairs in the order city, zip, state and country: an even slot holds the compare
    // mode and the next odd slot holds the value.
    Object[] filter = new Object[8];

    // An empty or null field gets COMP_NONE and a null value, so that column does not restrict the
    // search.
    if (cityName.getText() == null || cityName.getText().equals("")) {
      filter[0] = QBFCompareEnum.COMP_NONE;
      filter[1] = null;
    } else {
      filter[0] = QBFCompareEnum.COMP_RETOUPPER;
      // The text is upper-cased and wrapped in "%" wildcards; typing "ros" gives "%ROS%".
      filter[1] = "%" + cityName.getText().toUpperCase() + "%";
    }

    if (cityZipCode.getText() == null || cityZipCode.getText().equals("")) {
      filter[2] = QBFCompareEnum.COMP_NONE;
      filter[3] = null;
    } else {
      filter[2] = QBFCompareEnum.COMP_RETOUPPER;
      // The zip value is not upper-cased, since the editor accepts only digits; "20" gives "%20%".
      filter[3] = "%" + cityZipCode.getText() + "%";
    }

    if (stateName.getText() == null || stateName.getText().equals("")) {
      filter[4] = QBFCompareEnum.COMP_NONE;
      filter[5] = null;
    } else {
      filter[4] = QBFCompareEnum.COMP_RETOUPPER;
      filter[5] = "%" + stateName.getText().toUpperCase() + "%";
    }

    if (countryName.getText() == null || countryName.getText().equals("")) {
      filter[6] = QBFCompareEnum.COMP_NONE;
      filter[7] = null;
    } else {
      filter[6] = QBFCompareEnum.COMP_RETOUPPER;
      filter[7] = "%" + countryName.getText().toUpperCase() + "%";
    }

    // With every field empty, all four pairs are COMP_NONE/null.
    return filter;
  }

  protected static Window getWindow(Component parent) {
    // A null parent, or a chain with no Frame or Dialog, ends with a new hidden JFrame as owner.
    if (parent == null) {
      return new JFrame();
    } else if (parent instanceof Frame || parent instanceof Dialog) {
      return (Window) parent;
    } else {
      // Recursion climbs one container at a time until it reaches a window or a null parent.
      return getWindow(parent.getParent());
    }
  }

  /**
   * A read-only list model over a given list. It fires no change events, so callers replace the
   * whole model each time the data changes.
   */
  private static class MyListData<E> extends AbstractListModel<E> {
    private final List<E> data;

    public MyListData(List<E> data) {
      // Keeps the list passed in; later edits to that list would show in the model without
      // notifying the JList.
      this.data = data;
    }

    @Override
    public E getElementAt(int index) {
      return data.get(index);
    }

    @Override
    public int getSize() {
      return data.size();
    }
  }

  public void closeForm() {
    // Pops the keyboard manager before dispose, so keys stop reaching this dialog first.
    KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
    dispose();
  }

  // Iterate over the filter textboxes in Up sequence
  public void moveUp() {
    // Moves one editor up the fixed order city, zip, state, country. At the city editor, or when
    // no editor is active, nothing happens; there is no wrap.
    if (cityZipCode.isActive())
      cityName.activate();
    else if (stateName.isActive())
      cityZipCode.activate();
    else if (countryName.isActive())
      stateName.activate();
  }

  // Iterate over the filter textboxes in Down sequence
  public void moveDown() {
    // Moves one editor down the same order. At the country editor, or when none is active, nothing
    // happens.
    if (cityName.isActive())
      cityZipCode.activate();
    else if (cityZipCode.isActive())
      stateName.activate();
    else if (stateName.isActive())
      countryName.activate();
  }

  public void tabFunction() {
    // Advances focus only while a JTextArea owns it; elsewhere Tab does nothing through this
    // handler.
    if ((FocusManager.getCurrentManager().getFocusOwner() instanceof JTextArea))
      FocusManager.getCurrentManager().focusNextComponent();
  }

  /**
   * This method is called from init() to
   * initialize the form.
   */
  private void initComponents() {
    JPanel touchKeyboardPanel = new JPanel();
    virtualKeyboard = new VirtualKeyboard();
    JPanel leftPanel = new JPanel();
    siteFiltersPanel = new JPanel();
    JLabel cityNameLabel = new JLabel();
    cityName = new JEditorString();
    JLabel cityZipCodeLabel = new JLabel();
    cityZipCode = new JEditorString();
    JLabel stateLabel = new JLabel();
    stateName = new JEditorString();
    JLabel countryLabel = new JLabel();
    countryName = new JEditorString();
    JPanel cleanAndExecuteFilterPanel = new JPanel();
    cleanButton = new JButton();
    executeFilterButton = new JButton();
    JPanel southPanel = new JPanel();
    JPanel sitesListPanel = new JPanel();
    scrollPane = new JScrollPane();
    sitesList = new JList<SitesInfo>();
    JPanel okAndCancelDummyPanel = new JPanel();
    JPanel okAndCancelPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();

    // The window's close box disposes the dialog and fires windowClosing, where getCityFinder's
    // listener pops the keyboard manager.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(AppLocal.getIntString("sites.finder.title"));
    setMinimumSize(new Dimension(800, 600));
    setPreferredSize(new Dimension(800, 600));
    setSize(new Dimension(800, 600));

    touchKeyboardPanel.setLayout(new BorderLayout());
    // The keyboard panel and keyboard never take focus, so pressing an on-screen key leaves focus
    // in the editor being typed into.
    touchKeyboardPanel.setFocusable(false);
    touchKeyboardPanel.setRequestFocusEnabled(false);

    virtualKeyboard.addActionListener(this::onVirtualKeyboardAction);
    virtualKeyboard.setFocusable(false);
    virtualKeyboard.setRequestFocusEnabled(false);
    touchKeyboardPanel.add(virtualKeyboard, BorderLayout.NORTH);

    leftPanel.setPreferredSize(new Dimension(350, 266));

    siteFiltersPanel.setPreferredSize(new Dimension(350, 203));
    // When traversal lands on the filters panel, focus is forwarded to the city editor.
    siteFiltersPanel.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent evt) {
        focusCityName();
      }
    });

    cityNameLabel.setText(AppLocal.getIntString("label.site.address"));

    cityZipCodeLabel.setText(AppLocal.getIntString("label.zip.code"));

    stateLabel.setText(AppLocal.getIntString("label.province"));

    countryLabel.setText(AppLocal.getIntString("label.country"));

    GroupLayout siteFiltersPanelLayout = new GroupLayout(siteFiltersPanel);
    siteFiltersPanel.setLayout(siteFiltersPanelLayout);
    siteFiltersPanelLayout.setHorizontalGroup(
      siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(siteFiltersPanelLayout.createSequentialGroup()
          .addContainerGap(-1, Short.MAX_VALUE)
          .addGroup(siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(cityNameLabel, -1, 100, Short.MAX_VALUE)
            .addComponent(cityZipCodeLabel, -1, 100, Short.MAX_VALUE)
            .addComponent(stateLabel, -1, 100, Short.MAX_VALUE)
            .addComponent(countryLabel, -1, 100, Short.MAX_VALUE)
          )
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cityName, -1, 200, Short.MAX_VALUE)
            .addComponent(cityZipCode, -1, 200, Short.MAX_VALUE)
            .addComponent(stateName, -1, 200, Short.MAX_VALUE)
            .addComponent(countryName, -1, 200, Short.MAX_VALUE)
          )
          .addContainerGap(-1, Short.MAX_VALUE)
        )
    );
    // Each label and editor row is a fixed 28 pixels high, with a gap of at least 96 pixels below
    // the last row.
    siteFiltersPanelLayout.setVerticalGroup(
      siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(siteFiltersPanelLayout.createSequentialGroup()
          .addContainerGap()
          .addGroup(siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cityNameLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addComponent(cityName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          )
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cityZipCodeLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addComponent(cityZipCode, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          )
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(stateLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addComponent(stateName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          )
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(siteFiltersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(countryLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addComponent(countryName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
          )
          .addContainerGap(96, Short.MAX_VALUE)
        )
    );

    // A FlowLayout with 3-pixel horizontal and 8-pixel vertical gaps centres the Clean and Search
    // buttons.
    cleanAndExecuteFilterPanel.setMinimumSize(new Dimension(340, 52));
    cleanAndExecuteFilterPanel.setPreferredSize(new Dimension(340, 46));
    cleanAndExecuteFilterPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 8));

    cleanButton.setText(AppLocal.getIntString("button.clean"));
    cleanButton.setMaximumSize(new Dimension(200, 42));
    cleanButton.setMinimumSize(new Dimension(90, 36));
    cleanButton.setPreferredSize(new Dimension(90, 36));
    cleanButton.addActionListener(this::cleanFilters);
    cleanAndExecuteFilterPanel.add(cleanButton);

    executeFilterButton.setIcon(ResourceHelper.getIcon("launch.png"));
    executeFilterButton.setText(AppLocal.getIntString("button.executefilter"));
    executeFilterButton.setMaximumSize(new Dimension(200, 42));
    executeFilterButton.setMinimumSize(new Dimension(116, 36));
    executeFilterButton.setPreferredSize(new Dimension(150, 36));
    executeFilterButton.addActionListener(this::executeFilterAction);
    cleanAndExecuteFilterPanel.add(executeFilterButton);

    GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
    leftPanel.setLayout(leftPanelLayout);
    leftPanelLayout.setHorizontalGroup(
      leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(siteFiltersPanel, -1, 352, Short.MAX_VALUE)
        .addComponent(cleanAndExecuteFilterPanel, -1, 352, Short.MAX_VALUE)
    );
    leftPanelLayout.setVerticalGroup(
      leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(leftPanelLayout.createSequentialGroup()
          .addComponent(siteFiltersPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(cleanAndExecuteFilterPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
          .addContainerGap()
        )
    );

    southPanel.setLayout(new BorderLayout());

    sitesListPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    sitesListPanel.setLayout(new BorderLayout());

    // Single selection, so getSelectedValue names the one row that OK or a double click confirms.
    sitesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    sitesList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        onSiteDoubleClick(evt);
      }
    });
    // Keeps OK enabled exactly while a row is selected; selecting row 0 after a search is what
    // first enables it.
    sitesList.addListSelectionListener(this::updateOkButton);
    scrollPane.setViewportView(sitesList);

    sitesListPanel.add(scrollPane, BorderLayout.CENTER);

    southPanel.add(sitesListPanel, BorderLayout.CENTER);

    okAndCancelDummyPanel.setLayout(new BorderLayout());

    okButton.setIcon(ResourceHelper.getIcon("button_ok.png"));
    okButton.setText(AppLocal.getIntString("Button.OK"));
    // Starts disabled, so Enter through the default button does nothing until a row is selected.
    okButton.setEnabled(false);
    okButton.setMargin(new Insets(8, 16, 8, 16));
    okButton.setMaximumSize(new Dimension(200, 42));
    // OK stores the selected row and closes; Cancel closes without storing anything.
    okButton.addActionListener(this::confirmSelection);
    okAndCancelPanel.add(okButton);

    cancelButton.setIcon(ResourceHelper.getIcon("button_cancel.png"));
    cancelButton.setText(AppLocal.getIntString("Button.Cancel"));
    cancelButton.setMargin(new Insets(8, 16, 8, 16));
    cancelButton.setMaximumSize(new Dimension(200, 42));
    cancelButton.addActionListener(this::cancelSelection);
    okAndCancelPanel.add(cancelButton);

    okAndCancelDummyPanel.add(okAndCancelPanel, BorderLayout.LINE_END);

    southPanel.add(okAndCancelDummyPanel, BorderLayout.SOUTH);

    // The filters panel and the on-screen keyboard sit side by side above the list panel, with
    // 5-pixel gaps. The keyboard panel has a fixed height of 260, and the list area absorbs extra
    // height.
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(leftPanel, -1, 352, Short.MAX_VALUE)
              .addGap(5, 5, 5)
              .addComponent(touchKeyboardPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            )
            .addGroup(layout.createSequentialGroup()
              .addGap(5, 5, 5)
              .addComponent(southPanel, -1, -1, Short.MAX_VALUE)
              .addGap(5, 5, 5)
            )
          )
        )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(touchKeyboardPanel, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
            .addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
          )
          .addComponent(southPanel, -1, 274, Short.MAX_VALUE)
          .addGap(5, 5, 5)
        )
    );
  }

  private void confirmSelection(ActionEvent evt) {
    // Read at click time; OK is disabled without a selection, so this is normally non-null.
    selectedSite = sitesList.getSelectedValue();
    closeForm();
  }

  private void cancelSelection(ActionEvent evt) {
    closeForm();
  }

  private void executeFilterAction(ActionEvent evt) {
    executeSearch();
  }

  private void updateOkButton(ListSelectionEvent evt) {
    // Runs on every selection change, including the one executeSearch makes after loading rows.
    okButton.setEnabled(sitesList.getSelectedValue() != null);
  }

  private void onSiteDoubleClick(MouseEvent evt) {
    // Confirms only on a double left click, with a row selected and the list owning focus.
    if (AppUtils.isDoubleLeftClick(evt) && sitesList.getSelectedValue() != null && (FocusManager.getCurrentManager().getFocusOwner() instanceof JList)) {
      selectedSite = sitesList.getSelectedValue();
      closeForm();
    }
  }

  private void cleanFilters(ActionEvent evt) {
    // "Localidad" field
    cityName.reset();
    // Clean also empties the list; the editor settings from init are not applied again here.
    cityName.activate();

    // "Cp" field
    cityZipCode.reset();

    // "Provincia" field
    stateName.reset();

    // "Pais" field
    countryName.reset();

    clearSitesList();
  }

  private void onVirtualKeyboardAction(final ActionEvent evt) {
    // Only on-screen keyboard actions whose command contains "JTextArea" are handled here; all
    // others are ignored.
    if (evt.getActionCommand().contains("JTextArea")) {
      // The key confirms the selection when OK is enabled and none of the city, zip or state
      // editors is active; the country editor is not checked. Otherwise it disables OK and runs a
      // fresh search, which enables OK again if rows come back.
      if (okButton.isEnabled() && !stateName.isActive() && !cityZipCode.isActive() && !cityName.isActive()) {
        okButton.doClick();
      } else {
        // Disabling first means OK is enabled again only if the new search selects a row.
        okButton.setEnabled(false);
        executeFilterButton.doClick();
      }
    }
  }

  private void focusCityName() {
    // Called from the filters panel's focus listener.
    cityName.activate();
  }

  public void notifyWarn() {
    // Shown by executeSearch when the query returns no rows.
    XPos.messageWarning(AppLocal.getIntString("message.no.site.found"));
  }

  // Variables declaration - do not modify
  private JPanel siteFiltersPanel;
  /**
   * Holds MyListData models replaced on each search or clear; rows are drawn by SitesRenderer.
   */
  protected JList<SitesInfo> sitesList;
  protected JScrollPane scrollPane;
  private JButton cleanButton;
  private JButton executeFilterButton;
  private JButton okButton;
  private JButton cancelButton;
  protected VirtualKeyboard virtualKeyboard;
  protected JEditorString cityName;
  protected JEditorString cityZipCode;
  protected JEditorString stateName;
  protected JEditorString countryName;
  // End of variables declaration
}

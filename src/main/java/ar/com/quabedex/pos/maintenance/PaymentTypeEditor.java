/*
 * Edits a payment type row: it locks key fields, fills the type and parent combos, and adds OAuth2
 * account actions for the MERCADO_PAGO and MERCADO_PAGO_POINT_SMART types. The constructor injects
 * both OAuth2Helper fields and builds fields and buttons, and the edit, insert and refresh hooks
 * then set which fields and buttons are usable from the ID value and the token fields. Each
 * account action reaches its helper through createMainPanel, which picks one by the current ID
 * field. Authorizing, refreshing and the right-panel button all end in
 * startListeningTokenRequests, whose listening time in days comes from the ActionEvent source.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.data.user.DefaultEditorCreator;
import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;
import ar.com.quabedex.payment.PaymentTypesEnum;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.model.Row;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.List;

public class PaymentTypeEditor extends DefaultEditorCreator {

  /**
   * Returned by createMainPanel only when the ID field equals MERCADO_PAGO_POINT_SMART's value;
   * any other ID gets oAuth2HelperMercadoPago.
   */
  @Inject
  @MercadoPagoPointSmart
  protected OAuth2Helper oAuth2HelperPointSmart;
  @Inject
  @MercadoPago
  protected OAuth2Helper oAuth2HelperMercadoPago;

  /**
   * Starts disabled and is switched only by buildDefaultInterface, under the same rule as the
   * access-token refresh button.
   */
  private final JButtonExt buttonListenerRefreshToken;

  public PaymentTypeEditor(DirtyManager dirty, Row row, String tableName) {
    super(dirty, row, tableName);

    // Fills the @Inject helper fields; it has to run before any button handler reaches
    // createMainPanel, or the returned helper is null.
    InjectorHolder.getInjector().injectMembers(this);

    // Identity and token fields start read-only; customTasksOnInsert re-enables ID, NAME and
    // PARENTID, and customTasksOnRefresh locks those three again.
    disableFields(DBTables.PaymentType.ID);
    disableFields(DBTables.PaymentType.NAME);
    disableFields(DBTables.PaymentType.PARENTID);
    disableFields(DBTables.PaymentType.ACCESSTOKENEXPIRATION);
    disableFields(DBTables.PaymentType.REFRESHTOKEN);
    hideFields(DBTables.PaymentType.CARD_BRAND_PRODUCT);
    getMainComponentAsTextField(DBTables.PaymentType.ACCESSTOKENEXPIRATION).onlyDateAllowed();
    removeBlankSpacesOnTextField(DBTables.PaymentType.PAYMENTCOMPANYID);
    // ID becomes an editable combo that initFieldComponents seeds with each PaymentTypesEnum
    // value; PARENTID becomes a combo of parent rows.
    replaceComponentToComboBoxEditable(DBTables.PaymentType.ID);
    replaceComponentToComboBox(true, DBTables.PaymentType.PARENTID);

    initFieldComponents();

    getPanelEditorField(DBTables.PaymentType.ACCESSTOKEN).addExtraButton("e4bb", "tooltip.refresh.accesstoken", false, this::refreshAccessToken);
    getPanelEditorField(DBTables.PaymentType.PAYMENTCOMPANYID).addExtraButton("f084", "tooltip.access.authorization", false, this::authorizeAccount);

    buttonListenerRefreshToken = new JButtonExt("f1e1");
    buttonListenerRefreshToken.setToolTipText("tooltip.listener.refresh.token.pos");
    // The Integer 1 source makes startListeningTokenRequests listen for one day rather than its
    // default two.
    buttonListenerRefreshToken.addActionListener(e -> {
      if (XPos.confirmDialog("message.confirm.listen.server.token.requests")) {
        startListeningTokenRequests(new ActionEvent(1, 0, ""));
        XPos.messageInfo("message.listen.server.token.requests.activated");
      }
    });
    buttonListenerRefreshToken.setEnabled(false);
    addButtonToRightPanel(buttonListenerRefreshToken);
    disableURLOnField(DBTables.PaymentType.PAYMENTURL);
  }

  private void initFieldComponents() {
    for (PaymentTypesEnum pt : PaymentTypesEnum.values()) {
      addItemToCombo(DBTables.PaymentType.ID, pt.getValue());
    }

    reloadPaymentTypeCombo();
  }

  /**
   * Adds each parent row from the sales data logic to the PARENTID combo by ID and name; a
   * BasicException while listing is swallowed, leaving the combo with what was already added.
   * PaymentTypePanel calls this again through its saver listener.
   */
  protected void reloadPaymentTypeCombo() {
    try {
      List<ObjectInfo> paymentTypeParentList = XPos.getDataLogicSales().getPaymentTypeParents().list();
      for (ObjectInfo paymentTypeParent : paymentTypeParentList) {
        addItemToCombo(DBTables.PaymentType.PARENTID, paymentTypeParent.getID(), paymentTypeParent.getName(), true);
      }
    } catch (BasicException ignored) {
    }
  }

  @Override
  protected void customTasksOnEdit() {
    super.customTasksOnEdit();
    buildDefaultInterface();
    // The access token can be typed by hand only for types other than the two Mercado Pago ones;
    // for those it arrives through the OAuth2 helper.
    enableDisableFieldsOnCondition(!PaymentTypesEnum.MERCADO_PAGO_POINT_SMART.getValue().equals(getValueFromField(DBTables.PaymentType.ID)) && !PaymentTypesEnum.MERCADO_PAGO.getValue().equals(getValueFromField(DBTables.PaymentType.ID)), DBTables.PaymentType.ACCESSTOKEN);
  }

  @Override
  protected void customTasksOnInsert() {
    super.customTasksOnInsert();
    // Recomputes the button states before the three identity fields are unlocked for a new row.
    buildDefaultInterface();
    enableFields(DBTables.PaymentType.ID);
    enableFields(DBTables.PaymentType.NAME);
    enableFields(DBTables.PaymentType.PARENTID);
  }

  @Override
  protected void customTasksOnRefresh() {
    super.customTasksOnRefresh();
    disableFields(DBTables.PaymentType.ID);
    disableFields(DBTables.PaymentType.NAME);
    disableFields(DBTables.PaymentType.PARENTID);
  }

  /**
   * Does nothing when the company id is empty. Listens for the tokens, then opens the URL returned
   * by authorize in the default browser. Errors from authorize, and the IOException rethrown from
   * browse, both reach showError.
   */
  private void authorizeAccount(ActionEvent actionEvent) {
    if (!getMainComponentAsTextField(DBTables.PaymentType.PAYMENTCOMPANYID).getText().isEmpty()) {
      createMainPanel().authorize().thenAccept(authUrl -> {
        // The notification server pushes the account's tokens once the owner accepts: listened to
        // for a day, as the listen button does.
        startListeningTokenRequests(new ActionEvent(1, 0, ""));
        try {
          Desktop.getDesktop().browse(URI.create(authUrl));
        } catch (IOException e) {
          e.printStackTrace();
          throw new RuntimeException(e);
        }
      }).exceptionally(throwable -> {
        ElectronicPaymentExceptionUtils.showError(throwable);
        return null;
      });
    }
  }

  /**
   * The Integer carried as the event source sets the days listened: new ActionEvent(1, 0, "")
   * gives 1 day, while a null event or a non-Integer source keeps the default of 2.
   */
  private void startListeningTokenRequests(ActionEvent actionEvent) {
    int duration = 2;
    if (actionEvent != null && actionEvent.getSource() != null && actionEvent.getSource() instanceof Integer) {
      duration = (int) actionEvent.getSource();
    }
    XPos.setWaitingCursor();
    try {
      createMainPanel().listenServerTokenRequests(Duration.of(duration, ChronoUnit.DAYS));
    } catch (IllegalStateException ex) {
      XPos.setDefaultCursor();
      throw new BeanFactoryException(AppLocal.getIntString("message.cannot.activate.listen.server.token.requests"));
    }
    XPos.setDefaultCursor();
  }

  private void refreshAccessToken(ActionEvent actionEvent) {
    if (!getMainComponentAsTextField(DBTables.PaymentType.PAYMENTCOMPANYID).getText().isEmpty()) {
      if (!getMainComponentAsTextField(DBTables.PaymentType.REFRESHTOKEN).getText().isEmpty()) {
        // Confirmation is asked only when an access token exists; with an empty access token the
        // method ends with no message and no refresh.
        boolean refresh = !getMainComponentAsTextField(DBTables.PaymentType.ACCESSTOKEN).getText().isEmpty();
        if (refresh && (XPos.messageNoYes(AppLocal.getIntString("message.warning.refresh.token")) == JUserDialog.ANSWER_YES)) {
          // After a successful refresh, the null event makes the listener run for the default 2
          // days.
          createMainPanel().refresh().thenAccept(unused -> {
            XPos.messageInfo(AppLocal.getIntString("message.refresh.access.token.updated"));
            startListeningTokenRequests(null);
          }).exceptionally(throwable -> {
            ElectronicPaymentExceptionUtils.showError(throwable);
            return null;
          });
        }
      } else
        XPos.messageWarning(AppLocal.getIntString("message.warning.must.give.access.authorization"));
    } else
      XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", getFieldTranslationName(DBTables.PaymentType.PAYMENTCOMPANYID)));
  }

  private void buildDefaultInterface() {
    // True only when ID is one of the two Mercado Pago values and the company id text is
    // non-empty: MERCADO_PAGO with company id "123" gives true, while the same id under any other
    // type gives false.
    boolean isMPSelected = PaymentTypesEnum.MERCADO_PAGO_POINT_SMART.getValue().equals(getValueFromField(DBTables.PaymentType.ID)) && !getMainComponentAsTextField(DBTables.PaymentType.PAYMENTCOMPANYID).getText().isEmpty() || PaymentTypesEnum.MERCADO_PAGO.getValue().equals(getValueFromField(DBTables.PaymentType.ID)) && !getMainComponentAsTextField(DBTables.PaymentType.PAYMENTCOMPANYID).getText().isEmpty();
    // Authorization needs only a selected Mercado Pago type and a company id, not any token.
    getPanelEditorField(DBTables.PaymentType.PAYMENTCOMPANYID).getExtraButton().setEnabled(isMPSelected);
    // Refreshing and listening also require both stored tokens to be non-empty, so they stay off
    // until an authorization has filled them.
    boolean enableButtons = isMPSelected && !Strings.isNullOrEmpty(getValueFromFieldAsString(DBTables.PaymentType.ACCESSTOKEN)) && !Strings.isNullOrEmpty(getValueFromFieldAsString(DBTables.PaymentType.REFRESHTOKEN));
    getPanelEditorField(DBTables.PaymentType.ACCESSTOKEN).getExtraButton().setEnabled(enableButtons);
    buttonListenerRefreshToken.setEnabled(enableButtons);
  }

  private OAuth2Helper createMainPanel() {
    if (PaymentTypesEnum.MERCADO_PAGO_POINT_SMART.getValue().equals(getValueFromField(DBTables.PaymentType.ID))) {
      return oAuth2HelperPointSmart;
    } else {
      return oAuth2HelperMercadoPago;
    }
  }
}

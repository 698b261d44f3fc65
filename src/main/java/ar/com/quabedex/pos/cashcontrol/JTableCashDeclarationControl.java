/*
 * Shows one row per point of sale, till, payment method and user, with the registered, system,
 * declared and difference amounts, and lets the user enter fix amounts and observations that are
 * saved as cash movements. The constructor sets up the declarations provider, activate loads the
 * fix movement types and fix functions, and loadData fills rows and pushes the totals to the
 * parent view. The inner model reads and writes the same rows list, and its isCellEditable decides
 * which edits are allowed. saveData then writes each changed row as an inserted or updated fix
 * movement, so activate has to run before editing or saving.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.cash.CashMovementInfo;
import ar.com.quabedex.cash.CashMovementTypeInfo;
import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.function.FunctionInfo;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSales;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

public class JTableCashDeclarationControl extends JTableGeneral {

    /**
     * Logged-in user taken at construction, whose function properties decide isFunctionAllowed.
     */
    private final AppUser user;
    /**
     * Replaced as a whole by updateRows and shared by the table model, updateTotals and saveData.
     */
    protected List<InfoTableCashDeclaration> rows;
    /**
     * Holds only the loaded movement types of the MEDIA_FIXCASH or MEDIA_FIXSYSTEM kind, and stays
     * null until activate runs, so hasMovementType and buildCashMovement depend on activate.
     */
    private List<CashMovementTypeInfo> listMovInfo;
    /**
     * Left null when the active function list has no FIXCASH entry, which makes isFunctionAllowed
     * return false for the fix declaration column.
     */
    private FunctionInfo functionInfoFixCash;
    private FunctionInfo functionInfoFixSystem;
    /**
     * Has to be a CashDeclarationControlView, because updateTotals casts it to push the totals.
     */
    private final CashControl cashControl;
    protected ListProviderCreator listProvider;
    private DataLogicSales dls;

    
    /**
     * Rows start empty, and the provider couples the declarations query with the editor creator so
     * that loadData can run it.
     */
    public JTableCashDeclarationControl(CashControl cashControl, DataLogicCashControl dataLogic, EditorCreator editorCreator) {
        this.cashControl = cashControl;
        this.user = XPos.AppView().getAppUserView().getUser();
        this.rows = new ArrayList<>();
        this.listProvider = new ListProviderCreator(dataLogic.getCashDeclarationsQBF(),editorCreator);
        this.dls = InjectorHolder.getInstance(DataLogicSales.class);
    }
        
    // Loads the fix movement types and the fix functions, warning about the missing ones.
    private void loadFixMovementsAndFunctions() {
        
        // Reset on each call, so a function that is no longer active is reported as missing
        // instead of being kept from a previous activate.
        this.functionInfoFixCash = null;
        this.functionInfoFixSystem = null;
        
        // A new list each time: if loading fails it stays empty, and warnMissingMovements then
        // names both fix kinds.
        this.listMovInfo = new ArrayList<>();
        try {
            for (CashMovementTypeInfo cashM : this.dls.getListCashMovementTypes()) {
                if (cashM.getType().equals(CashMovementTypesEnum.MEDIA_FIXCASH.toString())
                    || cashM.getType().equals(CashMovementTypesEnum.MEDIA_FIXSYSTEM.toString())) listMovInfo.add(cashM);
            }
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.errorloaddata",new Object[]{AppLocal.getIntString("Menu.CashMovementType")}), ex, new String[0]);
        }
        
        warnMissingMovements();
           

        try {
            // The list is cast without a check, and if several entries share an id the last one
            // wins.
            for (FunctionInfo fi : (List<FunctionInfo>) this.dls.getActiveFunctionsList().list()) {
                if (fi.getId().equals(PosFunctionsEnum.FIXCASH.toString())) {
                    this.functionInfoFixCash = fi;
                } else if (fi.getId().equals(PosFunctionsEnum.FIXSYSTEM.toString())) {
                    this.functionInfoFixSystem = fi;
                }
            }
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.errorloaddata",new Object[]{AppLocal.getIntString("Label.Functions")}), ex, new String[0]);
        }
        
        // Collects one space-padded name for each missing function, so that a single warning shows
        // all of them.
        List<String> lisMsg = new ArrayList<>();
        addMissingFunction(functionInfoFixCash, PosFunctionsEnum.FIXCASH, lisMsg);
        addMissingFunction(functionInfoFixSystem, PosFunctionsEnum.FIXSYSTEM, lisMsg);
        
        if (!lisMsg.isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.missingfunctionsmovementswillnotbeable",Arrays.toString(lisMsg.toArray())));
        }
    }

    /**
     * With no fix types loaded, it names both kinds in one warning and returns. Otherwise it names
     * at most one kind: FIXCASH when that type is absent, or else FIXSYSTEM when that type is
     * absent.
     */
    private void warnMissingMovements() {
        List<String> lisMsg = new ArrayList<>();
        if (listMovInfo.isEmpty()) {
            lisMsg.add(PosFunctionsEnum.FIXCASH.getMessage());
            lisMsg.add(PosFunctionsEnum.FIXSYSTEM.getMessage());
            XPos.messageWarning(AppLocal.getIntString("message.missingmovementswillnotbeable",Arrays.toString(lisMsg.toArray())));
            return;
        }
        
        if (!hasMovementType(CashMovementTypesEnum.MEDIA_FIXCASH.toString())) {
            lisMsg.add(PosFunctionsEnum.FIXCASH.getMessage());
        } else if (!hasMovementType(CashMovementTypesEnum.MEDIA_FIXSYSTEM.toString())) {
            lisMsg.add(PosFunctionsEnum.FIXSYSTEM.getMessage());
        }
        
        if (!lisMsg.isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.missingmovementswillnotbeable",Arrays.toString(lisMsg.toArray())));
        }
    }
    
    private void addMissingFunction(FunctionInfo functionInfo, PosFunctionsEnum posFunction, List<String> lisMsg) {
        if (functionInfo == null) lisMsg.add(" " + posFunction.getMessage() + " ");
    }
    
 
      
    /**
     * Sums systemAmount and dif over every row: rows with system 100 and 50 and differences -5 and
     * 2 give totals 150 and -3, and an empty list gives 0.0 for both. It runs after each row
     * replacement or fix edit so the view's totals follow the table.
     */
    private void updateTotals() {
            Double totalGeneral = 0.0;
            Double totaldifference =0.0;
            for (InfoTableCashDeclaration itcd : this.rows) {
                totalGeneral += itcd.getSystemAmount();
                totaldifference += itcd.getDif();
            }
           ((CashDeclarationControlView) this.cashControl).setTotalGeneral(totalGeneral);
           ((CashDeclarationControlView) this.cashControl).setTotalDifference(totaldifference);
    }

    @Override
  public void init() {
        // The order here sets the column indexes, and each caption is the key that getValueAt,
        // setValueAt and isCellEditable switch on. The currency columns are typed String because
        // getValueAt returns formatted text.
        setColumnDefinitions(
             new ColumnDefinition.Builder(AppLocal.getIntString("label.pos"), Formats.STRING).caption("pos").dataType(String.class).Width(70).horizontalAlignment(SwingConstants.LEFT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("Label.Cash"), Formats.STRING).caption("hostsequence").dataType(String.class).Width(50).horizontalAlignment(SwingConstants.RIGHT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("Menu.PaymentMethods"), Formats.STRING).caption("paymentmethod").dataType(String.class).Width(70).horizontalAlignment(SwingConstants.LEFT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("label.user"), Formats.STRING).caption("user").dataType(String.class).Width(100).horizontalAlignment(SwingConstants.LEFT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.registersystem"), Formats.CURRENCY).caption("registersystem").dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).editable(false).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.fixsystem"), Formats.CURRENCY).caption("fixsystem").dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).editable(true).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.systemamount"), Formats.CURRENCY).caption("systemamount").dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.totaldeclared"), Formats.CURRENCY).caption("totaldeclared").dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.fixdeclaration"), Formats.CURRENCY).caption("fixdeclaration").dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).editable(true).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.difference"), Formats.CURRENCY).caption("difference").dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("title.observations"), Formats.STRING).caption("observations").dataType(String.class).Width(200).horizontalAlignment(SwingConstants.LEFT).editable(true).build()
        );

        super.init();
    }
    
    /**
     * Reloads the fix movement types and functions and warns about missing ones; editing and
     * saving rely on what it loads.
     */
    public void activate() {
        this.loadFixMovementsAndFunctions();
    }
    
    @Override
    public void loadData() throws BasicException {
        // On a failed load the table is emptied, which also zeroes the totals, before the
        // exception is rethrown, so old rows do not stay on screen.
        try {
            this.updateRows(this.listProvider.loadData());
        } catch (BasicException ex) {
            updateRows(new ArrayList<>());
            throw ex;
        }
    }
  

     @Override
  protected void setTableModel() {
       setModel(new TableModelGeneral(this, columns));
     }
    
    @Override
  protected void updateRows(List rows) {
      // Swaps the list reference first, so the model and updateTotals both read the new rows.
      this.rows = rows;
      ((TableModelGeneral)getModel()).fireTableDataChanged();
      updateTotals();
    }
    
    @Override
    public List getRows() {
      return rows;
    }
    
    @Override
    public void clear() {
       
    }
  
    protected class TableModelGeneral extends JAbstractTableModel {
       public TableModelGeneral(JTableGeneral table, List columns){
         super(table, columns);
       }
       @Override
       public Object getValueAt(int rowIndex, int columnIndex) {
        // Dispatches on caption rather than index, so the columns can be reordered in init as long
        // as the captions stay; an unknown caption shows an empty string.
        String caption = columns.get(columnIndex).getCaption();
             switch (caption) {
            case "pos":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getHost());
            case "paymentmethod":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getPaymentMethod());
            case "user":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getUserName());
            case "systemamount":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getSystemAmount());
            case "totaldeclared":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCashAmount());
            case "fixdeclaration":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getFixCash());
            case "difference":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getDif());
            case "fixsystem":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getFixSystem());
            case "observations":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getObservations());
            case "registersystem":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getRegisterAmount());
            case "hostsequence":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getHostSequence());
            default:
                return "";
             }
                
       }

       @Override
       public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // For the two fix columns a numeric value is parsed, so "12.5" becomes 12.5, and other
            // non-empty text such as "abc" sets 0.0. A null or empty value leaves the amount
            // unchanged, but totals are still recomputed.
            String caption = columns.get(columnIndex).getCaption();
           switch (caption) {
               case "fixdeclaration":
                    if(DataUtils.isNumeric(value)) { 
                         rows.get(rowIndex).setFixCash(Double.valueOf(value.toString()));
                         rows.get(rowIndex).updateData();
                    } else if(value != null && !value.toString().isEmpty()) {
                         rows.get(rowIndex).setFixCash(0.0);
                         rows.get(rowIndex).updateData();
                    }
                    updateTotals();
                    break;
               case "fixsystem":
                    if(DataUtils.isNumeric(value)) {
                         rows.get(rowIndex).setFixSystem(Double.valueOf(value.toString()));
                         rows.get(rowIndex).updateData();
                    } else if(value != null && !value.toString().isEmpty()) {
                         rows.get(rowIndex).setFixSystem(0.0);
                         rows.get(rowIndex).updateData();
                    }
                    updateTotals();
                    break;
               case "observations":
                    rows.get(rowIndex).setObservations(value.toString());
                    break;
               default:
                    break;
           }
           // Repaints only the edited row; the view totals were already pushed by updateTotals.
           this.fireTableRowsUpdated(rowIndex, rowIndex);
    }

       @Override
       public boolean isCellEditable(int rowIndex, int columnIndex) {
           // Any BasicException or SQLException from the cash checks is logged and makes the cell
           // read-only.
           try {
                ColumnDefinition cd = columns.get(columnIndex);
                InfoTableCashDeclaration row = rows.get(rowIndex);
                // Without the permission, fixes are only allowed on cash that is closed and not active
                boolean canContinue = XPos.checkFunction(PosFunctionsEnum.ALLOW_FIXES_AND_OBSERVATIONS_WITH_OPEN_CLOSED_CASH)
                                      || (!XPos.checkFunction(PosFunctionsEnum.ALLOW_FIXES_AND_OBSERVATIONS_WITH_OPEN_CLOSED_CASH)
                                      && dls.validateClosedCash(row.getMoney())
                                      && dls.isCashActive(row.getMoney()) == false);
                // Each fix column needs its own movement type loaded, its function allowed and
                // canContinue. Observations need either fix type and either function, plus a row
                // that already has a nonzero fix amount.
                switch (cd.getCaption()) {
                    case "fixdeclaration":
                          return hasMovementType(CashMovementTypesEnum.MEDIA_FIXCASH.toString()) 
                                     && isFunctionAllowed(functionInfoFixCash)
                                     && canContinue;
                    case "fixsystem":
                        return hasMovementType(CashMovementTypesEnum.MEDIA_FIXSYSTEM.toString()) 
                               && isFunctionAllowed(functionInfoFixSystem)
                               && canContinue;
                    case "observations":
                        return (hasMovementType(CashMovementTypesEnum.MEDIA_FIXCASH.toString()) || hasMovementType(CashMovementTypesEnum.MEDIA_FIXSYSTEM.toString())) 
                               && (isFunctionAllowed(functionInfoFixCash) || isFunctionAllowed(functionInfoFixSystem)) 
                               && row != null
                               && (row.getFixCash() != 0 || row.getFixSystem() != 0) 
                               && canContinue;
                    default:
                        return cd.isEditable();
                }
            } catch (BasicException | SQLException ex) {
                Logger.getLogger(JTableCashDeclarationControl.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
       }

      
       /**
        * True only when the function exists, is active, and the user's property for its id equals
        * "true", ignoring case; a missing property gives false.
        */
       private boolean isFunctionAllowed(FunctionInfo functionInfo) {
            if (functionInfo == null) {
                return false;
            }
            boolean allowResult = false;
            if (functionInfo.isActive()) {
                String functionFix = user.getFunctions().getProperty(functionInfo.getId());
                if (functionFix != null && functionFix.equalsIgnoreCase("true")) {
                    allowResult = true;
                }
            }
            return allowResult;
        }

    }

    /**
     * Compares the type string against each loaded fix type in turn, so it depends on listMovInfo
     * having been loaded by activate.
     */
    private boolean hasMovementType(String movements) {
        for (CashMovementTypeInfo cashM : listMovInfo) {
            if(cashM.getType().equals(movements)) return true;
        }
        return false; 
    }
  
  
    /**
     * For each row, fix cash and fix system are saved independently when their flags are set, and
     * each backup value is refreshed only after its save call. Changed observations go to the
     * MEDIA_FIXCASH movement when that type is loaded, and otherwise to MEDIA_FIXSYSTEM; continue
     * prevents writing them to both.
     */
    @Override
  public void saveData() {
       for (InfoTableCashDeclaration it : this.rows) {
            if (it.isFixCash()) {
                saveFixMovement(it, CashMovementTypesEnum.MEDIA_FIXCASH);
                it.updateFixCashBK();
            }
            if (it.isFixSystem()) {
                saveFixMovement(it, CashMovementTypesEnum.MEDIA_FIXSYSTEM);
                it.updateFixSystemBK();
            }
            if (it.isChangeObservations()) {
                String mov = CashMovementTypesEnum.MEDIA_FIXCASH.toString();
                if (hasMovementType(mov)) {
                    updateObservationsMovement(it, CashMovementTypesEnum.MEDIA_FIXCASH);
                    it.updateObservationsBK();
                  continue;
                }
                mov = CashMovementTypesEnum.MEDIA_FIXSYSTEM.toString();
                if (hasMovementType(mov)) {
                    updateObservationsMovement(it, CashMovementTypesEnum.MEDIA_FIXSYSTEM);
                    it.updateObservationsBK();
                }
            }
        }

  }
    
    private void updateFixMovement(InfoTableCashDeclaration it, CashMovementTypesEnum cashMovementType) {
        CashMovementInfo cashMovementInfo = buildCashMovement(it, cashMovementType);
        XPos.executeUpdateFixMovement(cashMovementInfo, buildMovementParams(it, cashMovementType));
    }
    
    private void updateObservationsMovement(InfoTableCashDeclaration it, CashMovementTypesEnum cashMovementType) {
        CashMovementInfo cashMovementInfo = buildCashMovement(it, cashMovementType);
        XPos.executeUpdateObservationsFixMovement(cashMovementInfo, buildMovementParams(it, cashMovementType));
    }
    
    // Updates the fix movement if one already exists for this payment method, otherwise creates it.
    private void saveFixMovement(InfoTableCashDeclaration it, CashMovementTypesEnum cashMovementType) {
    
        // The query tests whether a movement of this type already exists for the same person,
        // money reference and payment method, joining through the payments of the movement's
        // receipt. Every value is passed through escapeSql before being put in a literal.
        CashMovementInfo cashMovementInfo = buildCashMovement(it, cashMovementType);

        String query =   " SELECT (CASE WHEN (COUNT(*) > 0) THEN TRUE ELSE FALSE END) " 
                       + " FROM cashmovement cm INNER JOIN payments p ON p.receipt = cm.receipt " 
                       + " INNER JOIN paymentmethods pm ON pm.id = p.paymentmethod " 
                       + " WHERE cm.cashmovementtype = '" + escapeSql(cashMovementInfo.getCashMovementType().getId()) + "' "
                       + " AND cm.person = '" + escapeSql(cashMovementInfo.getPerson()) + "' "
                       + " AND cm.moneyreference = '" + escapeSql(cashMovementInfo.getMoneyReference()) + "' "
                       + " AND pm.id = '" + escapeSql(it.getPaymentMethodId()) + "' ";

        if (XPos.getDataLogicSales().getGenericValidation(query)) {
            XPos.executeUpdateFixMovement(cashMovementInfo, buildMovementParams(it, cashMovementType));
        } else {
            XPos.executeFixMovement(cashMovementInfo, buildMovementParams(it, cashMovementType));
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(Object value) {
        // For example, it's becomes it''s, and a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The movement gets every loaded fix type as its type list, and as its own type the last one
     * whose kind matches. A matching type has to be loaded, because its id is read right after the
     * loop.
     */
    private CashMovementInfo buildCashMovement(InfoTableCashDeclaration it, CashMovementTypesEnum cashMovementType) {
        CashMovementInfo cashMovementInfo = new CashMovementInfo();
        List<CashMovementTypeInfo> cashMovementTypeInfoList = new ArrayList<>();
        for (CashMovementTypeInfo cmt : listMovInfo) {
            if (cmt.getType().equals(cashMovementType.toString())) {
                cashMovementInfo.setCashMovementType(cmt);
            }
            cashMovementTypeInfoList.add(cmt);
        }
        cashMovementInfo.setCashMovementTypeInfoList(cashMovementTypeInfoList);
        cashMovementInfo.setTypeId(cashMovementInfo.getCashMovementType().getId());
        cashMovementInfo.setPerson(it.getPersonId());
        cashMovementInfo.setDescription(it.getObservations());
        cashMovementInfo.setMoneyReference(it.getMoney());
        return cashMovementInfo;
    }
    
    /**
     * The amount is the row's fix cash for MEDIA_FIXCASH and its fix system amount for any other
     * kind, sent together with the enum name, payment method id and person id.
     */
    private Map<String, Object> buildMovementParams(InfoTableCashDeclaration it, CashMovementTypesEnum cashMovementType) {
        Map<String, Object> map = new HashMap<>();
        map.put("paymentType", cashMovementType.toString());
        if (cashMovementType.equals(CashMovementTypesEnum.MEDIA_FIXCASH)) {
            map.put("amount", it.getFixCash());
        } else {
            map.put("amount", it.getFixSystem());
        }
        map.put("paymentMethodId", it.getPaymentMethodId());
        map.put("people", it.getPersonId());
        return map;
    }
}

/*
 * One cash-declaration row read from a 14-column result: host, user, payment method, register
 * amount, declared cash and two manual adjustments. systemAmount is derived as the register amount
 * plus the system adjustment, and dif as the declared cash plus the cash adjustment minus
 * systemAmount. Callers that change amounts or adjustments must call updateData to refresh both.
 * The BK fields keep the values as loaded, so isFixCash, isFixSystem and isChangeObservations
 * report edits, and the updateXxxBK methods move that baseline to the current values.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.pos.util.RoundUtils;

public class InfoTableCashDeclaration implements SerializableRead {

    private String money;

    private String host;

    private String paymentMethod;

    private String userName;

    private String observations;

    private String paymentMethodId;

    private String personId;

    private String observationsBK;

    private String hostSequence;

    private String hostId;

    private Double systemAmount = 0.0;

    private Double cashAmount = 0.0;

    private Double fixCash = 0.0;

    private Double fixSystem = 0.0;

    private Double dif = 0.0;

    private Double fixCashBK = 0.0;

    private Double fixSystemBK = 0.0;

    private Double registerAmount = 0.0;

    private boolean pos;

    /**
     * Compares the adjustment with its baseline after RoundUtils rounding to 2 places, with null
     * counting as zero. Example: 3.0 against 2.5 gives true; 2.5 against 2.5 gives false.
     */
    public boolean isFixCash() {

        return RoundUtils.round((fixCash != null ? fixCash : 0.0), 2)
                != RoundUtils.round((fixCashBK != null ? fixCashBK : 0.0), 2);

    }

    public boolean isFixSystem() {

        return RoundUtils.round((fixSystem != null ? fixSystem : 0.0), 2)
                != RoundUtils.round((fixSystemBK != null ? fixSystemBK : 0.0), 2);

    }

    public String getHost() {

        return host;

    }

    public void setHost(String host) {

        this.host = host;

    }

    public String getHostId() {

        return hostId;

    }

    public void setHostId(String hostId) {

        this.hostId = hostId;

    }

    public String getPaymentMethod() {

        return paymentMethod;

    }

    public void setPaymentMethod(String paymentMethod) {

        this.paymentMethod = paymentMethod;

    }

    public String getUserName() {

        return userName;

    }

    public void setUserName(String user) {

        this.userName = user;

    }

    public String getObservations() {

        return observations;

    }

    public void setObservations(String observations) {

        this.observations = observations;

    }

    public Double getSystemAmount() {

        return systemAmount;

    }

    public void setSystemAmount(Double systemAmount) {

        this.systemAmount = systemAmount;

    }

    public Double getCashAmount() {

        return cashAmount;

    }

    public void setCashAmount(Double declarationAmount) {

        this.cashAmount = declarationAmount;

    }

    public Double getFixCash() {

        return fixCash;

    }

    public void setFixCash(Double declarationAdjust) {

        this.fixCash = declarationAdjust;

    }

    public Double getDif() {

        return dif;

    }

    public Double getFixSystem() {

        return fixSystem;

    }

    public void setFixSystem(Double systemAdjust) {

        this.fixSystem = systemAdjust;

    }

    /**
     * Difference between the declared cash (plus its adjustment) and the system amount.
     */
    private void calculateDif() {

        // A null declared cash counts as zero. Example: cash 90, fixCash 5, systemAmount 95 gives
        // cAmount 95 and dif 0.
        double cAmount = cashAmount != null ? cashAmount : 0.0;

        if (fixCash != null) {

            cAmount += fixCash;

        }

        dif = cAmount - systemAmount;

    }

    /**
     * The order matters: dif is computed from systemAmount, so systemAmount is recalculated first.
     */
    public void updateData() {

        calculateSystemAmount();

        calculateDif();

    }

    public void updateFixCashBK() {

        fixCashBK = fixCash;

    }

    public void updateFixSystemBK() {

        fixSystemBK = fixSystem;

    }

    public void updateObservationsBK() {

        observationsBK = observations;

    }

    /**
     * A null observation never counts as a change, even when the baseline held text.
     */
    public boolean isChangeObservations() {

        if (observations == null) {

            return false;

        } else {

            return !observations.equals(observationsBK);

        }

    }

    private void calculateSystemAmount() {

        // Example: registerAmount 100 and fixSystem -5 give systemAmount 95. The adjustment goes
        // through DataUtils.parseDouble with a fallback of 0.0.
        systemAmount = registerAmount + parseDoubleOrZero(fixSystem);

    }

    private Double parseDoubleOrZero(Double amount) {

        return DataUtils.parseDouble(amount, 0.0);

    }

    public String getPaymentMethodId() {

        return paymentMethodId;

    }

    public String getPersonId() {

        return personId;

    }

    public void setPersonId(String personId) {

        this.personId = personId;

    }

    public void setRegisterAmount(Double sAmount) {

        this.registerAmount = sAmount;

    }

    public String getHostSequence() {

        return hostSequence;

    }

    public void setHostSequence(String hostSequence) {

        this.hostSequence = hostSequence;

    }

    @Override
    public void readValues(DataRead dr)
            throws BasicException {

        setHost(dr.getString(1));

        setHostSequence(dr.getString(2));

        setUserName(dr.getString(3));

        setPaymentMethod(dr.getString(4));

        setRegisterAmount(dr.getDouble(5));

        setCashAmount(dr.getDouble(6));

        setFixSystem(dr.getDouble(7));

        // Each baseline is copied right after its setter, so freshly loaded values never count as
        // edits.
        fixSystemBK = this.getFixSystem();

        setFixCash(dr.getDouble(8));

        fixCashBK = this.getFixCash();

        setObservations(dr.getString(9));

        observationsBK = this.getObservations();

        paymentMethodId = dr.getString(10);

        personId = dr.getString(11);

        setHostId(dr.getString(12));

        pos = dr.getBoolean(13);

        // The derived amounts are computed only after every input column has been read, with
        // systemAmount before dif.
        calculateSystemAmount();

        calculateDif();

        setMoney(dr.getString(14));

    }

    public Double getRegisterAmount() {

        return registerAmount;

    }

    /**
     * The baselines are returned through the same 0.0-fallback conversion used for the system
     * adjustment.
     */
    public Double getFixCash_BK() {

        return parseDoubleOrZero(fixCashBK);

    }

    public Double getFixSystem_BK() {

        return parseDoubleOrZero(fixSystemBK);

    }

    public boolean isIsPos() {

        return pos;

    }

    public String getMoney() {

        return money;

    }

    public void setMoney(String money) {

        this.money = money;

    }

}

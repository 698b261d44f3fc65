/*
 * Turns a device's raw fiscal and printer status flags into lists of status values. Subclasses
 * fill m_fs and m_ps with flag characters and create the lists before they call buildStatusList.
 * The other protected methods add statuses chosen by a numeric code instead. The getters return
 * the live lists, so callers see any later additions.
 */
package ar.com.quabedex.fiscal.device.factory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractPrinterStatusIndications implements PrinterStatusIndications {

    /**
     * Status bits are stored as characters and read by index from each state mode's positions. Any
     * character other than '0' counts as 1.
     */
    protected char[] m_fs;
    protected char[] m_ps;

    protected List<FiscalStatusEnum> fiscalStatus;
    protected List<FiscalStatusEnum> printerStatus;

    protected List<FiscalStateModeEnum> fiscalStatesAndModes;

    /**
     * These sets last for the life of the object, so buildStatusList never adds a status twice
     * across calls, even after the lists are emptied.
     */
    private final HashSet<FiscalStatusEnum> fiscalStatusSeen = new HashSet<>();
    private final HashSet<FiscalStatusEnum> printerStatusSeen = new HashSet<>();

    /**
     * For each status tied to a state mode, the characters at that mode's positions are read in
     * order as a binary number and compared with the status data. Example: positions {3,4} with
     * m_fs[3]='1' and m_fs[4]='0' give "10", value 2, which adds the status whose data is 2. Every
     * position must lie inside m_fs or m_ps.
     */
    protected void buildStatusList() {
        for(FiscalStateModeEnum fsme : FiscalStateModeEnum.values()) {
            for(FiscalStatusEnum fse : FiscalStatusEnum.values()) {
                if(fse.getFiscalStateMode() != null && fsme == fse.getFiscalStateMode()) {

                        if(fsme.getType() == StateTypeEnum.FISCAL) {
                            String fiscalArray = "";
                            for (int i : fsme.getPosition()) {
                                fiscalArray += m_fs[i];
                            }
                            char[] newFiscalArray = fiscalArray.toCharArray();

                            if(byteToInt(newFiscalArray) == fse.getData() && !fiscalStatusSeen.contains(fse)) {
                                fiscalStatus.add(fse);
                                fiscalStatusSeen.add(fse);
                            }
                        } else {
                            String printerArray = "";
                            for (int i : fsme.getPosition()) {
                                printerArray += m_ps[i];
                            }
                            char[] newPrinterArray = printerArray.toCharArray();

                            if(byteToInt(newPrinterArray) == fse.getData() && !printerStatusSeen.contains(fse)) {
                                printerStatus.add(fse);
                                printerStatusSeen.add(fse);
                            }
                        }
                }
            }
        }
    }

    /**
     * Adds each document-in-progress status whose data equals the code. Unlike buildStatusList it
     * does not check for repeats, so a second call adds the same statuses again, and the same
     * holds for the similar methods below.
     */
    protected void documentInProgress(int data) {
        Arrays.stream(FiscalStatusEnum.values()).filter(
                fse -> fse.isDocumentInProgress() && fse.getData() == data).forEach(fse -> fiscalStatus.add(fse));
    }

    protected void subStates(int data) {
        Arrays.stream(FiscalStatusEnum.values()).filter(
                fse -> fse.isSubState() && fse.getData() == data).forEach(fse -> fiscalStatus.add(fse));
    }

    protected void transactionsMemoryState(int data) {
        Arrays.stream(FiscalStatusEnum.values()).filter(
                fse -> fse.isTransactionsMemoryState() && fse.getData() == data).forEach(fse -> fiscalStatus.add(fse));
    }

    protected void fiscalMemoryState(int data) {
        Arrays.stream(FiscalStatusEnum.values()).filter(
                fse -> fse.isFiscalMemoryState() && fse.getData() == data).forEach(fse -> fiscalStatus.add(fse));
    }

    protected void equipmentOperationMode(int data) {
        Arrays.stream(FiscalStatusEnum.values()).filter(
                fse -> fse.isEquipmentOperationMode() && fse.getData() == data).forEach(fse -> fiscalStatus.add(fse));
    }

    @Override
    public List<FiscalStatusEnum> getFiscalStates() {
        return fiscalStatus;
    }

    @Override
    public List<FiscalStatusEnum> getPrinterStates() {
        return printerStatus;
    }

    @Override
    public List<FiscalStateModeEnum> getFiscalStatesAndModes() {
        return fiscalStatesAndModes;
    }


    /**
     * Reads the characters as binary, most significant first: "101" gives 5, and no characters
     * give 0. Past 32 characters the high bits shift out.
     */
    public static int byteToInt(char... data)
    {
        int result = 0;
        for(int i=0;i<data.length; i++)
        {
            result = result << 1;
            result |= (data[i] == '0'?0:1);
        }
        return result;
    }

}

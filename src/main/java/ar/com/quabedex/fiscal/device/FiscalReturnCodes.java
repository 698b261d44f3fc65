package ar.com.quabedex.fiscal.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table of the return codes a printer family answers, by numeric code.
 */
public class FiscalReturnCodes {

    protected Map<Integer, ReturnCodeEnumInterface> mapCodesEnums;

    public FiscalReturnCodes(ReturnCodeEnumInterface[] codes) {
        mapCodesEnums = new HashMap<>();
        for (ReturnCodeEnumInterface code : codes) {
            mapCodesEnums.put(code.getCode(), code);
        }
    }

    /**
     * Null for a code the table does not hold.
     */
    public ReturnCodeEnumInterface getReturnCode(int code) {
        return mapCodesEnums.get(code);
    }

    public List<ReturnCodeEnumInterface> getReturnCode(List<Integer> codes) {
        List<ReturnCodeEnumInterface> result = new ArrayList<>();
        for (Integer code : codes) {
            result.add(getReturnCode(code));
        }
        return result;
    }
}

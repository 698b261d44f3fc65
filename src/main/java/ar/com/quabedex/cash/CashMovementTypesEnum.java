/*
 * Lists the known cash movement kinds, each with a fixed lowercase description that serves as its
 * text form, as the key for lookup by text and as part of its localized name key.
 */
package ar.com.quabedex.cash;

import com.telvozo.pos.forms.AppLocal;

public enum CashMovementTypesEnum {
    MEDIA_IN("in"),
    MEDIA_INCHANGE("inchange"),
    MEDIA_OUT("out"),
    MEDIA_PAYMENT("payment"),
    MEDIA_MANIFEST("cashinfo"),
    MEDIA_PAID("paid"),
    MEDIA_FIXCASH("fixcash"),
    MEDIA_FIXSYSTEM("fixsystem"),
    MEDIA_EXTRACASH_IN("extracashin"),
    MEDIA_EXTRACASH_OUT("extracashout");

    private final String description;

    CashMovementTypesEnum(String description)  {
        this.description = description;
    }

    @Override
    public String toString(){
        return description;
    }

    /**
     * Compares every description case-insensitively and returns null when none matches, e.g. "OUT"
     * gives MEDIA_OUT and "unknown" gives null.
     */
    public static CashMovementTypesEnum getBySource(String typeName){
        CashMovementTypesEnum ret= null;
        for(CashMovementTypesEnum ct: values())
            if (ct.toString().equalsIgnoreCase(typeName))
                ret = ct;
        return ret;
    }

    public String getDescription(){
        return toString();
    }
    
    public String getName(){
        // Builds a resource key from the description, e.g. MEDIA_FIXCASH gives
        // movementtype.fixcash, and returns the localized text for that key.
        return AppLocal.getIntString("movementtype." + getDescription().toLowerCase());

    }
}

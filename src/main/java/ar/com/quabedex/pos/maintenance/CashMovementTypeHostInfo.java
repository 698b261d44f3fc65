/*
 * Holds a cash movement type's id, name and fiscal flag, as the items of the editor's combo box.
 * getKey exposes the id through IKeyed, and toString returns the name, which a JComboBox's default
 * renderer displays.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.data.loader.IKeyed;

public class CashMovementTypeHostInfo implements IKeyed {

    private String id;
    private String name;
    // columna propia (no de el tipo de movimiento)
    private Boolean fiscal;

    public CashMovementTypeHostInfo(String id, String name, Boolean fiscal) {
        this.id = id;
        this.name = name;
        this.fiscal = fiscal;
    }

    /**
     * The key is the id alone, so two instances with the same id have equal keys whatever their
     * name or fiscal flag.
     */
    @Override
    public Object getKey() {
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Boolean getFiscal() {
        return fiscal;
    }

    public void setFiscal(Boolean fiscal) {
        this.fiscal = fiscal;
    }

}

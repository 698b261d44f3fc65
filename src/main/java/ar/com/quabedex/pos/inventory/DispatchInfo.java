package ar.com.quabedex.pos.inventory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A dispatch (remito) not invoiced yet: its ticket id, creation date, number, emitter, the
 * fiscal receipt type code, whether it was issued on a fiscal printer, its lines, and whether the
 * user picked it for the invoice being made.
 */
public class DispatchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final Date dispDateCreate;
    private final Integer disp_emitter;
    private final Integer disp_number;
    private final String govt_id;
    private final boolean fiscal;
    private final List<DispatchLineInfo> lines = new ArrayList<>();
    private boolean selected;

    public DispatchInfo(String id, Date dispDateCreate, Integer disp_emitter, Integer disp_number, String govt_id, boolean fiscal) {
        this.id = id;
        this.dispDateCreate = dispDateCreate;
        this.disp_emitter = disp_emitter;
        this.disp_number = disp_number;
        this.govt_id = govt_id;
        this.fiscal = fiscal;
    }

    public String getId() {
        return id;
    }

    public Date getDispDateCreate() {
        return dispDateCreate;
    }

    /** Emitter and number as printed, for example 0001-00000025. */
    public String getDispNumber() {
        return String.format("%04d-%08d", disp_emitter == null ? 0 : disp_emitter, disp_number == null ? 0 : disp_number);
    }

    public Integer getDisp_emitter() {
        return disp_emitter;
    }

    public Integer getDisp_number() {
        return disp_number;
    }

    public String getGovt_id() {
        return govt_id;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    public List<DispatchLineInfo> getLines() {
        return lines;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected != null && selected;
    }
}

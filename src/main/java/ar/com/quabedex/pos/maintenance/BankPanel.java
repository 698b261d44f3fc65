package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;

import com.telvozo.data.user.EditorRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic table maintenance screen for the banks table, with BankEditor as its record editor.
 */
public class BankPanel extends DefaultJPanelTableExt {

    @Override
    protected String getTableName() {
        return "banks";
    }

    @Override
    protected EditorRecord getEditorRecord() {
        return new BankEditor(app, dirty);
    }

    @Override
    public Map<String, String> getConfigDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }

}

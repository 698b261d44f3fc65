package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;

import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic table maintenance screen for the perceptions table, with PerceptionsView as its record
 * editor.
 */
public class PerceptionsPanel extends DefaultJPanelTableExt {

    @Override
    protected String getTableName() {
        return "perceptions";
    }

    @Override
    protected EditorRecord getEditorRecord() {
        return new PerceptionsView(app, dirty);
    }

    @Override
    public SaveProvider getSaveProvider() {
        // the taxes of the perception (field 12 of the editor's record) are saved with its row
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        return new SaveProvider(dlSales.getPerceptionsUpdate(), dlSales.getPerceptionsInsert(), dlSales.getPerceptionsDelete());
    }

    @Override
    public Map<String, String> getConfigDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }

}

/*
 * Base panel for report filter editors, giving an empty loadFilters and a gatDatas that returns
 * null.
 */
package ar.com.quabedex.pos.report;

import com.telvozo.data.loader.Datas;

import javax.swing.JPanel;

public abstract class JPanelReportEditorCreator extends JPanel implements FilterReportEditorCreator{

    @Override
    public void loadFilters(Object values) {
        
    }  
    
     public Datas[] gatDatas() {
        return null;
    }
}

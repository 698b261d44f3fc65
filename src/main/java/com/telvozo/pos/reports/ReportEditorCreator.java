/*
 * Contract for a report filter editor: it is set up from the application view, has an activation
 * step that may throw BasicException, exposes its Swing component and has a description that may
 * be null.
 */
package com.telvozo.pos.reports;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.FilterEditorCreator;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

import javax.annotation.Nullable;

public interface ReportEditorCreator extends FilterEditorCreator {
    
    void init(AppView app);
    void activate() throws BasicException;
    Component getComponent();
    @Nullable String createDescription();
}

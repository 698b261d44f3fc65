package com.telvozo.pos.admin;

import com.telvozo.pos.forms.AppLocal;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Find in a text area: Ctrl+F (event id VK_F) asks for the text, F3 finds the next match of the last
 * text (asking for it the first time). The search starts after the caret and wraps around.
 */
public class ActionFind extends AbstractAction {

    private final JTextComponent text;
    private String lastSearch;

    public ActionFind(JTextComponent text) {
        super(AppLocal.getIntString("button.find"));
        this.text = text;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getID() != KeyEvent.VK_F3 || lastSearch == null || lastSearch.isEmpty()) {
            String s = JOptionPane.showInputDialog(text, AppLocal.getIntString("button.find"), lastSearch);
            if (s == null || s.isEmpty()) {
                return;
            }
            lastSearch = s;
        }
        String content = text.getText().toLowerCase();
        String search = lastSearch.toLowerCase();
        int from = text.getSelectionEnd();
        int pos = content.indexOf(search, from);
        if (pos < 0) {
            pos = content.indexOf(search);
        }
        if (pos < 0) {
            JOptionPane.showMessageDialog(text, AppLocal.getIntString("message.notfound"));
        } else {
            text.select(pos, pos + search.length());
            text.requestFocusInWindow();
        }
    }
}

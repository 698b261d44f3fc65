/*
 * Follows a BrowsableEditableData as its browse listener, showing the one-based position of the
 * current record over the record count.
 */
package com.telvozo.data.gui;

import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.BrowseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows "current / count" of a BrowsableEditableData, or "- / count" with no current record.
 */
public class JCounter extends JPanel implements BrowseListener {

    private final JLabel m_jCounter = new JLabel();

    public JCounter(BrowsableEditableData bd) {
        add(m_jCounter);
        bd.addBrowseListener(this);
        // Shows "- / 0" until the first browse event.
        updateIndex(-1, 0);
    }

    @Override
    public void updateIndex(int iIndex, int iCounter) {
        // The index is zero-based: 0 of 5 shows "1 / 5"; -1 or an index past the count shows "- /
        // 5".
        if (iIndex >= 0 && iIndex < iCounter) {
            m_jCounter.setText((iIndex + 1) + " / " + iCounter);
        } else {
            m_jCounter.setText("- / " + iCounter);
        }
    }
}

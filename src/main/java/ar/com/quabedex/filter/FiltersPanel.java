/*
 * Builds the filter components for a list of FiltersEnum values and lays them out in a wrapping
 * flow. getInstance creates each component through its class's no-argument constructor and caches
 * it, so a filter keeps the values typed into it across calls. ReportEditorCreator components are
 * also initialised with the application view and activated. showFiltersFromList hides every cached
 * component, adds back only the requested ones in list order, and then sets a preferred size. When
 * a width is given, that size holds every wrapped row. The shown list and currentWidth always
 * describe the most recent call.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.reports.ReportEditorCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Shows the filter panels of a custom query, side by side and wrapping at the given width. Each
 * panel is made once and kept with its values; the panels of filters not shown are hidden.
 */
public class FiltersPanel extends JPanel {

    /**
     * Keyed by filter, so each filter's component is created at most once; iteration follows the
     * enum's declaration order.
     */
    private final Map<FiltersEnum, Component> instances = new EnumMap<>(FiltersEnum.class);
    /**
     * Components added by the last showFiltersFromList call, in request order; getFiltersPanels
     * hands out this same list, so holders see it change on the next call.
     */
    private final List<Component> shown = new ArrayList<>();
    /**
     * Stays -1 until a call passes a width, and is reset to -1 by the one-argument overload.
     */
    private int currentWidth = -1;

    public FiltersPanel() {
        // The 5-pixel gaps here are the same 5 that the size calculation adds per panel and per
        // row.
        setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
    }

    public void showFiltersFromList(List<FiltersEnum> filters) {
        // With no width no preferred size is set, so FlowLayout's own preferred size applies and
        // the panels sit in one row.
        showFiltersFromList(filters, -1);
    }

    /**
     * width -1 keeps the panels in one row.
     */
    public void showFiltersFromList(List<FiltersEnum> filters, int width) {
        removeAll();
        shown.clear();
        // Every cached component is hidden first, so only those re-added by the loop below end up
        // visible.
        for (Component c : instances.values()) {
            c.setVisible(false);
        }
        for (FiltersEnum f : filters) {
            Component c = getInstance(f);
            // Filters whose class is null get no component and are skipped silently.
            if (c != null) {
                c.setVisible(true);
                add(c);
                shown.add(c);
            }
        }
        currentWidth = width;
        if (width > 0) {
            setPreferredSize(null);
            int rowWidth = 0;
            // An empty selection gives zero rows, so the preferred height is only the 5-pixel
            // margin.
            int rows = shown.isEmpty() ? 0 : 1;
            int rowHeight = 0;
            for (Component c : shown) {
                Dimension d = c.getPreferredSize();
                // One row height is used for every row: the tallest panel plus its gap.
                rowHeight = Math.max(rowHeight, d.height + 5);
                // The rowWidth > 0 test keeps a panel wider than the limit on its own row instead
                // of counting an empty row before it; e.g. width 300 and three 120-wide panels
                // give 125, 250, then 375 > 300, so two rows.
                if (rowWidth > 0 && rowWidth + d.width + 5 > width) {
                    rows++;
                    rowWidth = 0;
                }
                rowWidth += d.width + 5;
            }
            // Continuing the example with 40-pixel-high panels: rowHeight 45, height 2 * 45 + 5 =
            // 95, so the preferred size is 300x95.
            setPreferredSize(new Dimension(width, rows * rowHeight + 5));
        } else {
            setPreferredSize(null);
        }
        // The children changed after the panel may already be on screen, so layout and painting
        // must be redone.
        revalidate();
        repaint();
    }

    /**
     * Returns null when the filter has no class. Reflection failures and BasicException from init
     * are wrapped in BeanFactoryException before anything is cached, so the next call tries again.
     * An object that is not a Component fails at the cast, uncaught.
     */
    private Component getInstance(FiltersEnum f) {
        if (f.getClazz() == null) {
            return null;
        }
        Component c = instances.get(f);
        if (c == null) {
            try {
                Object o = f.getClazz().getDeclaredConstructor().newInstance();
                if (o instanceof ReportEditorCreator) {
                    ((ReportEditorCreator) o).init(XPos.AppView());
                    ((ReportEditorCreator) o).activate();
                }
                c = (Component) o;
            } catch (ReflectiveOperationException | BasicException e) {
                throw new BeanFactoryException(e);
            }
            instances.put(f, c);
        }
        return c;
    }

    /**
     * Every filter panel made so far, shown or hidden.
     */
    public List<Object> getFiltersInstances() {
        // A new list, so changing it does not alter the cache.
        return new ArrayList<>(instances.values());
    }

    /**
     * The filter panels shown now.
     */
    public List<Component> getFiltersPanels() {
        // The live list, not a copy.
        return shown;
    }

    public int getCurrentFilterPanelWidth() {
        return currentWidth;
    }
}

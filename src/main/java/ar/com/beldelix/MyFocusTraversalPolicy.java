/*
 * Sets focus order by a fixed list of components copied at construction. Next and previous wrap
 * around the ends of the list, and the first and default component are both the list's first
 * entry.
 */
package ar.com.beldelix;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

public class MyFocusTraversalPolicy extends FocusTraversalPolicy {

    private ArrayList<Component> components;

    /**
     * Crear una nueva instancia de FocusTraversalPolicy con el orden de los
     * componentes enviado como lista.
     *
     * @param comp
     */
    public MyFocusTraversalPolicy(ArrayList<Component>comp) {
        // Copying the list means later changes to the caller's list leave this order unchanged.
        components = new ArrayList<>(comp.size());
        components.addAll(comp);
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        // A component that is not in the list has index -1, so focus moves to the first entry.
        // With three entries, the last one (index 2) gives 3 % 3 = 0, which wraps to the start. An
        // empty list makes these calls throw.
        int idx = (components.indexOf(aComponent) + 1) % components.size();
        return components.get(idx);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        int idx = components.indexOf(aComponent) - 1;
        // Covers both the first entry (-1) and a component that is not listed (-2), sending focus
        // to the last entry.
        if (idx < 0) {
            idx = components.size() - 1;
        }
        return components.get(idx);
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        return components.get(0);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return components.get(components.size() - 1);
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return components.get(0);
    }
}

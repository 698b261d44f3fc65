package ar.com.quabedex.fiscal.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Lays out label and component pairs in a two-column GridBagLayout, one row per addField call. A
 * single GridBagConstraints is reused for every cell, so any property not reset carries over into
 * the next cell.
 */
public class EasyForm {
    private GridBagConstraints constraints;
    private Container container;
 
    /**
     * Constructor, receives container and sets up the main layout (GridBagLayout)
     */
    public EasyForm(Container container) {
        this.container = container;
        container.setLayout(new GridBagLayout());
 
        constraints = new GridBagConstraints();
        // Every cell gets a 3-pixel gap on each side.
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.gridx = 0;
        constraints.gridy = 0;
    }
 
    /**
     * Adds a new component to the form with its corresponding label
     * and sets up the layout restrictions.
     */
    public void addField(String label, JComponent component) {
        addField(new JLabel(label), component);
    }
 
    /**
     * Adds a new component to the form with its corresponding label
     * and sets up the layout restrictions.
     */
    public void addField(JLabel label, JComponent component) {
 
        // These are reset for each row because the previous row's component may have left weights
        // of 1.0 on the shared constraints.
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        Class<?> clazz = component.getClass();
 
        // set the label's anchor and fill properties
        constraints.fill = GridBagConstraints.NONE;
        // The comparison is on the exact class, so subclasses of JScrollPane or JTextField take
        // the generic branch. A scroll pane's label is anchored top-right so it lines up with the
        // first line of the tall component.
        if (JScrollPane.class == clazz) {
            constraints.anchor = GridBagConstraints.FIRST_LINE_END;
        } else {
            constraints.anchor = GridBagConstraints.LINE_END;
        }
        // add the label
        container.add(label, constraints);
 
        // set the component's properties
        constraints.gridx = 1;
        if (JScrollPane.class == clazz) {
            // text areas grow horizontally and vertically
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
 
            // add the text area
            container.add(component, constraints);
        } else if (JTextField.class == clazz) {
            JTextField textField = (JTextField) component;
            // text fields without a column count fill their cell
            if (textField.getColumns() == 0) {
                constraints.fill = GridBagConstraints.BOTH;
            } else {
                // fields with specified number of columns keep their preferred size
                textField.setMinimumSize(textField.getPreferredSize());
 
                // Fill is still NONE from the label step, so the field keeps its preferred width
                // and sits left-aligned.
                constraints.anchor = GridBagConstraints.LINE_START;
            }
            // add the text field
            container.add(component, constraints);
        } else {
            // Other components also keep fill NONE from the label step, so they stay at their
            // preferred size.
            constraints.anchor = GridBagConstraints.LINE_START;
            container.add(component, constraints);
        }
 
        // a tricky way to associate the label with the component
        label.setLabelFor(component);
 
        // advance to the next line
        constraints.gridy += 1;
    }
 
    public static void main(String[] args) {
        JFrame frame = new JFrame("Swing layouts demo");
 
        JPanel center = new JPanel();
        JPanel south = new JPanel();
        JPanel north = new JPanel();
        EasyForm form = new EasyForm(center);
 
        // add components to the sample form
        form.addField("First name", new JTextField());
        // 15 columns sends this field through the fixed-width branch, while the field above
        // stretches.
        form.addField("Last name", new JTextField(15));
        form.addField("Rol", new JComboBox<String>(new String[]{
            "plain user", "editor", "administrator"}));
        // A JScrollPane takes the branch that grows in both directions, so it absorbs the extra
        // space on resize.
        form.addField("Description", new JScrollPane(
                new JTextArea("brief description...", 5, 25)));
 
        JButton ok = new JButton("OK");
        // set up the buttons panel using box (BoxLayout)
        // with natural spacing between components
        south.setLayout(new BoxLayout(south, BoxLayout.LINE_AXIS));
        // Glue takes all the free space, which pushes both buttons to the right edge.
        south.add(Box.createHorizontalGlue());
        south.add(ok);
        south.add(Box.createRigidArea(new Dimension(10, 0)));
        south.add(new JButton("Cancel"));
        south.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
 
		north.add(new JLabel("Resize me!"));
		north.setBackground(Color.WHITE);
		north.setBorder(BorderFactory.createEtchedBorder());
 
        // add the three panels to the frame
        frame.getContentPane().add(center);
        // The center panel was added without a constraint, so it lands in the BorderLayout center
        // and gets the space left after north and south.
        frame.getContentPane().add(south, BorderLayout.SOUTH);
        frame.getContentPane().add(north, BorderLayout.NORTH);
 
        // set the default button
        frame.getRootPane().setDefaultButton(ok);
 
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        // Pack runs first so the preferred size is computed; the window then cannot shrink below
        // the packed layout.
        frame.setMinimumSize(frame.getPreferredSize());
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
 
}

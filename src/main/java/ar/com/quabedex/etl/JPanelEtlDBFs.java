/*
 * Shows a panel whose start button runs XPos.transmitNewsFromDBFSynchronic on a background thread
 * while streaming Kettle log events, each stamped with its time, into a text area. The constructor
 * builds the widgets, and init builds the log listener and sets the idle state, so both must
 * happen before the start button is pressed. During a run, the start button is disabled and two
 * status labels are shown. The worker thread hands the reset back to the event thread when the
 * call returns or throws. A second button shows or hides the log pane.
 */
package ar.com.quabedex.etl;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.DbTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.pentaho.di.core.logging.KettleLogStore;
import org.pentaho.di.core.logging.KettleLoggingEvent;
import org.pentaho.di.core.logging.KettleLoggingEventListener;

public class JPanelEtlDBFs extends JPanel implements BeanFactoryApp, JPanelView {

    private DbTableModel tableModelPos;
    private DbTableModel tableModelTrx;

    /**
     * Created once in init and registered with the Kettle log store only for the length of a run.
     */
    private KettleLoggingEventListener m_appender;
    private Boolean m_cancelTrx = false;

    private JLabel jLabelTransmitting;
    private JLabel jLabelWaitAMoment;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JButton m_logButton;
    private JButton m_startButton;
    private JTextArea m_textLogger;

    /** Creates new form JPanelEtlDBFs */
    public JPanelEtlDBFs() {
        // The widgets must exist before init, since setTransmitting touches the start button and
        // both labels.
        initComponents();
    }

    /**
     * startTransmission registers m_appender, which is only built here, so init has to run before
     * any transmission starts.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        // Creo el appender para el log
        initLogAppender();

        // inicializo transmitir desactivado
        setTransmitting(false);

    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.ImportData");
    }

    @Override
    public void activate() throws BasicException {
    }

    /**
     * Returns true unconditionally, so the view can be left even while a run is in progress; the
     * worker keeps going.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * getComponent and getBean both hand out the panel itself.
     */
    @Override
    public Object getBean() {
        return this;
    }

    private void initLogAppender() {
        // Kettle calls eventAdded on whatever thread is logging, so the append is posted to the
        // event thread, where Swing components must be touched. Each event adds a newline, then
        // the timestamp, " - " and the message, so after a cleared log the first line is empty.
        m_appender = new KettleLoggingEventListener() {

            @Override
            public void eventAdded(final KettleLoggingEvent kle) {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        String s = kle.getMessage().toString();
                        m_textLogger.append("\n");
                        // getTimeStamp gives epoch milliseconds, wrapped in a Date for
                        // Formats.TIMESTAMP.
                        m_textLogger.append(Formats.TIMESTAMP.formatValue(new Date(kle.getTimeStamp())));
                        m_textLogger.append(" - ");
                        m_textLogger.append(kle.getMessage().toString());
                    }
                });
            }
        };
    }


    /**
     * Disables start and shows both labels while a run is active. Called on the event thread at
     * both ends of a run.
     */
    private void setTransmitting(boolean bTransmitting) {
        m_startButton.setEnabled(!bTransmitting);                
        jLabelTransmitting.setVisible(bTransmitting);
        jLabelWaitAMoment.setVisible(bTransmitting);
    }

    private void startTransmission() {
        // Runs on the event thread from the button handler. The button is disabled and the log
        // cleared before the worker starts, so a second click cannot launch a parallel run.
        setTransmitting(true);
        m_textLogger.setText(null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Added before the synchronous call so every log line of the run reaches the
                    // text area.
                    KettleLogStore.getAppender().addLoggingEventListener(m_appender);
                    XPos.transmitNewsFromDBFSynchronic();                                    
                    KettleLogStore.getAppender().removeLoggingEventListener(m_appender);                    
                } finally {
                    // setTransmitting touches Swing components and this is the worker thread, so
                    // the reset goes through invokeLater. Because it sits in finally, it runs even
                    // if the transfer throws.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            setTransmitting(false);
                        }
                    });
                }
            }
        }).start();
    }
    
    private void resetCancelFlag() {
        m_cancelTrx = false;
    }
    

    /**
     * For internal use only
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        m_textLogger = new JTextArea();
        jPanel1 = new JPanel();
        m_startButton = new JButton();        
        m_logButton = new JButton();
        jLabelWaitAMoment = new JLabel();
        jLabelTransmitting = new JLabel();

        // A one-row grid holding only jPanel2, which therefore fills the whole panel.
        setLayout(new GridLayout(1, 0));

        m_textLogger.setColumns(20);
        m_textLogger.setRows(5);
        jScrollPane1.setViewportView(m_textLogger);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        // Texts come from the pos_messages bundle; a missing key throws MissingResourceException
        // while the panel is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        m_startButton.setText(bundle.getString("label.importdata")); // NOI18N
        m_startButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onStartButton(evt);
            }
        });

        m_logButton.setText(bundle.getString("button.showlog")); // NOI18N
        m_logButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onLogButton(evt);
            }
        });

        jLabelWaitAMoment.setText(bundle.getString("label.waitamoment")); // NOI18N

        jLabelTransmitting.setText(bundle.getString("label.transmitting")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Left to right: a 40 gap, the start button 120 wide, a 198 gap, the log button 151 wide,
        // an 18 gap, then the two status labels stacked and stretching to fill.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(m_startButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addGap(198, 198, 198)
                .addComponent(m_logButton, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabelTransmitting, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                        .addGap(24, 24, 24))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabelWaitAMoment, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                        .addContainerGap())))
        );
        // The flexible top gap pushes the row to the bottom; the buttons share a baseline while
        // the labels stack beside them.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabelTransmitting)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelWaitAMoment))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(m_logButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_startButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Both buttons take the larger height, so the log button's 27 becomes the start button's
        // 30.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{m_logButton, m_startButton});

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 811, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The button bar sits at its preferred height, then a 7 gap, then the log pane fixed at
        // 284 pixels high.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(jPanel2);
    }


    private void onStartButton(ActionEvent evt){
        startTransmission();
    }

    private void onLogButton(ActionEvent evt){
        // Toggles the log pane, and the parent is repainted so the space it leaves or takes is
        // redrawn. Events keep appending while it is hidden. getParent assumes the panel is
        // already inside a container.
        jScrollPane1.setVisible(!jScrollPane1.isVisible());
        jScrollPane1.repaint();
        this.getParent().repaint();

    }

}

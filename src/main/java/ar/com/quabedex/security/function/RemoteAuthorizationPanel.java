/*
 * Shows a modal dialog listing the requests that RemoteFunctionAuthorizationManager holds as
 * pending, and lets the operator approve or reject the selected one. The manager's update callback
 * calls refreshRequests, which reloads the inner RequestListModel from getPendingRequests and
 * restores the selection by request id. The selection listener passes user picks into the model
 * and fills the detail labels. Approve and reject both go through answer, which sends the decision
 * for the selected request's id to the manager. The callback is registered in the constructor and
 * removed when the window closes, so the singleton manager stops refreshing a disposed dialog.
 */
package ar.com.quabedex.security.function;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telvozo.pos.forms.AppView;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.inject.Inject;
import javax.swing.AbstractListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoteAuthorizationPanel extends javax.swing.JDialog {

	private final RemoteFunctionAuthorizationManager manager;
	private final AppView app;

	/**
	 * Copies user clicks into listModel and fills the detail labels; refreshRequests detaches it
	 * while it changes the selection in code.
	 */
	private final ListSelectionListener selectionListener;
	/**
	 * Held in a field so the same instance can be removed from the manager when the window closes.
	 */
	private final Runnable updateCallback;	
	private final RequestListModel listModel;
	
	@Inject
	public RemoteAuthorizationPanel(RemoteFunctionAuthorizationManager manager, AppView app) {
		
		// The cast selects the Frame overload, giving a modal dialog with no owner window.
		super((Frame) null, true);
		this.manager = Preconditions.checkNotNull(manager);
		this.app = Preconditions.checkNotNull(app);
		// Widgets must exist before setDetailsVisible or the model touches them, so this runs
		// first.
		initComponents();
		setDetailsVisible(false);
		
		// When the selection is cleared, getSelectedIndex returns -1, so select(-1) fails in
		// requests.get(-1) and the catch hides the details; any other failure while reading the
		// selection ends the same way.
		selectionListener = new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				
				try {
					
					int selectedIndex = m_jRequestList.getSelectedIndex();
					listModel.select(selectedIndex);
					FunctionAuthorizationRequest selectedRequest = listModel.getSelectedRequest();
					m_jUser.setText(selectedRequest.getUser());
					m_jFunctionLabel.setText(selectedRequest.getFunction());
					m_jDescriptionLabel.setText(selectedRequest.getDescription());
					setDetailsVisible(true);
				} catch(Exception e){
					setDetailsVisible(false);
				}
			}
		};
		
		// The listener above reads listModel only when an event arrives, so creating the model
		// after it works; refreshRequests also attaches the listener for the first time.
		this.listModel = new RequestListModel();
		this.m_jRequestList.setModel(listModel);
		refreshRequests();
		
		updateCallback = new Runnable() {
			
			@Override
			public void run() {
				refreshRequests();
			}
		};
		// Registered after the first refresh; from here on each manager change reloads the list.
		manager.addUpdateCallback(updateCallback);
		
		addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosed(WindowEvent e) {
				// windowClosed fires after dispose; dropping the callback stops the manager from
				// refreshing, or holding a reference to, this dialog.
				manager.removeUpdateCallback(updateCallback);
			}
		});
		
		pack();
	}
	
	/**
	 * Reloads the model and copies its remembered selection onto the JList. The listener is
	 * detached around the change so that setting the selection in code does not feed back into
	 * listModel.select, and it is reattached at the end, which is also where it is first attached.
	 */
	private void refreshRequests() {
		
		m_jRequestList.removeListSelectionListener(selectionListener);
		{
			listModel.reload();
			
			// hasSelection is true only if reload found the previously selected id in the new
			// list.
			if (listModel.hasSelection()) {
				setDetailsVisible(true);
				m_jRequestList.setSelectedIndex(listModel.getSelectedIndex());
			} else {
				setDetailsVisible(false);
				m_jRequestList.setSelectedIndices(new int[0]);
			}
		}
		m_jRequestList.addListSelectionListener(selectionListener);
	}
	
	/**
	 * The detail labels and both buttons are shown and hidden together, so approve and reject are
	 * only reachable while a request is displayed.
	 */
	private void setDetailsVisible(boolean visible) {
		
		jLabel1.setVisible(visible);
		m_jUser.setVisible(visible);
		jLabel2.setVisible(visible);
		m_jFunctionLabel.setVisible(visible);
		m_jDescriptionLabel.setVisible(visible);
		m_jApproveButton.setVisible(visible);
		m_jRejectButton.setVisible(visible);
	}
	
	/**
	 * Sends the decision for the selected request's id; the list itself changes only once the
	 * manager drops that request and runs its update callbacks.
	 */
	private void answer(boolean approve) {
		manager.answerAuthorization(listModel.getSelectedRequest().getId(), approve);
	}
	
	@Override
	public String getTitle() {
		return "Remout autoseiyon";
	}
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        m_jRequestList = new javax.swing.JList<>();
        jLabel1 = new javax.swing.JLabel();
        m_jUser = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        m_jFunctionLabel = new javax.swing.JLabel();
        m_jDescriptionLabel = new javax.swing.JLabel();
        m_jApproveButton = new javax.swing.JButton();
        m_jRejectButton = new javax.swing.JButton();

        // AbsoluteLayout places each widget at a fixed x and y; a width or height of -1 keeps the
        // preferred size.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane1.setViewportView(m_jRequestList);

        add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, 356, -1));

        jLabel1.setText("User:");
        add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(21, 167, -1, -1));

        m_jUser.setText("---");
        add(m_jUser, new org.netbeans.lib.awtextra.AbsoluteConstraints(77, 167, -1, -1));

        jLabel2.setText("Function:");
        add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(21, 187, -1, -1));

        m_jFunctionLabel.setText("---");
        add(m_jFunctionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(72, 187, -1, -1));

        m_jDescriptionLabel.setText("-----");
        add(m_jDescriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(21, 207, 328, 57));

        m_jApproveButton.setText("Aprobar");
        m_jApproveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onApprove(evt);
            }
        });
        add(m_jApproveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(68, 292, -1, -1));

        m_jRejectButton.setText("Rechazar");
        m_jRejectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReject(evt);
            }
        });
        add(m_jRejectButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(169, 292, -1, -1));
    }// </editor-fold>//GEN-END:initComponents

    private void onApprove(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onApprove
        answer(true);
    }//GEN-LAST:event_onApprove

    private void onReject(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onReject
        answer(false);
    }//GEN-LAST:event_onReject


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton m_jApproveButton;
    private javax.swing.JLabel m_jDescriptionLabel;
    private javax.swing.JLabel m_jFunctionLabel;
    private javax.swing.JButton m_jRejectButton;
    private javax.swing.JList<FunctionAuthorizationRequest> m_jRequestList;
    private javax.swing.JLabel m_jUser;
    // End of variables declaration//GEN-END:variables

	private class RequestListModel extends AbstractListModel {

		/**
		 * Count reported to the JList; it is updated only after the change event in reload, so it
		 * still holds the old count during that event.
		 */
		private int size;
		private int selectedIndex;
		/**
		 * Id of the last request the user picked; it is kept across reloads so the selection
		 * follows the request rather than its position.
		 */
		private String selectedId;
		private List<FunctionAuthorizationRequest> requests;
		
		public RequestListModel() {
			
			selectedIndex = -1;
		}
		
		/**
		 * Takes a fresh copy of the manager's pending requests and looks up the remembered id
		 * again. Example: request "B" is selected at index 2; after the request at index 0 is
		 * removed, the copy holds "B" at index 1, so selectedIndex becomes 1; if "B" is gone, it
		 * stays -1.
		 */
		void reload() {
			
			this.requests = Lists.newArrayList(RemoteAuthorizationPanel.this.manager.getPendingRequests());
			
			selectedIndex = -1;
			if (selectedId != null) {
				for (int n=0; n<requests.size(); n++) {
					FunctionAuthorizationRequest req = requests.get(n);
					if (req.getId().equals(selectedId)) {
						selectedIndex = n;
						break;
					}
				}
			}
			
			// The changed range reaches the larger of the old and new counts, so going from 5
			// requests to 3 covers indices 0 to 5, and both shrinking and growing lists repaint.
			fireContentsChanged(this, 0, Math.max(size, requests.size()));
			
			this.size = requests.size();
		}
		
		/**
		 * For -1 or an index past the list this throws after selectedIndex is already set, leaving
		 * selectedId unchanged.
		 */
		void select(int position) {
			
			this.selectedIndex = position;
			this.selectedId = requests.get(position).getId();
		}
		
		/**
		 * Throws when nothing is selected, because selectedIndex is then -1.
		 */
		public FunctionAuthorizationRequest getSelectedRequest() {
			
			return requests.get(selectedIndex);
		}
		
		@Override
		public int getSize() {
			return size;
		}

		public FunctionAuthorizationRequest getRequest(int i) {
			return requests.get(i);
		}
		
		private int getSelectedIndex() {
			return selectedIndex;
		}
		
		private boolean hasSelection() {
			return selectedIndex >= 0;
		}

		@Override
		public Object getElementAt(int i) {
			return getRequest(i);
		}
	}
}

/*
 * Builds a navigation toolbar over a BrowsableEditableData with first, previous, next and last
 * buttons, optional reload, find and sort buttons, and a filter and refresh button that are always
 * created. Each button's listener calls an action handler, and reload, refresh and filter also
 * work on the JPanelTableExt container. Once every button is built, the navigator registers with
 * the data as browse and state listener. From then on, updateIndex sets the navigation buttons
 * from the current row and updateState sets the rest from the edit state.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.BrowsableEditableData;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JSeparator;

/**
 * Extension de la clase para que reconozca la nueva tabla tambien
 * 
 */
public class JNavigatorExt extends JNavigator {
	
	/**
	 * Kept for the listeners and handlers below: reload asks it to reload filter info, refresh
	 * restores its divider location, and filter toggles its filter panel.
	 */
	private final JPanelTableExt container;
	/**
	 * This constructor always creates this button, even though reload, find and sort depend on
	 * their inputs, so pushButton and enableDisableButton can use it without a null check.
	 */
	protected JButton jbtnFilter = null;
	
	public JNavigatorExt(BrowsableEditableData bd, Vectorer vec, ComparatorCreator cc, JPanelTableExt container) {
		this.container = container;
		mapActions = new HashMap<>();
		
		// Two inset sets with equal values (4, 6, 4, 7): the first set is for the four navigation
		// buttons and the B set is for every other button.
		int insetTop = 4;
		int insetLeft = 6;
		int insetBottom = 4;
		int insetRight = 7;

		int insetTopB = 4;
		int insetLeftB = 6;
		int insetBottomB = 4;
		int insetRightB = 7;
		
        // first
        jbtnFirst = createButtonAndAdd("2leftarrow.png", "Button.First", insetTop, insetLeft, insetBottom, insetRight);
        jbtnFirst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnFirstActionPerformed(evt);
            }
        });
        add(jbtnFirst);

        // previous
        jbtnPrev = createButtonAndAdd("1leftarrow.png", "Button.Previous", insetTop, insetLeft, insetBottom, insetRight);
        jbtnPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnPrevActionPerformed(evt);
            }
        });
        add(jbtnPrev);

        // next
        jbtnNext = createButtonAndAdd("1rightarrow.png", "Button.Next", insetTop, insetLeft, insetBottom, insetRight);
        jbtnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnNextActionPerformed(evt);
            }
        });
        add(jbtnNext);

        // last
        jbtnLast = createButtonAndAdd("2rightarrow.png", "Button.Last", insetTop, insetLeft, insetBottom, insetRight);
        jbtnLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnLastActionPerformed(evt);
            }
        });
        add(jbtnLast);

        add(new JSeparator());
        
        // reload
        if (bd.canLoadData()) {
            jbtnReload = createButtonAndAdd("reload.png", "button.reload.tooltip", insetTopB, insetLeftB, insetBottomB, insetRightB);
            jbtnReload.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jbtnReloadActionPerformed(evt);
                    container.reloadInfoFilter();
                }
            });
            add(jbtnReload);      
        }

        // A null Vectorer means no find button and no stored search state.
        if (vec == null) {
            m_LastFindInfo = null;
        } else {
            m_LastFindInfo = new FindInfo(vec);
            jbtnFind = createButtonAndAdd("search.png", "Button.Find", insetTopB, insetLeftB, insetBottomB, insetRightB);
            jbtnFind.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jbtnFindActionPerformed(evt);
                }
            });
            add(jbtnFind);
        }
        
        // filter
        jbtnFilter = createButtonAndAdd("filter.png", "button.filter.tooltip", insetTopB, insetLeftB, insetBottomB, insetRightB);
        jbtnFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterActionPerformed(evt);
            }
        });
        add(jbtnFilter);

        // sort, if a comparator is given
        m_cc = cc;
        if (m_cc != null) {
            jbtnSort = createButtonAndAdd("sort_incr.png", "Button.Sort", insetTopB, insetLeftB, insetBottomB, insetRightB);
            jbtnSort.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jbtnSortActionPerformed(evt);
                }
            });
            add(jbtnSort);
        }

        add(new JSeparator());

        // Refresh
        jbtnRefresh = createButtonAndAdd("redo16.png", "Button.Refresh", insetTopB, insetLeftB, insetBottomB, insetRightB);
        jbtnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnRefreshActionPerformed(evt);
            }
        });
        add(jbtnRefresh);

        // The data is stored and the listeners are registered only after all buttons exist, so the
        // index and state callbacks work on the final set of buttons.
        m_bd = bd;
        bd.addBrowseListener(this); // I listen to changes in the data
        bd.addStateListener(this); // I listen to the browse / input state      
        
	}
	
	@Override
	public void updateState(int iState) {

	        // In state 2 or 3 every button is disabled except refresh, which stays enabled so a
	        // cancel can return to the previous view.
	        if (iState == 2 || iState == 3) {
	            if (jbtnFirst != null) {
	                jbtnFirst.setEnabled(false);
	            }
	            if (jbtnPrev != null) {
	                jbtnPrev.setEnabled(false);
	            }
	            if (jbtnNext != null) {
	                jbtnNext.setEnabled(false);
	            }
	            if (jbtnLast != null) {
	                jbtnLast.setEnabled(false);
	            }   
	            if (jbtnReload != null) {
	                jbtnReload.setEnabled(false);
	            }
	            if (jbtnFind != null) {
	                jbtnFind.setEnabled(false);
	            }
	            if (jbtnSort != null) {
	                jbtnSort.setEnabled(false);
	            }
	            if (jbtnFilter != null) {
	            	jbtnFilter.setEnabled(false);
	            }
	            if (jbtnRefresh != null) {
	            	jbtnRefresh.setEnabled(true); //queremos que el cancelar vuelva atras.
	            }    
	        } else {
	            // The navigation buttons are not touched in this branch; updateIndex alone decides
	            // them from the current position.
	            if (jbtnReload != null) {
	                jbtnReload.setEnabled(true);
	            }
	            if (jbtnFind != null) {
	                jbtnFind.setEnabled(true);
	            }
	            if (jbtnSort != null) {
	                jbtnSort.setEnabled(true);
	            }
	            if (jbtnFilter != null) {
	            	jbtnFilter.setEnabled(true);
	            }
	            if (jbtnRefresh != null) {
	            	jbtnRefresh.setEnabled(true);
	            }          
	        }	        	        
	}

	@Override
	public void updateIndex(int iIndex, int iCounter) {
        
        // An index outside 0..iCounter-1 disables all four, e.g. an empty list with iCounter 0 and
        // any index.
        if (iIndex < 0 || iIndex >= iCounter) {
            if (jbtnFirst != null) {
                jbtnFirst.setEnabled(false);
            }
            if (jbtnPrev != null) {
                jbtnPrev.setEnabled(false);
            }
            if (jbtnNext != null) {
                jbtnNext.setEnabled(false);
            }
            if (jbtnLast != null) {
                jbtnLast.setEnabled(false);
            }
        } else {
            // Example with 5 rows: at index 0 first/prev are off and next/last on; at index 4 it
            // is the reverse. With 1 row at index 0, all four are off.
            if (jbtnFirst != null) {
                jbtnFirst.setEnabled(iIndex > 0);
            }
            if (jbtnPrev != null) {
                jbtnPrev.setEnabled(iIndex > 0);
            }
            if (jbtnNext != null) {
                jbtnNext.setEnabled(iIndex < (iCounter - 1));
            }
            if (jbtnLast != null) {
                jbtnLast.setEnabled(iIndex < (iCounter - 1));
            }
        }
	}
	
    @Override
    public void jbtnRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        // In state 1 or 3 the extended reload runs, and only when it returns true does the code
        // set state 1, restore the divider, run REFRESH actions and fire a browse event. State 2
        // uses the plain reload with no further steps. Any other state does nothing.
        if (m_bd.getState() == 3 || m_bd.getState() == 1) {
            if (m_bd.actionReloadCurrentExt(this)) {
                m_bd.setState(1);
                this.container.restoreDividerLocation();
                executeActions(REFRESH);
                m_bd.fireDataBrowse();
            }
        } else if (m_bd.getState() == 2) {
            m_bd.actionReloadCurrent(this);
        }
    }
    
    /**
     * Toggles the filter panel and, when the container reports it, sets the filters on the model.
     * @param evt
     */
    private void filterActionPerformed(ActionEvent evt) {
    	// The container's return value decides whether the model's filters are applied; when it
    	// returns false only the panel visibility changes.
    	if(this.container.setVisibleFilter()) {
    		m_bd.setActionFilters();
    	}
	}
    
    @Override
    public void pushButton(Integer button) {
    	// The superclass handles the standard buttons; FILTER is handled here by a programmatic
    	// click, which runs filterActionPerformed.
    	super.pushButton(button);
		if (button == FILTER) {
			jbtnFilter.doClick();
		}
    }
    
    @Override
    public void disableButton(Integer button) {
    	enableDisableButton(false, button);
    }
    
    @Override
    public void enableButton(Integer button) {
    	enableDisableButton(true, button);
    }
    
    @Override
    public void enableDisableButton(boolean condition, Integer button) {
    	// The superclass handles the standard buttons, and FILTER is added here on the button this
    	// constructor always creates.
    	super.enableDisableButton(condition, button);
		if (button == FILTER) {
			jbtnFilter.setEnabled(condition);
		}
    }
}

/*
 * Floor-plan editor: one tab per floor holds that floor's place buttons, and the places
 * maintenance panel sits in the south area below them. Dragging a place button moves it, and
 * dragging one of two small handle buttons next to the selected place's top-right corner resizes
 * it. Each move or resize is copied into the PlacesEditor, so the form follows what is on screen.
 * The status field remembers the last navigator action and decides whether floors are rebuilt and
 * whether the maintenance panel is reactivated. init must run before activate, deactivate or
 * createValue, because init creates both the maintenance panel and the tabs.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.maintenance.restaurant.JPanelPlaces;
import ar.com.quabedex.pos.maintenance.restaurant.PlacesEditor;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.sales.restaurant.Floor;
import com.telvozo.pos.sales.restaurant.Place;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("rawtypes")
public class AbstractPanelExt extends JPanel implements EditorCreator, BeanFactoryApp, JPanelView{
	
	private AppView app;
	
	private ar.com.quabedex.pos.maintenance.restaurant.JPanelPlaces panelPlaces;
	private List<Place> placesList;
	private List<Floor>floorsList;
	private JTabbedPane jTabFloors;
	/**
	 * Last mouse position inside whichever button the cursor moved over (a place or a handle); it
	 * is shared by every drag handler, which measures displacement from this grab point.
	 */
	protected Point anchorPoint;
	public enum Status{NO_ACTION,INSERT,EDIT,DELETE,REFRESH,RELOAD};
	private Status status;
	/**
	 * Where a new place appears; although final, the point is shifted with setLocation after every
	 * insert.
	 */
	private final Point initialPosition = new Point(50,40);
	private final JButton vResize = new JButton();
	private final JButton hResize = new JButton();
	/**
	 * Floor id mapped to that floor's place-to-button map, filled by loadFloors and by the
	 * new-place action.
	 */
	private final Map<String, Map<Place, JButton>> map;
	private JPanel panelCenter;
	private JPanel panelSouth;
	
	public AbstractPanelExt(){
		super();
		initLayout();
		this.status=Status.NO_ACTION;
		this.map = new HashMap<>();
		this.vResize.addMouseMotionListener(new MouseMotionListener(){
			
			@Override
			public void mouseMoved(MouseEvent e) {
				// Remember where the cursor is on the handle so the drag deltas below are relative
				// to the grab point.
				anchorPoint = e.getPoint();     
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				JButton placeSelected = getSelectedPlaceButton();
				int anchorY = anchorPoint.y;
				Point parentOnScreen = ((JButton)e.getSource()).getLocationOnScreen();
				Point mouseOnScreen = e.getLocationOnScreen();
				// The offset is the cursor's distance from the handle's screen origin minus the
				// grab point, i.e. how far the handle should move. Example: handle at screen y
				// 300, grabbed at y 5, mouse now at 297 gives dy = 297-300-5 = -8, so the place
				// grows 8 pixels upward.
				Point position = new Point(mouseOnScreen.x-parentOnScreen.x,
										   mouseOnScreen.y-parentOnScreen.y-anchorY);
				if(placeSelected!=null){
					// Ignore moves with no vertical change, and reject any that would leave the
					// height under 52; a height of 60 dragged down by 10 gives 50 and is refused.
					if(position.getY()!=0 && Double.valueOf(placeSelected.getHeight()-position.getY()).intValue()>=52){
						// The top edge moves by dy while the height shrinks by dy, so the bottom
						// edge stays where it was.
						placeSelected.setBounds(placeSelected.getX(), placeSelected.getY()+(int)position.getY(), placeSelected.getWidth(), Double.valueOf(placeSelected.getHeight()-position.getY()).intValue());
						// Both handles move by the same dy so they stay attached to the resized
						// button.
						int posY = vResize.getBounds().y+(int)position.getY();
						vResize.setBounds(vResize.getX(), posY, vResize.getWidth(), vResize.getHeight());
						hResize.setBounds(hResize.getX(), hResize.getY()+(int)position.getY(), hResize.getWidth(), hResize.getHeight());
						((PlacesEditor)panelPlaces.getEditor()).setHeight(placeSelected.getHeight());
						((PlacesEditor)panelPlaces.getEditor()).setPositionY(placeSelected.getY());
					}
				}
			}
		});
		this.hResize.addMouseMotionListener(new MouseMotionListener(){
			@Override
			public void mouseMoved(MouseEvent e) {
				anchorPoint = e.getPoint();     
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				JButton placeSelected = getSelectedPlaceButton();
				int anchorX = anchorPoint.x;
				Point parentOnScreen = ((JButton)e.getSource()).getLocationOnScreen();
				Point mouseOnScreen = e.getLocationOnScreen();
				// Only horizontal travel counts here; the width grows by dx and the left edge
				// stays fixed.
				Point position = new Point(mouseOnScreen.x-parentOnScreen.x-anchorX,
										   mouseOnScreen.y-parentOnScreen.y);
				if(placeSelected!=null){
					// Width must stay at least 82; width 90 dragged left by 10 gives 80 and is
					// refused.
					if(position.getX()!=0 && Double.valueOf(placeSelected.getWidth()+position.getX()).intValue()>=82){
						placeSelected.setBounds(placeSelected.getX(), placeSelected.getY(), Double.valueOf(placeSelected.getWidth()+position.getX()).intValue(), placeSelected.getHeight());
						int posX = hResize.getBounds().x+(int)position.getX();
						hResize.setBounds(posX,hResize.getY(),hResize.getWidth(),hResize.getHeight());
						// The other handle shifts by the same dx to stay at the right edge.
						vResize.setBounds(vResize.getX()+(int)position.getX(),vResize.getY(),vResize.getWidth(),vResize.getHeight());
						((PlacesEditor)panelPlaces.getEditor()).setWidth(placeSelected.getWidth());
					}
				}
			}
		});
	}
	
	/**
	 * Looks in the floor container (first child of the selected tab's viewport view) for the first
	 * button with non-empty text whose background is the "Button.select" colour, and returns null
	 * if there is none. The text-less handle buttons are skipped by the empty-text check. It needs
	 * a selected tab that is a JScrollPane.
	 */
	private JButton getSelectedPlaceButton(){
		JButton placeSelected = null;
		JViewport view = (JViewport)((JScrollPane)this.jTabFloors.getSelectedComponent()).getComponent(0);
		@SuppressWarnings("unused")
		Component [] componentsCont = ((JPanel)((JPanel)view.getView()).getComponents()[0]).getComponents();
		for (Component c : ((JPanel)((JPanel)view.getView()).getComponents()[0]).getComponents()){
			if(c instanceof JButton){
				JButton button = (JButton)c;
				if(!button.getText().isEmpty()){
					if(button.getBackground().equals(UIManager.getColor("Button.select"))){
						placeSelected = button;
						break;
					}
				}
			}
		}//fin for
		return placeSelected;
	}
	
	private  void initLayout() {
		panelSouth = new JPanel();
		panelCenter = new JPanel();
		
		this.setLayout(new BorderLayout());
		
	    // The south area has a preferred height of 250 for the maintenance panel; the centre takes
	    // the rest.
	    panelSouth.setPreferredSize(new Dimension(521, 250));
	    panelSouth.setLayout(new BorderLayout());
	    this.add(panelSouth, BorderLayout.SOUTH);
	
	    panelCenter.setLayout(new BorderLayout());
	    this.add(panelCenter, BorderLayout.CENTER);         	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.telvozo.pos.forms.JPanelView#getTitle()
	 */
	@Override
	public String getTitle() {
		return AppLocal.getIntString("Menu.Tables");
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvozo.pos.forms.JPanelView#activate()
	 */
	@Override
	public void activate() throws BasicException {
		// Delegates to the maintenance panel, which exists only after init.
		panelPlaces.activate();
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvozo.pos.forms.JPanelView#deactivate()
	 */
	@Override
	public boolean deactivate() {
		return panelPlaces.deactivate();
	}
		
	@Override
	public void init(AppView app) throws BeanFactoryException {

		this.app=app;
		
		panelPlaces = new ar.com.quabedex.pos.maintenance.restaurant.JPanelPlaces(this,app);
		this.panelSouth.add(this.panelPlaces,BorderLayout.CENTER);
		
		jTabFloors = new JTabbedPane();
		jTabFloors.applyComponentOrientation(getComponentOrientation());		
		jTabFloors.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		jTabFloors.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		jTabFloors.setFocusable(true);
		jTabFloors.setRequestFocusEnabled(false);
		panelCenter.add(jTabFloors,BorderLayout.CENTER);
			
		// Tabs are built before the listeners below are registered, so the tab changes made while
		// loading do not reach the change listener.
		this.loadFloors();
		
		this.panelPlaces.addActionListenerForJNavigator(JNavigator.REFRESH, e -> this.reloadFloors());
		this.panelPlaces.addActionListenerForJNavigator(JNavigator.RELOAD,  e -> this.reloadFloors());
		this.panelPlaces.addActionListenerForSaver(3,    e -> this.panelPlaces.getDirtyManager().setDirty(true)); 
		// Refuses to create a place when no floor tab exists, by throwing with a localized
		// message.
		this.panelPlaces.addActionListenerBeforeNew(e -> {
			if(this.jTabFloors.getSelectedComponent()==null)
				throw new BeanFactoryException(AppLocal.getIntString("message.must.create.floor"));
		});
		// Builds the new Place at initialPosition with the editor's button size, on the selected
		// floor, and mirrors its position and floor into the editor.
		this.panelPlaces.addActionListenerNew(e -> {//accion de nuevo registro agregar boton
			PlacesEditor placesEditor = (PlacesEditor)e.getSource();
			Place pl = new Place();
			pl.setId(placesEditor.getID());
			String floorId = this.jTabFloors.getSelectedComponent().getName();
			pl.setX(this.initialPosition.x);
			pl.setY(this.initialPosition.y);
			pl.setWidth(placesEditor.getbtnWidth());
			pl.setHeight(placesEditor.getbtnHeight());
			placesEditor.setPositionX(this.initialPosition.x);
			placesEditor.setPositionY(this.initialPosition.y);
			pl.setFloor(floorId);
			placesEditor.setFloor(floorId);
			for (Floor f : floorsList){
				if(f.getID().equals(floorId)){
					// Used when the next reference cannot be read; the failure is swallowed.
					String reference = "0";
					try {
						reference = InjectorHolder.getInstance(DataLogicSales.class).getNext("places", "reference");
					} catch (BasicException e1) {// no hace nada
					}
					pl.setReference(reference);
					pl.setName(AppLocal.getIntString("label.table")+" "+pl.getReference());
					// The button goes into the matching floor's container and its map, then bounds
					// and listeners are set up as for loaded places.
					f.getContainer().add(pl.getButton());
					this.map.get(f.getID()).put(pl, pl.getButton());
					break;
				}
			}
			placesEditor.setPlaceName(pl.getName());
			placesEditor.setReference(pl.getReference());
			pl.setButtonBounds();
			this.addPlaceListeners(pl);
			this.status=Status.INSERT;
			final String placeName = pl.getName();
			// Staggers successive inserts: the first appears at (50,40), the next at (60,50).
			this.initialPosition.setLocation(initialPosition.x+10, initialPosition.y+10);
			// Selection is queued on the event thread so it runs after this action finishes.
			SwingUtilities.invokeLater(() -> this.selectPlaceButton(placeName));//refrescar al seleccionar botón
		});//fin action nuevo
		
		// If the previous action was an insert, edit or delete, the floors are rebuilt before the
		// place named by the action command is selected.
		this.panelPlaces.addActionListenerEdit(e -> {
			if(this.status==Status.DELETE || this.status==Status.INSERT || this.status==Status.EDIT){
				this.reloadFloors();
			}
			final String namePlace = e.getActionCommand();
			this.status=Status.EDIT;
			SwingUtilities.invokeLater(() -> this.selectPlaceButton(namePlace));
		});
		
		// Only records the state; while it lasts, pressing a place shows a warning instead of
		// selecting it.
		this.panelPlaces.addActionListenerDelete(e -> this.status=Status.DELETE);
		
		// After a delete, the floors are rebuilt so the removed place disappears.
		this.panelPlaces.addActionListenerNoRecord(e -> {
			if(this.status==Status.DELETE){
				this.reloadFloors();//recargar panel
			}
			this.status=Status.EDIT;
		});
		
		// A tab change reactivates the maintenance panel, except while status is RELOAD or
		// REFRESH, which covers the tab removals and additions done by reloadFloors.
		this.jTabFloors.addChangeListener(e -> {
			try {
				if(!this.status.equals(Status.RELOAD) && !this.status.equals(Status.REFRESH))
					this.panelPlaces.activate();
			} catch (BasicException e1) {
				//null
			} 
		});
				
	}
	
	// recarga la lista de solapas y sus botones y ubicación de la solapa seleccionada
	private void reloadFloors(){
		// Read before the tabs are removed. Null when no tab is selected.
		String floorSelected = this.jTabFloors.getSelectedComponent()!=null ? this.jTabFloors.getSelectedComponent().getName() : null;
		// The maintenance panel is reactivated only when the reload did not follow an insert, edit
		// or delete.
		if(this.status!=Status.DELETE && this.status!=Status.INSERT && this.status!=Status.EDIT){
			try {
				this.panelPlaces.activate();
			} catch (BasicException ex) {	
				Logger.getLogger(AbstractPanelExt.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// Set before the tabs are removed so the change listener skips its reactivation.
		this.status=Status.RELOAD;
		// Removes every JScrollPane child, i.e. every floor tab, before the tabs are rebuilt from
		// storage.
		for(Component c : this.jTabFloors.getComponents()){
			if(c instanceof JScrollPane)
				this.jTabFloors.remove(c);
		}
		this.loadFloors();
		// Reselects the previously selected floor by matching the scroll pane's name, which is the
		// floor id.
		for(Component c : this.jTabFloors.getComponents()){
			if(floorSelected!=null && floorSelected.equals(c.getName())){
				this.jTabFloors.setSelectedComponent(c);
				break;
			}
		}
	}
	
	/**
	 * Reads the floors and then each floor's places; a failed read yields an empty list. Each
	 * tab's scroll pane is named with the floor id, which createValue and the new-place action
	 * read back. The floor container is the only child of the viewport panel, which the selection
	 * code relies on. placesList is overwritten for every floor.
	 */
	private void loadFloors(){
		// agregar solapas de todos los pisos
		SentenceList sent = InjectorHolder.getInstance(DataLogicSales.class).getFloors();
		try {
			this.floorsList = sent.list();
		} catch (BasicException ex) {
			this.floorsList =  new ArrayList<>();
		}
		for (Floor f : this.floorsList){
			f.getContainer().applyComponentOrientation(getComponentOrientation());
			final JScrollPane jScrCont = new JScrollPane();
			jScrCont.applyComponentOrientation(getComponentOrientation());
			jScrCont.setName(f.getID());
			final JPanel jPanCont = new JPanel();
			jPanCont.applyComponentOrientation(getComponentOrientation());
			jTabFloors.addTab(f.getName(), jScrCont);
			jScrCont.setViewportView(jPanCont);
			jPanCont.add(f.getContainer());
			// agregar los botones POS
			sent = InjectorHolder.getInstance(DataLogicSales.class).getPlacesByFloor(f.getID());
			try {
				this.placesList = sent.list();
			} catch (BasicException ex) {
				this.placesList =  new ArrayList<>();
			}
			final Map<Place, JButton> mapPlaces = new HashMap<>();
			for(Place pl : this.placesList){
				JButton button = pl.getButton();
				mapPlaces.put(pl, button);
				f.getContainer().add(button);
				pl.setButtonBounds();
				this.addPlaceListeners(pl);
			}//fin bucle agregar botón
			// On a reload this replaces the floor's previous entry.
			this.map.put(f.getID(), mapPlaces);
		}
	}
	
	/**
	 * Resets every button's background, then selects each button whose text equals buttonName. The
	 * handles are removed and added again so they sit in the container being shown, and are placed
	 * next to that button.
	 */
	private void selectPlaceButton(String buttonName){
		JViewport view = (JViewport)((JScrollPane)this.jTabFloors.getSelectedComponent()).getComponent(0);
		@SuppressWarnings("unused")
		Component [] componentsCont = ((JPanel)((JPanel)view.getView()).getComponents()[0]).getComponents();
		for (Component c : ((JPanel)((JPanel)view.getView()).getComponents()[0]).getComponents()){
			if(c instanceof JButton){
				JButton button = (JButton)c;
				button.setBackground(UIManager.getColor("Button.background"));
				if(button.getText()!=null && !button.getText().isEmpty() && button.getText().equals(buttonName)){
					((JPanel)((JPanel)view.getView()).getComponents()[0]).remove(this.vResize);
					((JPanel)((JPanel)view.getView()).getComponents()[0]).remove(this.hResize);
					this.positionResizeHandles(button.getBounds());
					((JPanel)((JPanel)view.getView()).getComponents()[0]).add(this.vResize);
					((JPanel)((JPanel)view.getView()).getComponents()[0]).add(this.hResize);
					button.setBackground(UIManager.getColor("Button.select"));
					((JPanel)view.getView()).getComponents()[0].repaint();
				}
			}
		}
	}
	
	private void addPlaceListeners(final Place pl){
		pl.getButton().addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {//vacío
			}
			@Override
			public void mouseEntered(MouseEvent e) {//vacío
			}
			@Override
			public void mouseExited(MouseEvent e) {//vacío
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// A press on a button that already has focus changes nothing but the cursor.
				if(pl.getButton().isFocusOwner()){
					
				}else if(status!=Status.DELETE ){
					selectPlaceButton(pl.getButton().getText());
					// Finds the table row whose column 1 equals the button text and selects it,
					// which ties the clicked place to the form.
					for(int i=0;i<panelPlaces.getTableNavigable().getTable().getRowCount();i++){
						Object [] object = (Object[])panelPlaces.getBrowsable().getTableModel().getElementAt(i);
						if(pl.getButton().getText().equals(object[1])){
							panelPlaces.getTableNavigable().setSelectedIndex(i);
							panelPlaces.getTableNavigable().requestFocus();
							break;
						}
					}
				}else if(status==Status.DELETE){
					XPos.messageWarning(AppLocal.getIntString("message.deletingplacewarning"));
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		pl.getButton().addMouseMotionListener(new MouseMotionListener(){
						
			@Override
			public void mouseMoved(MouseEvent e) {
				anchorPoint = e.getPoint();     
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				int anchorX = anchorPoint.x;
				int anchorY = anchorPoint.y;
				Point parentOnScreen = ((JButton)e.getSource()).getLocationOnScreen();
				Point mouseOnScreen = e.getLocationOnScreen();
				// Offset from the grab point, added to the place's stored coordinates. Example:
				// grabbed at x 5 and the cursor now 8 pixels from the button's left edge gives dx
				// = 3, so x goes from 100 to 103.
				Point position = new Point(mouseOnScreen.x-parentOnScreen.x-anchorX,
										   mouseOnScreen.y-parentOnScreen.y-anchorY);
				// sumar la posición del mouse a la posición anterior
				pl.setX(pl.getX()+(int)position.getX());
				pl.setY(pl.getY()+(int)position.getY());
				// The size comes from the editor, so a drag also applies any width or height typed
				// in the form.
				pl.setWidth(((PlacesEditor)panelPlaces.getEditor()).getbtnWidth());
				pl.setHeight(((PlacesEditor)panelPlaces.getEditor()).getbtnHeight());
				pl.setButtonBounds();
				((PlacesEditor)panelPlaces.getEditor()).setPositionX(pl.getX());
				((PlacesEditor)panelPlaces.getEditor()).setPositionY(pl.getY());
				positionResizeHandles(pl.getButton().getBounds());// posicionar los handles del botón
			}
		});
	}
	
	/**
	 * The height handle (10x20) sits 1 pixel right of the button, aligned with its top. The width
	 * handle (20x10) sits 11 pixels above the top, ending 20 pixels short of the right edge.
	 * Example: bounds (50,40,80,50) put them at (131,40) and (110,29).
	 */
	private void positionResizeHandles(Rectangle r){
		// posicionar los handles del botón
		Rectangle rV = new Rectangle(new Double(r.getX()+r.getWidth()+1).intValue(),	
									 new Double(r.getY()).intValue(),
									 10,
									 20);
		this.vResize.setBounds(rV);
		Rectangle rH = new Rectangle(new Double(r.getX()+r.getWidth()-20).intValue(),
									 new Double(r.getY()-10-1).intValue(),
									 20,
									 10);
		this.hResize.setBounds(rH);
	}
	
	@Override
	public Object getBean() {
		return this;
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}

	/**
	 * Equality filter on the selected floor id, or on null when there is no tab.
	 */
	@Override
	public Object createValue() throws BasicException {
		Object[] filter = new Object[2];
		filter[0] = QBFCompareEnum.COMP_EQUALS;
		filter[1] = this.jTabFloors.getSelectedComponent()!=null ? this.jTabFloors.getSelectedComponent().getName() : null;
		return filter;
	}

}

/*
 * Lists the users that can be assigned to a ticket and writes the chosen one back into the ticket
 * model. When there is an active ticket view, the list comes from it, with administrator and
 * technician entries dropped unless the current user holds that role. Otherwise it comes from the
 * full user list of the sales data.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.AbstractJListPanel;
import ar.com.quabedex.user.UsersRolesEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JUserList extends AbstractJListPanel <TicketInfo, UserInfo>{
    
    public JUserList (AppView app, TicketInfo model) {
        super(app, model);
    }
    

    @Override
    protected String buildTitle () {
        return AppLocal.getIntString("Title.UserList");
    }
    
    @Override
    protected List<UserInfo> buildList () {
          
        try {
            List <UserInfo> activeUserList = null;
            if (XPos.getTicketView() != null){
                activeUserList = XPos.getTicketView().getActiveUserList();
                // Iterates over a copy because removing from the list being iterated would throw
                // ConcurrentModificationException.
                List <UserInfo> tempUserList = new ArrayList <> (activeUserList);
                for (UserInfo user: tempUserList){
                    if (user.getId().equals(UsersRolesEnum.ADMINISTRATOR.getId()) &&
                            !XPos.isUserAdministrator()){
                        activeUserList.remove(user);
                    }
                    else if (user.getId().equals(UsersRolesEnum.TECHNICIAN.getId()) &&
                            !XPos.isUserTechnician()){
                        activeUserList.remove(user);
                    }
                }
            }
                
            // An empty filtered result also falls back to every user, so the panel does not open
            // empty.
            if (activeUserList == null || activeUserList.isEmpty()){
                activeUserList = getDlSales().getUserList().list();
            }
            return  activeUserList;
        } 
        catch (BasicException ex) {
            // On a load failure the error is logged and null is returned.
            Logger.getLogger(JUserList.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    protected int getSelectedItemIndex () {
        // Defaults to the first item when the ticket has no user or no item matches; if ids
        // repeat, the last match wins.
        int idx=0;
        if (getModel() != null && getModel ().getUser()!= null){
            for(int j = 0; j < getItems().size(); j ++){
                UserInfo currentItem = getItems ().get(j);
                if (currentItem.getId ().equals (getModel ().getUser ().getId())){
                    idx = j;
                }
            }
        } 
        return idx;
    }    
    
    @Override
    protected void onSelect (UserInfo user){
        getModel().setUser(user);
    }

    @Override
    protected String getItemText (UserInfo item) {
        return item.getName();
    }
}

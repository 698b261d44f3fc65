package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.Hashcypher;

import java.io.StringReader;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.Icon;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A user (a PEOPLE row) and, once fillPermissions ran, the permissions of its role. The role's
 * PERMISSIONS hold XML:
 * <pre>
 * &lt;permissions&gt;
 *   &lt;class name="com.telvozo.pos.sales.JPanelTicketSales"/&gt;   a task (or action) the role may use
 *   &lt;function name="FUNCTION_ID" value="true"/&gt;             a POS function granted without supervisor
 *   &lt;property name="action.x" value="true"/&gt;                 a user setting read by the screens
 * &lt;/permissions&gt;
 * </pre>
 */
public class AppUser {

    private final String m_sId;
    private final String m_sName;
    private final String m_sPassword;
    private final String m_sCard;
    private final String m_sRole;
    private final Icon m_Icon;
    private final String m_sDescription;
    private final Date m_dPasswordDate;
    private final int m_iPasswordDays;

    private Set<String> m_apermissions;
    private Properties m_functions;
    private Properties m_properties;

    public AppUser(String id, String name, String password, String card, String role, Icon icon,
            String description, Date passwordDate, int passwordDays) {
        m_sId = id;
        m_sName = name;
        m_sPassword = password;
        m_sCard = card;
        m_sRole = role;
        m_Icon = icon;
        m_sDescription = description;
        m_dPasswordDate = passwordDate;
        m_iPasswordDays = passwordDays;
        m_apermissions = null;
        m_functions = new Properties();
        m_properties = new Properties();
    }

    public Icon getIcon() {
        return m_Icon;
    }

    public String getId() {
        return m_sId;
    }

    public String getName() {
        return m_sName;
    }

    public String getPassword() {
        return m_sPassword;
    }

    public String getRole() {
        return m_sRole;
    }

    public String getCard() {
        return m_sCard;
    }

    public String getDescription() {
        return m_sDescription;
    }

    /** The current hash form (see Hashcypher.hashString). */
    public boolean authenticateRhapsody(String sPassword) {
        return Hashcypher.authenticateRhapsody(sPassword, m_sPassword);
    }

    /** The older forms: no password ("empty:" or none), "sha1:" hashes or "plain:" text. */
    public boolean authenticate(String sPassword) {
        return Hashcypher.authenticate(sPassword, m_sPassword);
    }

    /** True when the password has a validity in days and it is over. */
    public boolean passwordExpired() {
        if (m_iPasswordDays <= 0 || m_dPasswordDate == null) {
            return false;
        }
        long end = m_dPasswordDate.getTime() + m_iPasswordDays * 24L * 60L * 60L * 1000L;
        return System.currentTimeMillis() > end;
    }

    public void fillPermissions(DataLogicSystem dlSystem) {
        m_apermissions = new HashSet<>();
        m_functions = new Properties();
        m_properties = new Properties();
        String sDBPermissions = dlSystem.findRolePermissions(m_sRole);
        if (sDBPermissions != null && !sDBPermissions.trim().isEmpty()) {
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(
                        new InputSource(new StringReader(sDBPermissions)), new PermissionsHandler());
            } catch (Exception e) {
                // A role with unreadable permissions gets none.
                m_apermissions = new HashSet<>();
            }
        }
    }

    public boolean hasPermission(String classname) {
        return m_apermissions != null && m_apermissions.contains(classname);
    }

    public Properties getFunctions() {
        return m_functions;
    }

    public String getProperty(String key) {
        return m_properties.getProperty(key);
    }

    public UserInfo getUserInfo() {
        return new UserInfo(m_sId, m_sName);
    }

    private class PermissionsHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String name = attributes.getValue("name");
            if (name == null) {
                return;
            }
            String value = attributes.getValue("value");
            if ("class".equals(qName)) {
                m_apermissions.add(name);
            } else if ("function".equals(qName)) {
                m_functions.setProperty(name, value == null ? "true" : value);
            } else if ("property".equals(qName) && value != null) {
                m_properties.setProperty(name, value);
            }
        }
    }
}

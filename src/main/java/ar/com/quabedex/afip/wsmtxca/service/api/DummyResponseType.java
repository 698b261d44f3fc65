/*
 * Read-only binding of a status answer. Each server state arrives as plain text and is returned
 * unparsed, so callers compare the strings themselves. An element missing from the answer makes
 * its getter return null, and Simple ignores any extra elements.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to dummy: state of the service's application, authentication and database servers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DummyResponseType", propOrder = {
    "appserver",
    "authserver",
    "dbserver"
})
@Root(strict = false)
public class DummyResponseType {

    // A plain String, not an enum, so any state text the service sends is accepted.
    @XmlElement
    @Element(name = "appserver", required = false)
    protected String appserver;
    @XmlElement
    @Element(name = "authserver", required = false)
    protected String authserver;
    @XmlElement
    @Element(name = "dbserver", required = false)
    protected String dbserver;

    public String getAppserver() {
        return appserver;
    }

    public String getAuthserver() {
        return authserver;
    }

    public String getDbserver() {
        return dbserver;
    }

}

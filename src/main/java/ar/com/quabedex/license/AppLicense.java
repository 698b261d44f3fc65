/*
 * Holds license data for an application: serial, title, version, expiry date and free-form string
 * properties. Anyone can read these fields and add properties, but only subclasses or code in the
 * same package can set the four core fields, because those setters and the constructor are
 * protected.
 */
package ar.com.quabedex.license;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

/**
 * Datos de una licencia de la campania.
 * 
 * Almacena la informacion de una licencia para una aplicacion.
 * 
 */
public class AppLicense implements Serializable {

    
    private String serial;

    
    private String title;

    
    private String version;

    
    private Date expireDate;

    private Properties properties;
        
    
    /**
     * A new object starts from fixed defaults, and its expiry is the instant it was built rather
     * than a future date.
     */
    protected AppLicense(){
        serial = "demo";
        title ="myapp";
        version = "0.0.0";
        expireDate = new Date();
        properties = new Properties();
        
    }

    public AppLicense getSelf(){
        return this;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    /**
     * Returns the live Properties object, not a copy, so a caller's changes show up in getProperty
     * and in serialized copies.
     */
    public Properties getProperties(){
        return properties;
    }

    public String getProperty(String key){
        // Returns null for a key that was never set.
        return properties.getProperty(key);
    }

    public String getSerial() {
        return serial;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }
    
    
    /**
     * Fecha de vencimiento de la licencia.
     * 
     * @param value
     */
    protected void setExpireDate(Date value) {
        expireDate = value;
    }

    public void setProperty(String key, String value){
        properties.setProperty(key, value);
    }

    protected void setSerial(String value) {
        serial = value;
    }

    protected void setTitle(String value) {
        title = value;
    }

    protected void setVersion(String value) {
        version = value;
    }
}

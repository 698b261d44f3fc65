/*
 * Stores connection settings shared by server, branch and point-of-sale records. Values go in only
 * through setters, and the class declares no getters for them.
 */
package ar.com.quabedex.pos.maintenance;

/**
 * Datos de conexion comunes a servidor, sucursal y punto de venta.
 */
public abstract class GeneralServerInfo {

    private String id;
    private String name;
    private String database;
    private String host;
    private String user;
    private String password;
    private String trxpath;
    /**
     * Port and active are boxed, so null can stand for a value that was never set.
     */
    private Integer port;
    private Boolean active;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTrxpath(String trxpath) {
        this.trxpath = trxpath;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setType(String type) {
        this.type = type;
    }
}

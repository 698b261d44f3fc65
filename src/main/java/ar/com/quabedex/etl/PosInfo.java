package ar.com.quabedex.etl;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

/**
 * Value object for one POS, keyed by id and filled from a query row by getSerializerRead().
 */
public class PosInfo implements IKeyed, Serializable {

    private static final long serialVersionUID = -2705212098856473043L;
    private String id;
    private String name;
    private String branch;
    private String idfiscal;
    private Boolean control;
    private String database;
    private String host;
    private String user;
    private String password;
    private String trxpath;
    private Integer port;
    private Boolean active;
    
    /**
     * active is taken as a primitive boolean and boxed, while control may stay null.
     */
    public PosInfo(String id, String name, String branch, String idfiscal, Boolean control, String database, String host, String user, String password, String trxpath, Integer port, boolean active) {
        this.id = id;
        this.name = name;
        this.branch = branch;
        this.idfiscal = idfiscal;
        this.control = control;
        this.database = database;
        this.host = host;
        this.user = user;
        this.password = password;
        this.trxpath = trxpath;
        this.port = port;
        this.active = active;
    }

    
    /**
     * The id is the key used for IKeyed lookups.
     */
    @Override
    public Object getKey() {
        return id;
    }


    public Boolean getActive() {
        return active;
    }


    public String getBranch() {
        return branch;
    }


    public Boolean getControl() {
        return control;
    }


    public String getDatabase() {
        return database;
    }


    public String getHost() {
        return host;
    }


    public String getId() {
        return id;
    }


    public String getIdfiscal() {
        return idfiscal;
    }


    public String getName() {
        return name;
    }


    public String getPassword() {
        return password;
    }


    public Integer getPort() {
        return port;
    }


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public String getTrxpath() {
        return trxpath;
    }


    public String getUser() {
        return user;
    }


    /**
     * Reads columns 1–12 in constructor order: id, name, branch, idfiscal, control, database,
     * host, user, password, trxpath, port, active. The query must return them in exactly that
     * order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new PosInfo(dr.getString(1), 
                        dr.getString(2), 
                        dr.getString(3), 
                        dr.getString(4), 
                        dr.getBoolean(5), 
                        dr.getString(6), 
                        dr.getString(7), 
                        dr.getString(8), 
                        dr.getString(9), 
                        dr.getString(10), 
                        dr.getInt(11),
                        dr.getBoolean(12)
                        );
            }
        };
    }
}

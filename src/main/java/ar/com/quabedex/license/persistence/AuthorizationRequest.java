/*
 * Persists one license authorization exchange as a JPA entity: the request text sent by a point of
 * sale, the authorization text returned for it, and descriptive fields about the terminal and its
 * company. The full constructor builds the primary key from four of those fields, but each setter
 * changes only its own field. Anyone who edits serial, posname, companyname or branch after
 * construction must therefore also set concatid to keep the key and the fields consistent.
 */
package ar.com.quabedex.license.persistence;

import java.io.Serializable;
import java.nio.charset.Charset;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class AuthorizationRequest implements Serializable {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Primary key built by the full constructor as serial-posname-companyname-branch; for example
     * serial 42, posname POS1, companyname Shop and branch Main give 42-POS1-Shop-Main, and a null
     * part appears as the text null.
     */
    @Id
    private String concatid;

    @Column
    private long serial;

    @Column
    private String posname;

    @Column
    private String companyname;

    @Column
    private String branch;

    @Column
    private String observations;

    @Column
    private String companyid;


    /**
     * The request and authorization texts get columns of up to 10000 characters; the authorization
     * is stored under the column name auth.
     */
    @Column(length = 10000)
    private String request;

    @Column(length = 10000, name = "auth")
    private String authorization;

    
    public AuthorizationRequest(){        
    }

    public AuthorizationRequest(long serial, String request, String authorization, String posname,
                                String companyname, String branch, String companyid, String observations) {
        this.concatid = serial + "-" + posname + "-" + companyname + "-" + branch;
        this.serial = serial;
        this.request = request;
        this.authorization = authorization;
        this.posname = posname;
        this.companyname = companyname;
        this.branch = branch;
        this.companyid = companyid;
        this.observations = observations;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getPosname() {
        return posname;
    }

    public void setPosname(String posname) {
        this.posname = posname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getConcatid() {
        return concatid;
    }

    public void setConcatid(String concatid) {
        this.concatid = concatid;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}

package ar.com.quabedex.security.function;

import java.util.Date;

/**
 * Data of one function log entry.
 */
public class FunctionLogInfo {
    private Date date;
    private String function;
    private String supervisor;
    private String description;
    private String person;
    private String hostname;
    private String ticket;
    private Boolean transmited;

    /**
     * The parameter spelled funtion fills the function field. All values are stored as given,
     * nulls included.
     */
    public FunctionLogInfo(Date date, String funtion, String supervisor, String description, String person, String hostname, String ticket, Boolean transmited) {
        this.date = date;
        this.function = funtion;
        this.supervisor = supervisor;
        this.description = description;
        this.person = person;
        this.hostname = hostname;
        this.ticket = ticket;
        this.transmited = transmited;
    }
    
    /**
     * Stamped with the current time and marked not transmitted. All other fields stay null until
     * set.
     */
    public  FunctionLogInfo(){
        this.date = new Date();
        transmited = false;
    }

    /**
     * @param funtion the funtion to set
     */
    public void setFuntion(String funtion) {
        this.function = funtion;
    }

    /**
     * @param supervisor the supervisor to set
     */
    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    /**
     * Date and transmitted have no setters, so they are fixed at construction.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param person the person to set
     */
    public void setPerson(String person) {
        this.person = person;
    }

    /**
     * @param hostname the hostname to set
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * @param ticket the ticket to set
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @return the funtion
     */
    public String getFuntion() {
        return function;
    }

    /**
     * @return the supervisor
     */
    public String getSupervisor() {
        return supervisor;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the person
     */
    public String getPerson() {
        return person;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * @return the ticket
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * Boxed value. It is null when the full constructor received null.
     */
    public Boolean isTransmited() {
        return transmited;
    }
    
}

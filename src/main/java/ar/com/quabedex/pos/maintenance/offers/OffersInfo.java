/*
 * Holds one offer's settings as a mutable bean: identity and texts, an accumulable flag, a type
 * id, a date range, a time window, one flag per weekday, a customer type and an active flag.
 * readValues fills every field from a DataRead row by fixed column position, and the getters and
 * setters then expose the fields unchanged; the class is marked deprecated.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

import java.util.Date;

@Deprecated
public class OffersInfo implements SerializableRead {

    /**
     * Serialization version for SerializableRead instances; changing it makes objects of this
     * class serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 3L;

    private String id;
    private String name;
    private String description;
    private String apply;
    private Boolean accumulable;
    private String typeId;
    private Date startDate;
    private Date endDate;
    /**
     * The time-of-day limits are kept as full Date values and are read with getTimestamp, just
     * like the start and end dates.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Seven weekday flags, read from columns 11 to 17 starting with Sunday; as Boolean wrappers
     * they can hold null as well as true and false.
     */
    private Boolean sunday;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    private String customerType;
    private Boolean active;

    /**
     * Returns the Boolean wrapper, not a primitive, so a caller that unboxes it in a boolean
     * context gets a NullPointerException when the field is null.
     */
    public Boolean isAccumulable() {
        return accumulable;
    }

    public void setAccumulable(Boolean accumulable) {
        this.accumulable = accumulable;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getApply() {
        return apply;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    /**
     * The underscore accessor pair reads and writes the customerType field, so the property name
     * differs from the field name.
     */
    public String getCustomer_type() {
        return customerType;
    }

    public void setCustomer_type(String customer_type) {
        this.customerType = customer_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Boolean getFriday() {
        return friday;
    }

    public void setFriday(Boolean friday) {
        this.friday = friday;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getMonday() {
        return monday;
    }

    public void setMonday(Boolean monday) {
        this.monday = monday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSaturday() {
        return saturday;
    }

    public void setSaturday(Boolean saturday) {
        this.saturday = saturday;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Boolean getSunday() {
        return sunday;
    }

    public void setSunday(Boolean sunday) {
        this.sunday = sunday;
    }

    public Boolean getThursday() {
        return thursday;
    }

    public void setThursday(Boolean thursday) {
        this.thursday = thursday;
    }

    public Boolean getTuesday() {
        return tuesday;
    }

    public void setTuesday(Boolean tuesday) {
        this.tuesday = tuesday;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Boolean getWednesday() {
        return wednesday;
    }

    public void setWednesday(Boolean wednesday) {
        this.wednesday = wednesday;
    }

    /**
     * Columns are read by 1-based position, so the query feeding this reader must select exactly
     * these nineteen columns in this order: id, name, description, apply, accumulable, type id,
     * four timestamps, seven weekday flags, customer type and active.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        name = dr.getString(2);
        description = dr.getString(3);
        apply = dr.getString(4);
        accumulable = dr.getBoolean(5);
        typeId = dr.getString(6);
        startDate = dr.getTimestamp(7);
        endDate = dr.getTimestamp(8);
        startTime = dr.getTimestamp(9);
        endTime = dr.getTimestamp(10);
        sunday = dr.getBoolean(11);
        monday = dr.getBoolean(12);
        tuesday = dr.getBoolean(13);
        wednesday = dr.getBoolean(14);
        thursday = dr.getBoolean(15);
        friday = dr.getBoolean(16);
        saturday = dr.getBoolean(17);
        customerType = dr.getString(18);
        active = dr.getBoolean(19);

    }


}

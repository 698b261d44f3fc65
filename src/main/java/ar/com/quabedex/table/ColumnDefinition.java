package ar.com.quabedex.table;

import ar.com.quabedex.beans.KeyAdapterFactory;

import com.telvozo.format.Formats;

import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * Describes one table column: its name, owning table, display format or data type, and edit and
 * display options.
 */
public class ColumnDefinition {
  
  private String columnName;
  private String caption;
  private Formats formats;
  private Class<?> dataType;
  private boolean editable;
  private Integer width;
  private boolean primaryKey;
  private String table;            //table field belongs if any
  
  public static enum Alignment{ LEFT(0), CENTER(1), RIGHT(2);
  
    /**
     * Each value equals the constant's ordinal, so LEFT is 0, CENTER 1 and RIGHT 2.
     */
    private final int labelAlignment;
  
    private Alignment(int labelAlignment){
      this.labelAlignment = labelAlignment;
    }
    
    public int getLabelAlignment(){
      return this.labelAlignment;
    }
  }

  /**
   * build() returns the same instance it has been filling, so later setter calls on this Builder
   * still change a column already built.
   */
  public static class Builder {
    private final ColumnDefinition column;

    public Builder(String name) {
      this.column = new ColumnDefinition();
      // Assigned directly rather than through setName, so a dotted name here is kept whole and the
      // table stays null.
      this.column.columnName = name;
    }
    
    public Builder(String name, Formats formats) {
      this.column = new ColumnDefinition();
      this.column.columnName = name;
      this.column.formats = formats;
    }
    
    public Builder(String name, Class<?> dataType) {
      this.column = new ColumnDefinition();
      this.column.columnName = name;
      this.column.dataType = dataType;
    }
    
    public Builder caption(String caption){
      this.column.caption = caption;
      return this;
    }
    
    public Builder alignment(Alignment alignment){
      this.column.alignment = alignment;
      return this;
    }
    
    public Builder horizontalAlignment(int alignment){
      this.column.horizontalAlignment = alignment;
      return this;
    }
    
    public Builder Width(int width){
      this.column.width = width;
      return this;
    }
    
    public Builder dataType(Class<?> dataType){
      this.column.dataType = dataType;
      return this;
    }
    
    public Builder editable(boolean editable){
      this.column.editable = editable;
      return this;
    }
    
    public Builder fontSize(int fontSize){
      this.column.fontSize = fontSize;
      return this;
    }
    
    public Builder bold(int bold){
      this.column.bold = bold;
      return this;
    }
    
    public ColumnDefinition build(){
      return this.column;
    }
    
    public Builder sign(KeyAdapterFactory.Sign sign){
      this.column.sign = sign;
      return this;
    }
    
    public Builder isVisible(boolean isVisible){
      this.column.visible = isVisible;
      return this;
    }
  }

  /**
   * Defaults kept by every constructor that does not set them: visible, left alignment, right
   * horizontal alignment.
   */
  private Boolean visible = true;
  private Alignment alignment = Alignment.LEFT;
  /**
   * Independent of the alignment field; changing one never updates the other.
   */
  private int horizontalAlignment = SwingConstants.RIGHT;
  private int fontSize;
  private int bold;
  private boolean validateDate;
  private Object defaultData;
  private KeyAdapterFactory.Sign sign;
  private boolean requireValueChange;
  private Class<?> enumClassToSetNewValue;
  private String associatedQuery;
  
  /**
   * Only the Builder uses this, leaving every field at its declared default.
   */
  private ColumnDefinition(){ }
  
  /** Constructor con todos los valores posibles */
  public ColumnDefinition(String name, String caption, Formats formats, boolean editable, boolean is_pk, boolean validateData){
    this.setName(name);
    this.caption = caption;
    this.formats = formats;
    this.editable = editable;
    this.primaryKey = is_pk;
    this.validateDate = validateData;
  }
  
  /** Constructor con todos los valores posibles, excepto validateData */
  public ColumnDefinition(String name, String caption, Formats formats, boolean editable, boolean is_pk){
    // validateDate keeps its default of false.
    this.setName(name);
    this.caption = caption;
    this.formats = formats;
    this.editable = editable;
    this.primaryKey = is_pk;
  }
  

  /** Constructor con todos los valores posibles, excepto is_pk. Por defecto no es
   * clave primaria*/
  public ColumnDefinition(String name, String caption, Formats formats, boolean editable){
    this.setName(name);
    this.caption = caption;
    this.formats = formats;
    this.editable = editable;
    this.primaryKey = false;
  }
  /** Constructor con todos los valores posibles, excepto validateData */
  public ColumnDefinition(String name, String caption, Class<?> dataType, boolean editable, boolean is_pk){
    this.setName(name);
    this.caption = caption;
    this.dataType = dataType;
    this.editable = editable;
    this.primaryKey = is_pk;
  }
  
  /** Constructor con todos los valores posibles */
  public ColumnDefinition(String name, String caption, Class<?> dataType, boolean editable, boolean is_pk, boolean validateData){
    this.setName(name);
    this.caption = caption;
    this.dataType = dataType;
    this.editable = editable;
    this.primaryKey = is_pk;
    this.validateDate = validateData;
  }
  
  /** Constructor con todos los valores posibles, excepto is_pk. Por defecto no es
   * clave primaria*/
  public ColumnDefinition(String name, String caption, Class<?> dataType, boolean editable){
    this.setName(name);
    this.caption = caption;
    this.dataType = dataType;
    this.editable = editable;
    this.primaryKey = false;
  }
  
  /** Constructor con todos los valores posibles, excepto caption y is_pk. Por defecto
   * no es clave primaria */
  public ColumnDefinition(String name, Formats formats, boolean editable){
    this.setName(name);
    this.formats = formats;
    this.editable = editable;
    this.primaryKey = false;
  }
  
  /**Indica si el campo es editable*/
  public boolean isEditable(){
    return this.editable;
  }
  
  public String getName(){
    return this.columnName;
  }
  
  /**Establece el nombre del campo</p>
   * Si le pasamos un nombre que contenga "." se extraerá el nombre
   * de la tabla a la que pertenece y se guardara en <b>table</b>*/
  public final void setName(String name){
    // Splits at the first dot only, so "sales.total" gives table "sales" and name "total", and
    // "a.b.c" gives "a" and "b.c". Without a dot the table is left unchanged. A null name throws
    // NullPointerException.
    if(name.contains(".")){
      this.table = name.substring(0, name.indexOf("."));
      this.columnName = name.substring(name.indexOf(".")+1);
    }else{
      this.columnName = name;
    }
  }
  
  public String getCaption(){
    return this.caption;
  }
  
  public Formats getFormats(){
    return this.formats;
  }
  
  public Class<?> getDataType(){
    return this.dataType;
  }
  
  /**Devuelve el tipo de campo que es*/
  public Formats getType(){
    // dataType wins over formats. A dataType with no mapping returns null even when formats is
    // set, and only JComboBox is left unreported.
    if(getDataType()!=null){
      if(getDataType().equals(String.class)) return Formats.STRING;
      if(getDataType().equals(Double.class)) return Formats.DOUBLE;
      if(getDataType().equals(Integer.class)) return Formats.INT;
      if(getDataType().equals(Date.class)) return Formats.DATE;
      if(getDataType().equals(Timestamp.class)) return Formats.TIMESTAMP;
      if(getDataType().equals(Boolean.class)) return Formats.BOOLEAN;
      if(!getDataType().equals(JComboBox.class))
        System.out.println("ColumnDefinition.getType() no implementado para: "+getDataType().toString());
    }else if(getFormats()!=null) return getFormats();
    return null;
  }
  
  public Integer getWidth(){
    // An unset width reads as 0.
    return width==null ? 0 : width;
  }
  
  public void setWidth(Integer width){
    this.width = width;
  }

  public boolean isPK() {
    return primaryKey;
  }
  
  public String getTable() {
    // An unset table reads as an empty string, so callers can test the result without a null
    // check.
    return table==null ? "" : table;
  }
  
  public void setTable(String table) {
    this.table = table;
  }
  
  public Boolean isVisible() {
    // Boxed, so this returns null after setVisible(null).
    return visible;
  }
  
  public void setVisible(Boolean visible) {
    this.visible = visible;
  }
  
  public Alignment getAlignment(){
    return this.alignment;
  }
  
  public int getHorizontalAlign(){
    return this.horizontalAlignment;
  }
  
  public void setHorizontalAlignment(int alignment){
    this.horizontalAlignment = alignment;
  }
  
  public int getFontSize(){
    return this.fontSize;
  }
  
  public void setFontSize(int fontSize){
    this.fontSize = fontSize;
  }
  
  public int getBold(){
    return this.bold;
  }
  
  public void setBold(int bold){
    this.bold = bold;
  }
  
  public void setDataType(Class<?> dataType){
    this.dataType = dataType;
  }
  
  public void setValidateDate(boolean validateData){
    this.validateDate = validateData;
  }

  /** Returns <code>true</code> si este campo debe validar su contenido*/
  public boolean isValidateDate() {
    return this.validateDate;
  }
  
  /** Recibe un objeto que será el valor con el que se cargará por defecto
   * el modelo para este campo*/
  public void setDefaultData(Object obj){
    this.defaultData = obj;
  }

  /**Devuelve el contenido por defecto */
  public Object getDefaultData(){
    return this.defaultData;
  }
  
  /**Devuelve el signo definido para este campo */
  public KeyAdapterFactory.Sign getSign(){
    // An unset sign reads as ALL.
    return this.sign==null ? KeyAdapterFactory.Sign.ALL : this.sign;
  }
  
  /** Recibe un boolean que será true si este campo debe requerir del usuario
   * la adicion manual en la BD de un nuevo dato cuando éste sea seteado*/
  public void setRequireValueChange(boolean requireValueChange){
    this.requireValueChange = requireValueChange;
  }

  /** Returns <code>true</code> si este campo requiere adicion manual*/
  public boolean requireValueChange() {
    return this.requireValueChange;
  }

  /** Recibe una clase enumeradora que contendrá la informacion para setear este campo
   * cuando requireValueChange = true*/
  public void setEnumClassToSetNewValue(Class<?> enumClass){
    this.enumClassToSetNewValue = enumClass;
  }

  /** Returns la clase enumeradora cuando requireValueChange = true*/
  public Class<?> getEnumClassToSetNewValue() {
    return this.enumClassToSetNewValue;
  }
  
  /** Recibe una query que contendrá la informacion para setear este campo
   * cuando requireValueChange = true*/
  public void setQueryToSetNewValue(String query){
    // Stored as the associated query returned by getAssociatedQuery.
    this.associatedQuery = query;
  }

  public String getAssociatedQuery(){
    return this.associatedQuery;
  }
  
 
}

/*
 * Holds the configuration of one report, filled by setter and add calls: report and resource
 * bundle names, the query sentence, output fields with their types, parameter names, sort options
 * and the serializer for query-by-form values. Field names and their types sit in two parallel
 * lists in call order, so getReportFields and getFielddatas line up by index. Sort fields are
 * keyed by localized description. getSortFieldDescriptions returns those descriptions
 * alphabetically, and getSortFieldName maps one back to its field name.
 */
package com.telvozo.pos.reports;

import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteComposed;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JReportInfo {

    private String report;
    private String sentence;
    
    /**
     * Entry n is the type of field n in fieldNames; addField appends to both lists together to
     * keep the indexes aligned.
     */
    private final List<Datas> fieldDatas = new ArrayList<Datas>();
    private final List<String> fieldNames = new ArrayList<String>();
    private final List<String> paramNames = new ArrayList<String>();
    /**
     * The key is the localized description and the value the field name; a second description that
     * localizes to the same text replaces the first mapping.
     */
    private final Map<String, String> sortFieldNames = new HashMap<String, String>();
    private final List<QBFBuilder.QBFSort> sorts = new ArrayList<QBFBuilder.QBFSort>();
    private String subReportVariable;
    private String subReportDataSourceVariable;
    private String resourceBundle;
    /**
     * Each addQbfSerializer or addQbfDatas call appends one more part to this composed serializer,
     * in call order.
     */
    private final SerializerWriteComposed qbfSerializer = new SerializerWriteComposed();
    
    /** Creates a new instance of JReportInfo */
    public JReportInfo() { }

    public void setReport(String report) {
        this.report = report;
    }
    
    protected String getReport() {
        return report;
    } 
    
    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
    
    protected String getResourceBundle() {
        return resourceBundle;
    }        
        
    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
    
    public String getSentence() {
        return sentence;
    }
    
    public void addField(String name, Datas data) {
        fieldNames.add(name);
        fieldDatas.add(data);
    }
    
    public void addParameter(String name) {
        paramNames.add(name);
    }
    
    public void addSortField(String description, String name) {
        addSortField(description, name, null);
    }
    
    /**
     * Always records the description mapping, but only a non-null defaultAscDesc also adds a
     * QBFSort. Its third argument is true only when the text equals "asc" ignoring case, so "ASC"
     * counts and "desc" or any other text gives false.
     */
    public void addSortField(String description, String name, String defaultAscDesc) {
        sortFieldNames.put(AppLocal.getIntString(description), name);
        if (defaultAscDesc != null) {
            QBFBuilder.QBFSort sort = new QBFBuilder.QBFSort(name, AppLocal.getIntString(description), defaultAscDesc.equalsIgnoreCase("asc"), true);
            sorts.add(sort);
        }
    }    

    public void addSort(QBFBuilder.QBFSort sort) {
        sorts.add(sort);
    }
    
    /**
     * Builds a new ReportFieldsArray on each call from an array copy of the names, so fields added
     * later do not reach an instance already returned.
     */
    public ReportFields getReportFields() {
        return new ReportFieldsArray(fieldNames.toArray(new String[fieldNames.size()]));
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this report's field
     * types.
     */
    public List<Datas> getFielddatas() {
        return fieldDatas;
    }

    public List<String> getParamnames() {
        return paramNames;
    }
   
    public List<String> getSortFieldDescriptions() {
        // Copies the map keys and sorts them, giving an alphabetical order that does not depend on
        // HashMap iteration.
        List<String> desc = new ArrayList<String>(sortFieldNames.keySet());
        Collections.sort(desc);
        return desc;
    }
  
    public List<QBFBuilder.QBFSort> getSorts() {
        return sorts;
    }
    
    public String getSubReportVariable() {
        return subReportVariable;
    }
    
    public void setSubReportVariable(String subReportVariable) {
        this.subReportVariable = subReportVariable;
    }

    public String getSubReportDataSourceVariable() {
        return subReportDataSourceVariable;
    }

    public void setSubReportDataSourceVariable(String subReportDataSourceVariable) {
        this.subReportDataSourceVariable = subReportDataSourceVariable;
    }
    
    public SerializerWrite getQbfSerializer() {
        return qbfSerializer;
    }
    
    public void addQbfSerializer(SerializerWrite serializerWrite) {
        qbfSerializer.add(serializerWrite);
    }
    
    public void addQbfDatas(Datas datas1) {
        addQbfDatas(new Datas[] {datas1});
    }

    public void addQbfDatas(Datas datas1, Datas datas2) {
        addQbfDatas(new Datas[] {datas1, datas2});
    }    
    
    public void addQbfDatas(Datas datas1, Datas datas2, Datas datas3) {
        addQbfDatas(new Datas[] {datas1, datas2, datas3});
    }
    
    public void addQbfDatas(Datas datas1, Datas datas2, Datas datas3, Datas datas4) {
        addQbfDatas(new Datas[] {datas1, datas2, datas3, datas4});
    }
    
    public void addQbfDatas(Datas datas1, Datas datas2, Datas datas3, Datas datas4, Datas datas5) {
        addQbfDatas(new Datas[] {datas1, datas2, datas3, datas4, datas5});     
    }
    
    /**
     * Each given type is preceded by Datas.OBJECT, so n types become 2n entries: for example, (a,
     * b) becomes OBJECT, a, OBJECT, b. The result is appended as one serializer part.
     */
    public void addQbfDatas(Datas... datas) {
        Datas[] fullDatas = new Datas[datas.length * 2];
        for (int n = 0; n < datas.length; n++) {
            fullDatas[n * 2] = Datas.OBJECT;
            fullDatas[n * 2 + 1] = datas[n];
        }        
        addQbfSerializer(new SerializerWriteBasic(fullDatas));
    }

    /**
     * Expects the localized description as returned by getSortFieldDescriptions; an unknown
     * description yields null.
     */
    public String getSortFieldName(String description) {
        return sortFieldNames.get(description);
    }
}

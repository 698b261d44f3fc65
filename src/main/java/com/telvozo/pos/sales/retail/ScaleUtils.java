/*
 * Reads weighed-item barcodes using the scale label formats from DataLogicScales. Each format
 * gives a numeric flag prefix, the number of code digits (the PLU) and the number of value digits.
 * Match finds the formats whose flag starts the barcode, cuts out each PLU and looks it up as a
 * product code without leading zeros. It stores the first SCALE product found in static fields
 * that getProductMatchFromScale, getFlag and extractValue read. getFlag and the value getters call
 * Match again themselves, so each call recomputes that shared state.
 */
package com.telvozo.pos.sales.retail;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.scale.DataLogicScales;
import ar.com.quabedex.scale.ScalesLabelFormatInfo;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for scale codes
 */
public class ScaleUtils{
    
    /**
     * Product found by the most recent Match call, or null.
     */
    private static ProductInfoExt matchedProduct = null;
    
    /**
     * Flag through which the last Match call found its product, or "" when none matched.
     */
    private static String matchedFlag = "";
    
    /**
     * Returns false at once when the whole barcode already exists as a product code or additional
     * code, so ordinary barcodes are never read as scale labels.
     */
    protected static boolean Match(String source){
        
        clearMatch();
        // Flags are tried in label-format order. The first flag that yields a valid product wins.
        List<String> flagsList = findFlags(source);
        
        if (!flagsList.isEmpty()) {
            
            for (String flag : flagsList) {
               
                String plu = extractPlu(source, flag);
                
                // An empty PLU skips this flag.
                if(!Strings.isNullOrEmpty(plu)){
                    
                    try {
                        
                        if (!XPos.getDataLogicSales()
                                .existsProductByCodeOrAdditionalCode(source)) {

                            if (DataUtils.isNumeric(plu)) {
                                
                                // Leading zeros are removed before the lookup. Example: PLU 00123
                                // is searched as 123.
                                String pluWithoutZeros = String.valueOf(Integer.parseInt(plu));
                                String productId = XPos.getDataLogicSales()
                                        .getProductIDByCodeOrAdditionalCode(pluWithoutZeros);

                                if (!Strings.isNullOrEmpty(productId)) {
                                    ProductInfoExt productInfo
                                            = XPos.getDataLogicSales().getProductInfo(productId);
                                    // A match also needs a SCALE product, exactly 13 characters
                                    // and a barcode that passes the DataUtils check.
                                    if (productInfo != null 
                                            && productInfo.getType().equalsIgnoreCase("SCALE")
                                            && source.length() == 13
                                            && DataUtils.CodigoDeBarras().isValid(source)) {
                                        matchedProduct = productInfo;
                                        matchedFlag = flag;
                                        break;
                                    }
                                }
                                
                            }
                            
                        } else {
                            return false;
                        }
                        
                    } catch (BasicException ex) {
                        // lookup failed, go on with the next flag
                    }
                    
                }
                
            }
        }
        
        // True only if some flag produced a product. That product and its flag stay stored until
        // the next Match call.
        return (matchedProduct != null);
    }
    
    protected static ProductInfoExt getProductMatchFromScale(){
        return matchedProduct;
    }
    
    private static void clearMatch(){
        matchedProduct = null;
        matchedFlag = "";
    }
    
    /**
     * Collects every flag that is a prefix of the barcode. The barcode must be strictly longer
     * than the flag.
     */
    private static List<String> findFlags(String source){
        
        List<String> flagsList = new ArrayList<>();
        
        for(String flag : getFlags()){
            if(!source.isEmpty() && source.length() > flag.length()){
                if (source.startsWith(flag)) {
                    flagsList.add(flag);
                }
            }
        }
        
        return flagsList;
    }
    
    /**
     * Returns the flag the product matched through, else the first matching flag, or "" when none
     * matches.
     */
    protected static String getFlag(String source){
        
        // Calling Match here replaces any previously stored match as a side effect.
        if (Match(source)) return matchedFlag;
        String result = "";

        for(String flag : getFlags())
            if(!source.isEmpty() && source.length() > flag.length())
                if(source.startsWith(flag)){
                    result = flag;
                    break;
                }
        
        return result;
    }
    
    /**
     * Each label format's numeric flag as decimal text, in list order.
     */
    private static String[] getFlags(){
        
        List<String> result = new ArrayList<>();
        
        for (ScalesLabelFormatInfo scalesLabelFormatInfo :
                DataLogicScales.getLabelFormatsList()) {
            result.add(Integer.toString(scalesLabelFormatInfo.getFlag()));
        }
        
        String[] aux = new String[result.size()];
        int i = 0;
        
        for(String f : result)
            aux[i++] = f;
        
        return aux;
    }
    
    /**
     * Flags of only those formats marked without tax.
     */
    private static List<String> getFlagsWithoutTax(){
        
        List<String> result = new ArrayList<>();
        
        for (ScalesLabelFormatInfo scalesLabelFormatInfo :
                DataLogicScales.getLabelFormatsList()) {
            if (scalesLabelFormatInfo.isWithoutTax()) {
                result.add(Integer.toString(scalesLabelFormatInfo.getFlag()));
            }
        }
        
        return result;
    }
    
    protected static boolean isFlagWithoutTax(String source){
        // Only the first two characters are compared, so only a flag whose decimal text has two
        // digits can match.
        return getFlagsWithoutTax().contains(source.substring(0, 2));
    }
    
    /**
     * Takes offset characters from beginIndex, or everything to the end when the text is shorter.
     * Example: from 2 with offset 5 in a 6-character text gives 4 characters.
     */
    private static String cutSegment(String source, int beginIndex, int offset){
        
        String result;
        int len = beginIndex + offset;
        
        if(source.length() >= len){
            result = source.substring(beginIndex, len);
        }else{
            result = source.substring(beginIndex);
        }
        
        return result;
    }
    
    /**
     * Uses the digit count for the code from the format whose flag equals this one. If no format
     * matches, the result is empty.
     */
    private static String extractPlu(String source, String flag) {
        
        String result = "";
        
        for (ScalesLabelFormatInfo scalesLabelFormatInfo :
                DataLogicScales.getLabelFormatsList()) {
            if (scalesLabelFormatInfo.getFlag() == Integer.parseInt(flag)) {
                ScalesLabelFormatInfo labelFormat = scalesLabelFormatInfo;
                result = cutSegment(source, flag.length(), labelFormat.getDigitsCode());
                break;
            }
        }
        
        return result;
        
    }
    
    /**
     * Runs Match again. Without a match the result is empty; otherwise the value segment follows
     * the flag and the PLU.
     */
    private static String extractValue(String source){
       
        String result = "";
        
        if(Match(source)){
            
            String flag = matchedFlag;
            
            for (ScalesLabelFormatInfo scalesLabelFormatInfo :
                    DataLogicScales.getLabelFormatsList()) {
                if (scalesLabelFormatInfo.getFlag() == Integer.parseInt(flag)) {
                    ScalesLabelFormatInfo labelFormat = scalesLabelFormatInfo;
                    // Example: flag 20, 5 code digits and 5 value digits in a 13-character code
                    // give characters 7 to 11, leaving the final check digit.
                    result = cutSegment(source, flag.length() + extractPlu(source, flag).length(), labelFormat.getDigitsValue());
                    break;
                }
            }
            
        }
        
        return result;
    }
    
    /**
     * getPrice, getUnits and getWeight return the same raw digit segment; the caller decides how
     * to read it.
     */
    protected static String getPrice(String source){
        return extractValue(source);
    } 
    
    protected static String getUnits(String source){
        return extractValue(source);
    } 
    
    protected static String getWeight(String source){
        return extractValue(source);
    } 
    
}

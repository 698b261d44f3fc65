/*
 * Collects keypad input for a sales screen into two string buffers, a code and a quantity, and
 * turns them into a product code, price, units and weight. Keys arrive through parseInput, which
 * dispatches to UserAction handlers registered by key, with a fallback handler that appends
 * alphanumeric characters to the code buffer. getPlu runs a beanshell script over the code, which
 * also fills codeParts, and then resolves scale barcodes through ScaleUtils. getPrice, getUnits
 * and getWeight read the same buffer against the configured scale label formats. clearBuffers
 * resets the typed state between items while lastPlu survives, so an empty entry can repeat the
 * previous product.
 */
package com.telvozo.pos.sales.retail;

import ar.com.quabedex.context.XParams;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.scale.DataLogicScales;
import ar.com.quabedex.scale.ScalesLabelFormatInfo;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.telvozo.data.gui.JImageViewer;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.scale.ScaleException;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserIO  {
    private final AppView app;
    /**
     * Handlers keyed by the character that triggers them; a handler registered with a null key
     * becomes defaultAction instead of entering the map.
     */
    private Map<Character, UserAction> actions;
    private UserAction defaultAction;
    /**
     * buffer holds the code being typed or set; bufferQty holds the quantity, filled when '*'
     * moves buffer into it or by setUnits and setPluCode.
     */
    private String buffer = "";
    private String bufferQty = "";
    private String lastPlu = "";
    /**
     * Rewritten by every isScaleCode call and cleared by clearBuffers.
     */
    private boolean scaleCodeFlag = false;
    private boolean multiplyFlag = false;
    /**
     * Replaced by a new list on each getPlu call, so parts from a previous code are not carried
     * over.
     */
    private LinkedList<String> codeParts = new LinkedList<>();

    @Inject
    public UserIO(AppView app) {
        this.app = app;
        // The action map must exist before parseInput is called, so registration happens in the
        // constructor.
        registerActions();
    }

    /**
     * Builds "1" followed by quantity zeros and parses it: 3 gives "1000", so 1000; 0 or a
     * negative count gives 1.
     */
    private int parseScaleFactor(int quantity) {
        StringBuilder digit = new StringBuilder("1");
        for (int i = 0; i < quantity; i++) {
            digit.append("0");
        }
        return parseScaleNumber(digit.toString());
    }



    /**
     * A non-numeric value shows a configuration warning and yields 0 rather than throwing.
     */
    private int parseScaleNumber(String value) {
        if (DataUtils.isNumeric(value)) {
            return new Integer(value);
        } else {
            XPos.messageWarning("Error de configuraci\u00f3n en etiqueta de balanza");
            return 0;
        }
    }

    public boolean isFlagwihtoutTax() {
        return ScaleUtils.isFlagWithoutTax(buffer);
    }

    public boolean bufferIsEmpty() {
        return buffer.isEmpty();
    }

    public boolean bufferQtyIsEmpty() {
        return bufferQty.isEmpty();
    }

    /**
     * lastPlu and codeParts are left as they are.
     */
    public void clearBuffers() {
        buffer = "";
        bufferQty = "";
        multiplyFlag = false;
        scaleCodeFlag = false;
    }

    public String getBuffer() {
        return buffer;
    }

    public boolean multiplyPressed() {
        return multiplyFlag;
    }

    /**
     * With bufferQty "3" and buffer "779" the result is "3 x 779"; with no quantity it is just the
     * code.
     */
    public String getQtyPlusCode() {
        String result = "";
        if (!bufferQty.isEmpty())
            result = bufferQty + " x " + buffer;
        else
            result = buffer;
        return result;
    }

    public String getBufferQty() {
        return bufferQty;
    }

    public String getLastPlu() {
        return lastPlu;
    }

    /**
     * True only when machine.ticketsbag equals "retail" exactly, case included; a missing property
     * gives false.
     */
    public boolean inRetailMode() {
        boolean result = false;
        if (app.getProperties().getProperty("machine.ticketsbag") != null) {
            result = app.getProperties().getProperty("machine.ticketsbag").equals("retail");
        }
        return result;
    }

    /**
     * Only the exact text "true" counts; "TRUE", "yes" or a missing property all give false.
     */
    public boolean isTrue(String appProperty) {
        boolean result = false;
        if (app.getProperties().getProperty(appProperty) != null) {
            result = app.getProperties().getProperty(appProperty).equals("true");
        }
        return result;
    }

    public String getPropertyValue(String appProperty) {
        String result = null;
        if (app.getProperties().getProperty(appProperty) != null) {
            result = app.getProperties().getProperty(appProperty);
        }
        return result;
    }

    /**
     * Falls back to CODE when product.searchSequence is missing, empty, not numeric or matches no
     * constant's toInteger value.
     */
    public ProductsSearchSequence searchSequence() {
        ProductsSearchSequence result = ProductsSearchSequence.CODE;
        String searchSequence = app.getProperties().getProperty("product.searchSequence");
        if (Strings.isNullOrEmpty(searchSequence))
            return result;
        else {
            if (!DataUtils.isNumeric(searchSequence)) {
                //retorno default sequence
                return result;
            }
        }
        int key = Integer.parseInt(searchSequence);
        for (ProductsSearchSequence p : ProductsSearchSequence.values()){
            if (p.toInteger()==key) {
                return p;
            }
        }
        return result;
    }

    public boolean scalePresent() {
        return app.getDeviceScale().existsScale();
    }

    public Double scaleReadWeight() throws ScaleException {
        return app.getDeviceScale().readWeight();
    }

    /**
     * Only products that are not com, scale or bottle are remembered; for the others lastPlu is
     * cleared, so an empty entry will not repeat them.
     */
    public void setLastPlu(ProductInfoExt source) {
        if (!source.isCom() && !source.isScale() && !source.isBottle()) 
            lastPlu = source.getCode();
        else 
            lastPlu = "";
    }

    public void setLastPlu(String lastPlu) {
        this.lastPlu = lastPlu;
    }

    /**
     * Writes the product identifier chosen by sequence into buffer; lastPlu itself is not changed
     * here.
     */
    public void setLastPlu(ProductInfoExt source, ProductsSearchSequence sequence) {
        switch (sequence) {
            case CODE:
                buffer = source.getCode();
                break;
            case REFERENCE:
                buffer = source.getReference();
                break;
            case ID:
                buffer = source.getID();
                break;
            default:
                buffer = source.getCode();
                break;
        }
    }

    public String getPlu() {
        String result = "";
        codeParts = new LinkedList<>();
        // The script's result replaces buffer, and the script receives the code and the fresh
        // codeParts list to fill.
        buffer = String.valueOf(XPos.evalScript("beanshell", "Script.CodeParser", buffer,
                new XParams()
                        .put("code", buffer)
                        .put("parts", codeParts)));
        // An empty buffer falls back to lastPlu; resolveScaleCode then tests the empty buffer,
        // finds no scale code and returns lastPlu unchanged.
        if (!buffer.isEmpty()) {
            result = resolveScaleCode(buffer);
        } else if (!lastPlu.isEmpty()) {
            result = resolveScaleCode(lastPlu);
        }
        return result;
    }

    /**
     * isScaleCode tests buffer, not source, so a scale match is decided by the current buffer even
     * when source is lastPlu.
     */
    private String resolveScaleCode(String source) {
        String result;
        if (isScaleCode()) {
            result = ScaleUtils.getProductMatchFromScale().getCode();
        } else {
            result = source;
        }
        return result;
    }

    public LinkedList<String> getCodeParts() {
        return codeParts;
    }

    public boolean isScaleCode() {
        scaleCodeFlag = false;
        if (!buffer.isEmpty()) {
            scaleCodeFlag = ScaleUtils.Match(buffer);
        }
        return scaleCodeFlag;
    }

    public double getPrice() {
        return priceFromSource(buffer);
    }

    /**
     * The flag in the code selects a label format; the price digits are divided by 10 to its
     * decimal count, e.g. "01250" with 2 decimals gives 12.5.
     */
    private double priceFromSource(String source) {
        String flag = ScaleUtils.getFlag(source);
        for (ScalesLabelFormatInfo scalesLabelFormatInfo : DataLogicScales.getLabelFormatsList()) {
            if (DataUtils.isNumeric(flag)) {
                if (scalesLabelFormatInfo.getFlag() == Integer.parseInt(flag)) {
                    ScalesLabelFormatInfo labelFormat = scalesLabelFormatInfo;
                    return Double.parseDouble(ScaleUtils.getPrice(source)) / Math.pow(10, labelFormat.getDigitsDecimals());
                }
            }
        }
        // A non-numeric flag or one with no matching label format yields units instead of a price.
        return unitsFromSource(source);
    }

    public double getUnits() {
       return unitsFromSource(buffer);
    }

    /**
     * For a scale code the units come from the code itself; otherwise the typed quantity is used,
     * e.g. "3" gives 3.0, and with none the result is 1.
     */
    private double unitsFromSource(String source) {
        double result;
        if (ScaleUtils.Match(source)) {
            result = Double.parseDouble(ScaleUtils.getUnits(source));
        } else {
            if (!bufferQty.isEmpty())
                result = Double.parseDouble(bufferQty);
            else
                result = 1;
        }
        return result;
    }

    /**
     * Stored as text, e.g. 2 becomes "2.0", so later reads parse it back with Double.parseDouble.
     */
    protected void setUnits(double value) {
        bufferQty = Double.valueOf(value).toString();
    }

    public double getWeight() {
        return weightFromSource(buffer);
    }

    /**
     * The weight is parsed before any format is checked, so a non-numeric weight field throws
     * NumberFormatException; a matching format divides by 1000, e.g. "01500" gives 1.5, and
     * otherwise the raw value is returned.
     */
    private double weightFromSource(String source) {
        String flag = ScaleUtils.getFlag(source);
        double weight = Double.parseDouble(ScaleUtils.getWeight(source));
        for (ScalesLabelFormatInfo scalesLabelFormatInfo : DataLogicScales.getLabelFormatsList()) {
            if (DataUtils.isNumeric(flag)) {
                if (scalesLabelFormatInfo.getFlag() == Integer.parseInt(flag)) {
                    return weight / 1000;
                }
            }
        }
        return weight;
    }

    public void hideControls(Object... objects) {
        for (Object ctl : objects) {
            setControlVisible(ctl, false);
        }
    }

    /**
     * A null key makes this the fallback handler, replacing any earlier one.
     */
    public void registerAction(UserAction action, Character key) {
        if (key != null)
            actions.put(key, action);
        else
            defaultAction = action;
    }

    public void registerActions(UserAction action, char[] keys) {
        // Each char is boxed here and is never null, so every key goes into the map.
        for (Character key : keys) {
            if (key != null)
                actions.put(key, action);
            else
                defaultAction = action;
        }
    }


    public void registerActions() {
        actions = new HashMap<>();

        // Adds one decimal point, only while the code has none and no quantity was set: "12"
        // becomes "12." and an empty buffer becomes "0.".
        registerAction((Character key) -> {
            if (buffer.indexOf(key) == -1) {
                if (bufferQty.isEmpty()) {
                    buffer = buffer + ((!buffer.isEmpty()) ? "." : "0.");
                    return true;
                }
            }
            return false;
        }, '.');

        // Moves the typed code into the quantity, e.g. buffer "3" becomes bufferQty "3" with
        // buffer empty; it works only once per item and only when something was typed.
        registerAction((Character key) -> {
            if (bufferQty.isEmpty())
                if (!buffer.isEmpty()) {
                    bufferQty = buffer;
                    buffer = "";
                    multiplyFlag = true;
                    return true;
                }
            return false;
        }, '*');

        // Fallback: appends any key except a newline to the code buffer.
        registerAction((Character key) -> {
            if (!DataUtils.isInList(key, '\n')) {
                buffer = buffer + Character.toString(key);
                return true;
            }
            return false;
        }, null);
    }

    /**
     * A key with its own handler always goes to that handler; other keys reach defaultAction only
     * when they are a single letter or digit, as \p{Alnum} matches, and anything else returns
     * false.
     */
    public boolean parseInput(Character key) {
        boolean result = false;
        // is in action?
        UserAction action = actions.get(key);
        if (action == null) {
            // not an action
            if (key.toString().matches("\\p{Alnum}")) {
                result = defaultAction.execute(key);
            }
        } else {
            result = action.execute(key);
        }
        return result;
    }

    public void showControls(Object... objects) {
        for (Object ctl : objects) {
            setControlVisible(ctl, true);
        }
    }

    /**
     * A missing quantity defaults to "1"; a String is used as the code, a product contributes the
     * field chosen by searchSequence, and any other value leaves buffer unchanged.
     */
    public void setPluCode(Object value) {
        if (getBufferQty().isEmpty()) {
            bufferQty = "1";
        }

        if (value instanceof String) {
            buffer = (String) value;
        } else if (value instanceof ProductInfoExt) {
            ProductInfoExt source = (ProductInfoExt) value;
            switch (searchSequence()) {
                case CODE:
                    buffer = source.getCode();
                    break;
                case REFERENCE:
                    buffer = source.getReference();
                    break;
                case ID:
                    buffer = source.getID();
                    break;
                default:
                    buffer = source.getCode();
                    break;
            }

        }

    }

    /**
     * Only buttons, labels, image viewers and panels are handled; other objects and null are
     * ignored.
     */
    private void setControlVisible(Object ctl, boolean state) {
        if (ctl instanceof JButton) {
            ((JButton) ctl).setVisible(state);
        } else if (ctl instanceof JLabel) {
            ((JLabel) ctl).setVisible(state);
        } else if (ctl instanceof JImageViewer) {
            ((JImageViewer) ctl).setVisible(state);
        } else if (ctl instanceof JPanel) {
            ((JPanel) ctl).setVisible(state);
        }
    }

}

/*
 * Runs a full-screen price-lookup window: each scanned product code is looked up in the sales data
 * and shown as an HTML page, and after a delay the window returns to an advertisement panel.
 * start() must run first. It enforces the license, builds the layout (which sets screenSize and
 * the panels that later steps use), reads display settings from an XML resource, registers
 * showProductByCode as the scan callback and picks the price list. Each scan cancels the pending
 * hide timer, builds the page through renderProduct, formatPrice, fontSizeForRow and styleForRow,
 * and schedules a new hide. Most AppView methods throw or return a fixed value, because the window
 * only needs the session and the properties.
 */
package ar.com.quabedex.form;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.CustomHTMLEditorKit;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.media.MediaPlayer;
import ar.com.quabedex.pos.inventory.prices.DataLogicPrices;
import ar.com.quabedex.pos.inventory.prices.ProductsSalesByQtyInfo;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.xml.SimpleParser;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppUserView;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.scale.DeviceScale;
import com.telvozo.pos.scanpal2.DeviceScanner;
import com.telvozo.pos.scanpal2.DeviceScannerFactory;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Implements AppView so it can be passed where an application view is expected. Apart from
 * getSession, getProperties, getFrame and the cursor methods, the AppView methods either throw
 * UnsupportedOperationException or return a fixed null, false or 0.
 */
public class JFrmPriceConsultant extends JFrame implements AppView {   
    private final Session session;
    private final Provider<DataLogicSales> dlsProvider;
    private DeviceScanner scannerDevice; 
    private final ProductScanner productScanner;
    private final MediaPlayer mediaPlayer;
    private final LicenseManager licenseManager;
    private final AppProperties props;
    /**
     * Holds the pending hide-panel timer. showProductByCode replaces it on every scan, so only the
     * latest scan's hide task is ever scheduled.
     */
    private Timer timer;
    /**
     * Price list id passed to every product lookup. loadPriceList sets it and never leaves it
     * empty.
     */
    private String priceList;
    private DataLogicSales dlSales;
    private DataLogicPrices dlPrices;
    private Dimension screenSize;
    private CustomHTMLEditorKit editorKit;

    private final String CONFIG_RESOURCE = "Config.ProductsConsult";
    
    /**
     * Delay in milliseconds before the product panel is hidden again; the config attribute
     * mili_sec_timer can override it.
     */
    private Integer miliSecTimer = 5000;
    /**
     * A value of 0 means "derive from the screen size". loadConfig replaces 0 with a computed size
     * after parsing the config.
     */
    private Integer descriptionFontSize = 0;
    private Integer priceFontSize = 0;
    private String productNotFoundMessage = null;
    private boolean hideProductCode = false;
    private boolean upperCaseProductName = false;
    private String fontName = "Helvetica Neue Medium, Tahoma";
    private boolean showProductImage = false;
    private boolean fillImageWhiteBackground = true;
    private boolean showStarPOSLogo = true;

    private Color backgroundColor = UIManager.getColor("Panel.background");    
    private Color fontColor = new Color(255,255,255);   
    /**
     * Built from the initial white fontColor. loadConfig rebuilds it after font_color may have
     * changed it.
     */
    private String htmlFontColor = "rgb(" + fontColor.getRed() + "," + fontColor.getGreen() + "," + fontColor.getBlue() + ")";
    private String htmlProductNameBackgroundColor = "rgb(85,102,118)";
    /**
     * These price and border colours copy the white default once, at construction, and do not
     * follow a later font_color. They change only through their own config attributes.
     */
    private String htmlPriceFontColor = htmlFontColor;
    private String htmlPriceQuantityLevel1FontColor = htmlFontColor;
    private String htmlPriceQuantityLevel2FontColor = htmlFontColor;
    private String htmlPriceQtyBorderColor = htmlFontColor;
    
    private JPanel mainPanel;
    private JPanel advertisementPanel;
    private JEditorPane productInfoEditorPane;
    private JPanel productInfoPanel;
    /**
     * Quantity-tier prices for the product being rendered, in query order, with at most two
     * entries. It is a field because fontSizeForRow reads its size, so renderProduct must fill it
     * before building any price cell.
     */
    private Map<ProductsSalesByQtyInfo, ProductInfoExt> finalMap;
    
    @Inject
    public JFrmPriceConsultant(ProductScanner productScanner, MediaPlayer mediaPlayer, Provider<DataLogicSales> dlsProvider, 
                                Session session,
                                LicenseManager licenseManager, AppProperties props) {       
        this.productScanner = productScanner;
        this.mediaPlayer = mediaPlayer;
        this.dlsProvider = dlsProvider;
        this.session = session;
        this.licenseManager = licenseManager;
        this.props = props;  
    }
    
    /**
     * The steps run in a fixed order. initLayout must come before loadConfig, because loadConfig
     * reads screenSize and adds to productInfoPanel. The window is made visible before the media
     * player is added, and the method ends on the advertisement view. It always returns true.
     */
    boolean start() {
        licenseManager.enforceLicense();
        
        initLayout();
        addWindowListener(new MyFrameListener());
        // The scanner device is created from the properties here, but scans actually arrive
        // through productScanner's callback registered below.
        scannerDevice = DeviceScannerFactory.createInstance(props);
        loadConfig();
        productScanner.startScanning(this::showProductByCode);
        
        dlSales = InjectorHolder.getInstance(DataLogicSales.class);
        dlPrices = InjectorHolder.getInstance(DataLogicPrices.class);
        loadPriceList();
        
        setVisible(true);

        if (mediaPlayer != null && mediaPlayer.isActive()) {
            advertisementPanel.add(mediaPlayer);
            advertisementPanel.repaint();            
            mediaPlayer.setDimension(screenSize);
            mediaPlayer.start();
        }
        showInfoPanel(false);
        return true;
    }
    
    /**
     * Picks the price list in three steps. First, a per-host resource named host + ".price.list"
     * is read. If that is empty, the id of the first active price list is used. If that also
     * yields nothing, or the query fails, the fixed id "1" is used.
     */
    private void loadPriceList() {
        priceList = InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsText(props.getHost() + ".price.list" );

        if (Strings.isNullOrEmpty(priceList)) {
            try {
                List<?> activeLists = dlSales.getActivePriceList().list();
                if (!activeLists.isEmpty()) {
                    // The active-list rows are cast to TaxCategoryInfo only to read their id.
                    priceList = ((TaxCategoryInfo) activeLists.get(0)).getID();
                }
            } catch (BasicException ex) {
            }
        }
        if (Strings.isNullOrEmpty(priceList)) {
            priceList = "1";
        }
    }
    
    public void loadConfig() {            
        loadConfig(CONFIG_RESOURCE);   
    }
    
    /**
     * Reads the "config" element of the named XML resource. Each attribute that is present
     * overrides its field default, and absent attributes leave the defaults in place. Any failure
     * is wrapped in BeanFactoryException: a missing resource, a non-numeric font size or timer
     * value, or a null screenSize because initLayout has not run.
     */
    public void loadConfig(String configFile) {            
        
        
        try {                                        
            new SimpleParser().addHandler("config", (attributes_) -> {
                    if (attributes_.containsKey("mili_sec_timer")) {         
                        miliSecTimer = Integer.parseInt(attributes_.get("mili_sec_timer"));  
                    }   
                    if (attributes_.containsKey("description_font_size")) {         
                        descriptionFontSize = Integer.parseInt(attributes_.get("description_font_size"));  
                    }  
                    if (attributes_.containsKey("price_font_size")) {         
                        priceFontSize = Integer.parseInt(attributes_.get("price_font_size"));  
                    }    
                    if (attributes_.containsKey("price_font_color")) {         
                        // The value goes verbatim inside rgb(...), so it is expected as "r,g,b",
                        // for example "255,0,0". It is not validated, unlike background_color and
                        // font_color below.
                        htmlPriceFontColor = "rgb(" + attributes_.get("price_font_color") + ")";  
                    } 
                    if (attributes_.containsKey("price_qty_lvl1_font_color")) {         
                        htmlPriceQuantityLevel1FontColor = "rgb(" + attributes_.get("price_qty_lvl1_font_color") + ")";  
                    } 
                    if (attributes_.containsKey("price_qty_lvl2_font_color")) {         
                        htmlPriceQuantityLevel2FontColor = "rgb(" + attributes_.get("price_qty_lvl2_font_color") + ")";  
                    } 
                    if (attributes_.containsKey("price_qty_border_color")) {         
                        htmlPriceQtyBorderColor = "rgb(" + attributes_.get("price_qty_border_color") + ")";  
                    }
                    if (attributes_.containsKey("product_not_found_message")) {
                        productNotFoundMessage = String.valueOf(attributes_.get("product_not_found_message"));
                    } 
                    if (attributes_.containsKey("background_color")) {
                        // A malformed value makes parseColor return null, and the current colour
                        // is kept.
                        Color color = parseColor(String.valueOf(attributes_.get("background_color")));
                        if(color != null) {
                            backgroundColor = color;
                        }
                    }                
                    if (attributes_.containsKey("product_name_bg_color")) {
                        htmlProductNameBackgroundColor = "rgb(" + attributes_.get("product_name_bg_color") + ")";  
                    }   
                    if (attributes_.containsKey("font_color")) {
                        Color color = parseColor(String.valueOf(attributes_.get("font_color")));
                        if(color != null) {
                            fontColor = color;
                        }
                    }          
                    if (attributes_.containsKey("hide_product_code")) {
                        hideProductCode = Boolean.parseBoolean(String.valueOf(attributes_.get("hide_product_code")));
                    }      
                    if (attributes_.containsKey("upper_case_product_name")) {
                        upperCaseProductName = Boolean.parseBoolean(String.valueOf(attributes_.get("upper_case_product_name")));
                    }      
                    if (attributes_.containsKey("font_name")) {
                        fontName = String.valueOf(attributes_.get("font_name"));
                    }  
                    if (attributes_.containsKey("show_product_image")) {
                        showProductImage = Boolean.parseBoolean(String.valueOf(attributes_.get("show_product_image")));
                    } 
                    if (attributes_.containsKey("fill_image_white_background")) {
                        fillImageWhiteBackground = Boolean.parseBoolean(String.valueOf(attributes_.get("fill_image_white_background")));
                    }    
                    if (attributes_.containsKey("show_starpos_logo")) {
                        showStarPOSLogo = Boolean.parseBoolean(String.valueOf(attributes_.get("show_starpos_logo")));
                    }     
                 }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML(configFile));   
            
            // Derives the size from half the sum of the screen sides, taking 4% of that half.
            // Example for a 1920x1080 screen: (1920+1080)*4 = 12000, /100 = 120, /2 = 60 px.
            if(descriptionFontSize == 0) {
                descriptionFontSize = (screenSize.width + screenSize.height) * 4 / 100 / 2;
            }
            if(priceFontSize == 0) {
                // Same formula at 6%. For 1920x1080: 3000*6/100/2 = 90 px.
                priceFontSize = (screenSize.width + screenSize.height) * 6 / 100 / 2;
            }
            if(showStarPOSLogo) { 
                JLabel logo = new JLabel();
                // The 70 px logo height is the same amount renderProduct subtracts from the table
                // height when showStarPOSLogo is set.
                logo.setPreferredSize(new Dimension(screenSize.width, 70));
                logo.setIcon(ResourceHelper.getIcon("starpos_center.png"));
                logo.setHorizontalAlignment(JLabel.CENTER);
                logo.setVerticalAlignment(JLabel.CENTER);
                productInfoPanel.add(logo, BorderLayout.SOUTH);
            }
            mainPanel.setBackground(backgroundColor);
            productInfoEditorPane.setBackground(backgroundColor);
            // Recomputed because font_color may have replaced fontColor during parsing.
            htmlFontColor = "rgb(" + fontColor.getRed() + "," + fontColor.getGreen() + "," + fontColor.getBlue() + ")";

        } catch (Exception e) {           
            throw new BeanFactoryException(e);
        }
    }  
    
    /**
     * Parses "r,g,b" into a Color; for example, "0,128,255" gives that colour and any parts after
     * the third are ignored. It returns null when there are fewer than three parts, a part is not
     * an integer, or a component is outside 0–255 (the Color constructor throws in that case).
     */
    private Color parseColor(String input) {
        
        try {
            String[] rgbStrings = input.split(",");
            int red = Integer.parseInt(rgbStrings[0]);
            int green = Integer.parseInt(rgbStrings[1]);
            int blue = Integer.parseInt(rgbStrings[2]);
            return new Color(red, green, blue);
            
        } catch (Exception e) {
            return null;
        }
    }    
    
    /**
     * Scan callback. It cancels any pending hide so that an earlier scan cannot hide this product
     * early. It then shows either the product page or a not-found message, and schedules the hide
     * after miliSecTimer ms. If the lookup throws, the error is only logged, the panel is not
     * shown, and the new timer stays unscheduled.
     */
    private void showProductByCode(String productCode) {              
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();

            ProductInfoExt prod = dlSales.getProductInfoByCode(productCode, priceList);
            
            if (prod != null) {                   
                renderProduct(prod);              
            } else {
                // Uses the configured product_not_found_message when one is set, and otherwise the
                // localized default text.
                productInfoEditorPane.setText("<html><center><br/><br/><br/><br/><br/><font style='color: " + htmlFontColor + "; font-size: " + descriptionFontSize + "px;'>" + (productNotFoundMessage != null? productNotFoundMessage : AppLocal.getIntString("message.product.not.found")) + "</font></center></html>");                  
            }
            
            showInfoPanel(true);             
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showInfoPanel(false);
                }
            }, miliSecTimer);
        } catch (BasicException ex) {
            Logger.getLogger(JFrmPriceConsultant.class.getName()).log(Level.SEVERE, null, ex);          
        }   
    }
     
    /**
     * Builds the product page as an HTML table sized to the screen. The optional image cell comes
     * first, then the optional code row, the name row, and finally either a single price row or a
     * base-price row followed by up to two quantity-tier rows.
     */
    private void renderProduct(ProductInfoExt product) {
        List<ProductsSalesByQtyInfo> rows = null;
        try {
            // Fetches the quantity tiers for this product. If the query fails, rows stays null and
            // only the single price is shown.
            rows = dlPrices.getProductsSalesOrderBy(product.getID()).list();
        } catch (BasicException ex) {
            Logger.getLogger(JFrmPriceConsultant.class.getName()).log(Level.SEVERE, null, ex);         
        }

        finalMap = new LinkedHashMap<>();
        if (rows != null) {
            for (ProductsSalesByQtyInfo row : rows) {
                // A tier is kept only if it has a quantity and the product, re-read under that
                // tier's price list, has a positive price. The size check stops new entries once
                // two are kept, although the loop still runs over the remaining rows.
                if (row.getQuantity() != null && finalMap.size() < 2) {
                    try {
                        ProductInfoExt productSalesQty = 
                                dlSales.getProductInfoByCode(
                                        product.getCode(), row.getPriceListId());

                        if (productSalesQty != null && productSalesQty.getPriceSell() > 0) {
                            finalMap.put(row, productSalesQty);
                        }
                    } catch (BasicException ex) {
                        XPos.addLoggerDebug(ex.getMessage());
                    }
                }
            }
        }
        
        int padding = 10;

        String tablePadding = "padding-right: " + padding + "px;" +
                              " padding-left: " + padding + "px;" +
                              " padding-top: " + padding + "px;" +
                              " padding-bottom: " + padding + "px;";
        
        String productName = upperCaseProductName ? product.getName().toUpperCase() : product.getName();
        String fontNameStyle = "font-family: " + fontName + ";";
        String fontStyle = "color: " + htmlFontColor + "; " + fontNameStyle;        
        
        // Example for a 1920x1080 screen with the logo shown: width = 1920-40 = 1880, height =
        // 1080-40-70-50 = 920.
        int tableWidth = screenSize.width - (padding * 4);
        int tableHeight = screenSize.height - (padding * 4) - (showStarPOSLogo? 70  : 0) - 50;
        int spaceSize = 20;
        boolean showImage = showProductImage && product.getImage() != null;
        
        StringBuilder html = new StringBuilder();
        
        html.append("<html><body>")
            .append("<table width=\"").append(tableWidth).append("\" ")
            .append("height=\"").append(tableHeight).append("\" ")
            .append("align=\"center\" style='").append(tablePadding).append(" table-layout: fixed;'>");    

        html.append("<tr>");
                  
        if (showImage) {
            // This string is only a key. The image is registered with the editor kit under the
            // same path that the img src uses below, so the kit can supply it when the HTML is
            // laid out.
            String dummyImageSrcPath = "/path/to/image.png";
            editorKit.addImage(dummyImageSrcPath, product.getImage());
            int productImageWidth = tableWidth * 25 / 100;
            int productImageHeight = tableHeight * 60 / 100;
            // The image spans the code, name and price rows. It spans one fewer row when the
            // product code is hidden.
            html.append("<th rowspan=\"").append(hideProductCode? 2 : 3).append("\" ")
                .append("width=\"").append(productImageWidth).append("\" ")
                .append("height=\"").append(productImageHeight).append("\" ") 
                .append(fillImageWhiteBackground? "style='background-color: rgb(255,255,255);'" : "").append(">").append("<img width=\"").append(productImageWidth).append("\" ")                        
                .append("height=\"").append(productImageHeight).append("\" ") 
                .append("src=\"").append(dummyImageSrcPath).append("\">")
                .append("</th>");
            // Empty spacer column of spaceSize pixels between the image and the text cells,
            // spanning the same rows as the image.
            html.append("<th width=\"").append(spaceSize).append("\" ")   
                .append("rowspan=\"").append(hideProductCode? 2 : 3).append("\" >");                  
        }

        if (!hideProductCode) {
            html.append("<th height=\"").append(tableHeight * 15 / 100).append("\" ")                                   
                .append(!showImage? "colspan=\"2\"" : "").append(">")
                .append("<font style='").append(fontStyle).append("font-size: ").append(descriptionFontSize).append("px;'>")
                .append(product.getCode()).append("</font>")
                .append("</th></tr><tr>");            
        }

        // The name row takes 30% of the height, or 45% when the code row is hidden, so that it
        // absorbs the code row's 15%.
        html.append("<th height=\"").append(hideProductCode? tableHeight * 45 / 100 : tableHeight * 30 / 100).append("\" ")  
            .append("style='background-color: ").append(htmlProductNameBackgroundColor).append(";' ")
            .append(!showImage? "colspan=\"2\"" : "").append(">")                    
            .append("<font style='").append(fontStyle).append("font-size: ").append(descriptionFontSize).append("px;'>")                
            .append(productName.length() > (!hideProductCode && finalMap.size() > 1? 54 : 78) ? productName.substring(0, !hideProductCode && finalMap.size() > 1 ? 54 : 78) : productName)
            .append("</font>")
            .append("</th></tr>");
        
        if (finalMap.isEmpty()) {           
            // No tiers: a single price uses row 0, which gets the full priceFontSize and the main
            // price colour.
            html.append("<tr><th height=\"").append(tableHeight * 15 / 100).append("\" ")     
                .append(!showImage? "colspan=\"2\"" : "").append(">")                                 
                .append("<font style='").append(styleForRow(0)).append("font-size: ").append(fontSizeForRow(0)).append("px;'>").append(formatPrice(product.printPriceSellTax(), 0)).append("</font>")                 
                .append("</th></tr>");
        } else {           
            // Label sizes derive from the tier font sizes. For example, with priceFontSize 90 and
            // one tier, row 2 is 90, so qtyFontSize = 50, and row 1 is 75, so eachFontSize = 44.
            int qtyFontSize = (int)(fontSizeForRow(2) / 1.8);
            int eachFontSize = (int)(fontSizeForRow(1) / 1.7);

            // With tiers present, the regular unit price is shown first as row 1, right-aligned,
            // followed by a fixed per-unit suffix.
            html.append("<tr><td height=\"").append(tableHeight * 15 / 100).append("\" ")                               
                .append("align=\"right\" style='").append(tablePadding).append("' ")                                     
                .append(!showImage? "colspan=\"2\"" : "").append(">")                                   
                .append("<font style='").append(styleForRow(1)).append("font-size: ").append(fontSizeForRow(1)).append("px;'>").append(formatPrice(product.printPriceSellTax(), 1)).append("</font>")                      
                .append("<font style='").append(fontStyle).append("font-size: ").append(eachFontSize).append("px;'>")                
                .append("&nbsp;&nbsp;&nbsp;c/u</font></td></tr>");
                
            int rowNumber = 1;

            for (Map.Entry<ProductsSalesByQtyInfo, ProductInfoExt> entry : finalMap.entrySet()) {
                ProductsSalesByQtyInfo row = entry.getKey();
                ProductInfoExt productSalesQty = entry.getValue();
                // Incremented before use, so the first tier is rendered as row 2 and the second as
                // row 3. This picks their font size in fontSizeForRow and their colour in
                // styleForRow.
                rowNumber++;

                boolean isFirstRow = finalMap.size() > 1 && rowNumber == 1; 
                
                // Each tier is preceded by a spacer row of spaceSize pixels. Its colspan covers
                // every column: three with the image, two without.
                html.append("<tr><th height=\"").append(spaceSize).append("\" ")
                    .append("colspan=\"").append(showImage? "3" : "2").append("\"></th></tr>")
                    
                    .append("<tr")                             
                        .append(" style='border: 2px solid ").append(htmlPriceQtyBorderColor).append(";'")
                        .append(">")
                                               
                        .append("<td height=\"").append(tableHeight * 20 / 100 - spaceSize).append("\" ")                                
                        .append("align=\"left\" style='").append(tablePadding).append("'")
                        .append(">")
                            .append("<font style='").append(fontStyle).append("font-size: ").append(qtyFontSize).append("px;'>")    
                            .append("A partir de<br/><b>").append(row.getQuantity().intValue()).append("</b> unidades")
                            .append("</font>")
                        .append("</td>")
                                
                        .append("<td ").append(showImage? "colspan=\"2\" " : "").append("align=\"right\" style='")
                            .append(tablePadding).append("'")
                            .append(">")
                            .append("<font style='").append(styleForRow(rowNumber)).append("font-size: ").append(fontSizeForRow(rowNumber)).append("px;'>")
                            .append(isFirstRow? "" : "<b>")
                            .append(formatPrice(productSalesQty.printPriceSellTax(), rowNumber))
                            .append(isFirstRow? "" : "</b>")
                            .append("</font>")
                            
                                .append("<font style='").append(fontStyle).append("font-size: ").append(eachFontSize).append("px;'>")
                                .append("&nbsp;&nbsp;&nbsp;c/u</font>")
                                
                            .append("</td>")                          
                        .append("</tr>");
            }
        }   
        
        html.append("</table></body></html>");       
        
        productInfoEditorPane.setText(html.toString());
    }
 
    /**
     * Turns a price string into HTML in three parts: the currency symbol in a smaller font, the
     * integer part with grouping, and the fraction digits as a superscript. The input is parsed
     * with the format.currency pattern, and all rounding is DOWN. If parsing fails, the input
     * string is returned unchanged, and a null or empty input yields "".
     */
    private String formatPrice(String price, int rowNumber) {
        String formattedPrice = "";
        
        try {

            String pattern = XPos.getProperty("format.currency");
            
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormat.setDecimalFormatSymbols(symbols);
            String currencySymbol = symbols.getCurrencySymbol();
            char decimalSeparator = symbols.getDecimalSeparator();

            Number parsed = decimalFormat.parse(price);
            long productPrice = parsed.longValue();
            // The raw number is a fallback only; the "#,###" format below always replaces it.
            String productPriceFormatted = parsed.toString();

            String newPattern = "#,###";
            if (!Strings.isNullOrEmpty(newPattern)) {
                DecimalFormat newDecimalFormat = new DecimalFormat(newPattern);
                newDecimalFormat.setDecimalFormatSymbols(symbols);
                newDecimalFormat.setRoundingMode(RoundingMode.DOWN);
                // The grouping format truncates the fraction. For example, 1234.5 becomes "1,234"
                // when the comma is the grouping separator.
                productPriceFormatted = newDecimalFormat.format(parsed);
            }

            String decimalsFormatted = "";
            
            // The number of fraction digits comes from the currency pattern. When the pattern
            // allows none, no superscript is produced.
            int maximumFractionDigits = decimalFormat.getMaximumFractionDigits();
            if (maximumFractionDigits > 0) {
                DecimalFormat decimalFormatDecimals = new DecimalFormat();
                decimalFormatDecimals.setMaximumFractionDigits(maximumFractionDigits);
                decimalFormatDecimals.setRoundingMode(RoundingMode.DOWN);
                // Subtracting the truncated integer part leaves only the fraction, e.g. 1234.5 -
                // 1234 = 0.5. RoundUtils.round is applied to it with a scale of 2 before
                // formatting.
                double fraction = parsed.doubleValue() - productPrice;
                fraction = RoundUtils.round(fraction, 2);    
                String fractionString = decimalFormatDecimals.format(fraction);
                // Drops the leading "0" and separator, so "0.5" becomes "5". A zero fraction
                // formats as "0" and is kept as it is.
                if (fractionString.startsWith("0" + decimalSeparator)) {
                    fractionString = fractionString.substring(2);
                } 
                // Pads on the right with zeros up to the pattern's fraction digits. With two
                // digits, "5" becomes "50" and "0" becomes "00".
                decimalsFormatted = String.format("%-" + maximumFractionDigits + "s", fractionString).replace(' ', '0');
            }

            // The symbol and superscript use the row's font size divided by 1.8. The division is
            // done in double, so the px value can carry a fractional part.
            price = "<font style='" + styleForRow(rowNumber) + " font-size: " + (fontSizeForRow(rowNumber) / 1.8 )+ "px;" + "'>" + currencySymbol + " </font>";
            price += productPriceFormatted;
            if (!decimalsFormatted.isEmpty()) {
                price += "<sup><font style='" + styleForRow(rowNumber) + " font-size: " + (fontSizeForRow(rowNumber) / 1.8) + "px;" + "'>" + decimalsFormatted + "</font></sup>";
            }

        } catch (ParseException e) {
        } 
        
        if(!Strings.isNullOrEmpty(price)) {
            formattedPrice = price;
        }
        
        return formattedPrice;
    }
  
    /**
     * Row 0 is the price when there are no tiers, row 1 is the base price when tiers exist, and
     * rows 2 and 3 are the tiers. The last tier row gets the largest size. With priceFontSize 90:
     * for one tier, row 1 is 75 and row 2 is 90; for two tiers, rows 1, 2 and 3 are 64, 75 and 90.
     * Any other row number gives 0.
     */
    private int fontSizeForRow(int rowNumber) {
        if (rowNumber == 0) {
            return priceFontSize;
        } else if (rowNumber == 1) {
            return finalMap.size() == 1 ? (int)(priceFontSize / 1.2) : (int)(priceFontSize / 1.4);
        } else if (rowNumber == 2) {
            return finalMap.size() == 1 ? priceFontSize : (int)(priceFontSize / 1.2);
        } else if (rowNumber == 3) {
            return finalMap.size() > 1 ? priceFontSize : (int)(priceFontSize / 1.2);
        }
        return 0;
    }
    
    /**
     * Rows 0 and 1 use the main price colour, row 2 the level-1 tier colour and row 3 the level-2
     * tier colour. Any other number falls back to the main price colour.
     */
    private String styleForRow(int rowNumber) {
        
        String fontNameStyle = "font-family: " + fontName + ";";
        String priceFontStyle = "color: " + htmlPriceFontColor + "; " + fontNameStyle;
        String priceFontQtyLvl1Style = "color: " + htmlPriceQuantityLevel1FontColor + "; " + fontNameStyle;
        String priceFontQtyLvl2Style = "color: " + htmlPriceQuantityLevel2FontColor + "; " + fontNameStyle;
        
        if (rowNumber == 0 || rowNumber == 1) {
            return priceFontStyle;
        } else if (rowNumber == 2) {
            return priceFontQtyLvl1Style;
        } else if (rowNumber == 3) {
            return priceFontQtyLvl2Style;
        }
        return priceFontStyle;
    }
    
    /**
     * Switches between the two panels in mainPanel. When returning to the advertisement, it also
     * resizes the media player to the current screen size.
     */
    private void showInfoPanel(boolean visible) {
        
        if (visible) {        
            advertisementPanel.setVisible(false);
            productInfoPanel.setVisible(true);

        } else {        
            advertisementPanel.setVisible(true);
            productInfoPanel.setVisible(false);            
            mediaPlayer.setDimension(Toolkit.getDefaultToolkit().getScreenSize());
        }
    }
    
    /**
     * The AppView methods from here on that this window does not need throw
     * UnsupportedOperationException; callers must not reach them through this view.
     */
    @Override
    public Injector getInjector() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNewCashSequence() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getBean(String beanFactory) throws BeanFactoryException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setIdTicketActive(String idTicketActive) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getIdTicketActive() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean useWsfe() {
        return false;
    }

    @Override
    public boolean useMtxca() {
        return false;
    }

    @Override
    public boolean wedServicesAFIPviewA4() {
        return false;
    }

    @Override
    public void setIdDispatchActive(String idDispatchActive) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getIdDispatchActive() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Because the frame uses DO_NOTHING_ON_CLOSE, this listener decides what closing does. It
     * closes the database session, then disposes the frame, and once the frame is closed it exits
     * the JVM.
     */
    private class MyFrameListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent evt) {
            
            session.close();
            
            dispose();
        }

        @Override
        public void windowClosed(WindowEvent evt) {
            System.exit(0);
        }
    }
    
    /**
     * Device and cash-state queries return null or 0, and setActiveCash ignores its arguments,
     * since this window keeps no cash or device state.
     */
    @Override
    public DeviceScale getDeviceScale() {
        return null;
    }

    @Override
    public DeviceScanner getDeviceScanner() {
        return null;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return null;
    }

    @Override
    public String getActiveCashIndex() {
        return null;
    }

    @Override
    public Date getActiveCashDateStart() {
        return null;
    }

    @Override
    public int getActiveCashSequence() {
        return 0;
    }
    
    @Override
    public Date getActiveCashDateEnd() {
        return null;
    }

    @Override
    public String getInventoryLocation() {
        return null;
    }

    @Override
    public void setActiveCash(String value, int iSeq, Date dStart, Date dEnd) {
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public AppProperties getProperties() {
        return props;
    }
   
    public JFrame getFrame() {
        return this;
    }

    @Override
    public void waitCursorBegin() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    @Override
    public void waitCursorEnd() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }   
    
    @Override
    public AppUserView getAppUserView() {
        return null;
    }
    
    /**
     * Builds a borderless, non-resizable frame covering the whole screen. A vertical box holds the
     * advertisement panel above the product panel, and showInfoPanel keeps only one of them
     * visible at a time. screenSize is recorded here for loadConfig and renderProduct.
     */
    private void initLayout() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);       
        setUndecorated(true);
        setResizable(false);

        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds(0, 0, screenSize.width, screenSize.height);
        
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        advertisementPanel = new JPanel();
        advertisementPanel.setLayout(new BoxLayout(advertisementPanel, BoxLayout.LINE_AXIS));
        mainPanel.add(advertisementPanel);
        
        productInfoEditorPane = new JEditorPane();
        productInfoEditorPane.setText("");
        // The content type is set before the custom kit is installed, and the pane is read-only.
        // Product pages are always set through setText with HTML.
        productInfoEditorPane.setContentType("text/html");

        // The custom kit is kept in a field because renderProduct registers product images with it
        // before setting the HTML.
        editorKit = new CustomHTMLEditorKit();
        productInfoEditorPane.setEditorKit(editorKit);
        
        productInfoEditorPane.setEditable(false);          
        
        // The GridBag wrapper centres the editor pane inside the product panel, which leaves the
        // panel's south area free for the optional logo.
        JPanel panelForCenterAlignment = new JPanel();
        panelForCenterAlignment.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 0;
        gbc.gridx = 0;
        panelForCenterAlignment.add(productInfoEditorPane, gbc);
     
        productInfoPanel = new JPanel();
        productInfoPanel.setLayout(new BorderLayout());
        productInfoPanel.add(panelForCenterAlignment, BorderLayout.CENTER);
        mainPanel.add(productInfoPanel);
        
        // hide mouse pointer with a transparent cursor
        BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "blank cursor");
        // The blank 16x16 transparent image is applied to the content pane, so no pointer shows
        // over the window.
        getContentPane().setCursor(blankCursor);
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }
    
}

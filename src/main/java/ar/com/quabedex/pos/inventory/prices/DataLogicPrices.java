package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.loader.Transaction;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class DataLogicPrices extends BeanFactoryDataSingle {

    /**
     * SESSION is fixed when the class loads, from XPos if init() has not run yet. A later init()
     * changes appSession only, not SESSION.
     */
    public final static Session SESSION = resolveSession();
    private static Session appSession;
    
    @Override
    public void init(Session session) {
        appSession = session;
    }
    
    private static Session resolveSession() {
        if (appSession == null) {
            appSession = XPos.getAppSession();
        }
        return appSession;
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> allHistoricalSentence() {
        return historicalSentence("");
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> historicalSentenceByGlobalUpdate(String globalUpdateId) {
        if (com.google.common.base.Strings.isNullOrEmpty(globalUpdateId)) {
            return historicalSentence("");
        }
        // A null or empty id returns all history rows, not none.
        return historicalSentence(" WHERE global_update_id = ?", stringParams(globalUpdateId));
    }
    
    private static SerializerWrite stringParams(final String... values) {
        // The params argument is ignored. The values bind to positions 1..n in the given order,
        // and none are bound when no values are passed.
        return (DataWrite dp, Object params) -> {
            for (int i = 0; i < values.length; i++) {
                dp.setString(i + 1, values[i]);
            }
        };
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> historicalSentence(String slqWhere) {
        return historicalSentence(slqWhere, null);
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> historicalSentence(String slqWhere, SerializerWrite params) {
        // slqWhere is appended verbatim, so it must start with a space or be empty.
        return new PreparedSentence(DataLogicPrices.SESSION, " SELECT * FROM products_prices_historical " + slqWhere, params,
                (DataRead dr) -> new ProductsPricesHistoricalInfo(dr.getString("pricelist"), dr.getString("product"),
                    dr.getInt("historical_order"), dr.getDouble("pricebuy"), dr.getDouble("pricesell"),
                    dr.getTimestamp("change_date"), dr.getString("person"), dr.getString("global_update_id")));
    }

    /**
     * Busca precios de venta relacionados con grupos de productos, en base al id de producto que se especifique. Además se puede informar una lista de precios, lo cual generará un filtro que 
     * solamente afectará a los productos que NO poseen vínculos con otros Productos. Es decir, para un producto sin relación con otros productos de un grupo solamente se toma el código
     * de lista de precios especificado, mientras que para un producto que sí posee relación se toman todas las listas de precios activas.
     * @param productID id de producto
     * @param priceList código de listas de precios
     * @param isBuyPriceUpdate true si se está actualizando el precio de costo, caso contrario coloca false si es un precio de venta
     * @return precios del producto y de sus productos relacionados
     */
    private static List<ProductsPricesHistoricalInfo> findRelatedPricesForProduct(String productID, String priceList, boolean isBuyPriceUpdate) {
        final boolean filterByPriceList = !isBuyPriceUpdate && priceList != null;
        final String qry = " SELECT pl.id,"
                + " (CASE WHEN p_related.id IS NOT NULL THEN p_related.id ELSE p.id END),"
                + " p.pricebuy,"
                + " pp.pricesell, "
                + " (CASE WHEN p_related.id <> p.id THEN p.id ELSE null END) as main_product_id "
                + " FROM pricelist pl "
                + " INNER JOIN products_prices pp ON pp.pricelist = pl.id "
                + " INNER JOIN products p ON p.id = pp.product "
                + " LEFT JOIN products p_related ON p_related.groupid = p.groupid "
                + " WHERE p.id = ?"
                + " AND pl.active = TRUE " + (filterByPriceList ? " AND (p.groupid IS NOT null OR pl.id = ?)" : "");

        List<ProductsPricesHistoricalInfo> pphList = new ArrayList<>();
        try (PreparedStatement ps = SESSION.getConnection().prepareStatement(qry)) {
            ps.setString(1, productID);
            if (filterByPriceList) {
                ps.setString(2, priceList);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ProductsPricesHistoricalInfo pph = new ProductsPricesHistoricalInfo();
                pph.setPriceList(rs.getString(1));
                pph.setProduct(rs.getString(2));
                pph.setPriceBuy(rs.getDouble(3));
                pph.setPriceSell(rs.getDouble(4));
                pph.setPerson(XPos.getActiveUserId());
                pph.setGroupIdMainProduct(rs.getString(5));
                pphList.add(pph);
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
        return pphList;
    }
    
    /**
     * Busca precios de venta basado en la información del producto y lista de 
     * precios que se informe
     * @param productID id de producto
     * @param priceList código de lista de precios (en una actualización de costos, se toman todas las listas
     * activas del producto sólo si tiene precio en ésta, como la actualización)
     * @param isBuyPriceUpdate si estamos actualizando costos o agregando
     * @return Lista de precios
     */
    private static List<ProductsPricesHistoricalInfo> findPricesForProduct(String productID, String priceList, boolean isBuyPriceUpdate) {
        final boolean filterByPriceList = !isBuyPriceUpdate && priceList != null;
        final String qry = " SELECT pl.id,"
                + " p.pricebuy,"
                + " pp.pricesell "
                + " FROM pricelist pl "
                + " INNER JOIN products_prices pp ON pp.pricelist = pl.id "
                + " INNER JOIN products p ON p.id = pp.product "
                + " WHERE p.id = ?"
                + " AND pl.active = TRUE " + (filterByPriceList ? " AND pl.id = ?"
                : priceList != null ? " AND p.id IN (SELECT product FROM products_prices WHERE pricelist = ?)" : "");

        List<ProductsPricesHistoricalInfo> pphList = new ArrayList<>();
        try (PreparedStatement ps = SESSION.getConnection().prepareStatement(qry)) {
            ps.setString(1, productID);
            if (priceList != null) {
                ps.setString(2, priceList);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ProductsPricesHistoricalInfo pph = new ProductsPricesHistoricalInfo();
                pph.setPriceList(rs.getString(1));
                pph.setProduct(productID);
                pph.setPriceBuy(rs.getDouble(2));
                pph.setPriceSell(rs.getDouble(3));
                pph.setPerson(XPos.getActiveUserId());
                pphList.add(pph);
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
        return pphList;
    }
    
    /**
     * Inserta en products_prices_historical una copia de los precios actuales
     * de los productos informados y de los productos relacionados con ellos,
     * dejando un único registro por producto y lista de precios.
     * 
     * Esto permite revertir los cambios de precios en caso de ser necesario.
     * @param inputList registros con los productos y listas de precios a copiar
     * @return registros insertados
     * @throws BasicException si no hay registros para insertar
     */
    public static List<ProductsPricesHistoricalInfo> createProductPricesHistoricalRecords(List<ProductsPricesHistoricalInfo> inputList) throws BasicException {
        HashMap<String, ProductsPricesHistoricalInfo> uniqueProductIdAndPriceListIdSet = new HashMap<>();
        for (ProductsPricesHistoricalInfo pph : inputList) {
            // A non-null buy price marks a cost update, which snapshots all active lists instead
            // of only the record's list.
            List<ProductsPricesHistoricalInfo> tempList = findRelatedPricesForProduct(pph.getProduct(), pph.getPriceList(), (pph.getPriceBuy() != null));
            for (ProductsPricesHistoricalInfo pphTemp : tempList) {
                // The first row seen for a product and price list wins. Later duplicates from
                // overlapping groups are dropped, so each pair is logged once.
                String currentKey = pphTemp.getProduct() + "-" + pphTemp.getPriceList();
                if (!uniqueProductIdAndPriceListIdSet.containsKey(currentKey)) {
                    uniqueProductIdAndPriceListIdSet.put(currentKey, pphTemp);
                }
            }
        }
        List<ProductsPricesHistoricalInfo> finalList = new ArrayList<>(uniqueProductIdAndPriceListIdSet.values());
        // These records carry no global update id. An empty result throws BasicException from
        // insertHistoricalRecords.
        insertHistoricalRecords(finalList);
        return finalList;
    }
    
    /**
     * Crea registros a products_prices_historical a partir de una lista de precios
     * @param priceList código de lista de precios
     * @param sqlWhere filtro adicional sobre la tabla products
     * @param isBuyPriceUpdate si se está actualizando el precio de costo
     * @throws BasicException si no hay registros para insertar
     */
    public static void createHistoricalPricesFromGlobalUpdate(String priceList, String sqlWhere, boolean isBuyPriceUpdate) throws BasicException {
        // sqlWhere is appended after "1 = 1", so it must be empty or start with AND.
        final String qry = "SELECT * FROM products WHERE 1 = 1 " + sqlWhere;
        // Obtengo productos afectados por la modificación
        List<String> productList = new ArrayList<>();
        try (PreparedStatement ps = SESSION.getConnection().prepareStatement(qry)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                productList.add(rs.getString("id"));
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

        // Obtengo todos los registros de productos que atañen a la modificación
        List<ProductsPricesHistoricalInfo> pphList = new ArrayList<>();
        for (String id : productList) {
            pphList.addAll(findPricesForProduct(id, priceList, isBuyPriceUpdate));
        }
        // One UUID is shared by all records of this call, and that id is what
        // revertProductsPricesFromGlobalUpdate later looks up. If no product has a matching active
        // price, BasicException is thrown.
        insertHistoricalRecords(assignNewGlobalUpdateId(pphList));
    }
    
    /**
     * Asigna un nuevo GUID en conjunto de registros a utilizar como identificador
     * @param pphList registros a identificar
     * @return la misma lista con el identificador asignado
     */
    private static List<ProductsPricesHistoricalInfo> assignNewGlobalUpdateId(List<ProductsPricesHistoricalInfo> pphList) {
        String newGlobalUpdateID = UUID.randomUUID().toString();
        for (ProductsPricesHistoricalInfo pph : pphList) {
            pph.setGlobalUpdateId(newGlobalUpdateID);
        }
        return pphList;
    }
    
    /**
     * Se utiliza para indicar que es un cambio de precio que fue revertido
     * @param pphList registros a marcar
     * @return la misma lista con el sufijo agregado
     */
    private static List<ProductsPricesHistoricalInfo> appendRevertSuffix(List<ProductsPricesHistoricalInfo> pphList) {
        for (ProductsPricesHistoricalInfo pph : pphList) {
            // The suffix must match the "|| '-R'" used in globalUpdateHasBeenReverted. Example: id
            // "x" becomes "x-R". The records are modified in place.
            pph.setGlobalUpdateId(pph.getGlobalUpdateId() + "-R");
        }
        return pphList;
    }

    /**
     * Agrega un registro en products_prices_historical mediante un procedimiento almacenado.
     * @param productsPricesHistorical información del registro a cargar
     * @throws BasicException
     */
    private static void insertHistoricalRecord(ProductsPricesHistoricalInfo productsPricesHistorical) throws BasicException {
        List<ProductsPricesHistoricalInfo> pphiList = new ArrayList<>();
        // Wrapping the record in a list sends it through the same empty check and the same
        // statement path as a batch.
        pphiList.add(productsPricesHistorical);
        insertHistoricalRecords(pphiList);
    }
    
    private static void insertHistoricalRecords(List<ProductsPricesHistoricalInfo> productsPricesHistoricalList) throws BasicException {
        // An empty list is an error, not a no-op. Callers rely on this to stop when nothing was
        // found to snapshot.
        if (!productsPricesHistoricalList.isEmpty()) {
            final String query = "SELECT f_insert_product_price_historical(?, ?, ?, ?, ?, ?)";
            // One statement is reused, and the stored function is called once per record.
            try (PreparedStatement pst = SESSION.getConnection().prepareStatement(query)) {
                for (ProductsPricesHistoricalInfo phi : productsPricesHistoricalList) {
                    pst.setString(1, phi.getPriceList());
                    pst.setString(2, phi.getProduct());
                    // Buy and sell prices must be non-null, because setDouble takes a primitive
                    // and unboxing null throws.
                    pst.setDouble(3, phi.getPriceBuy());
                    pst.setDouble(4, phi.getPriceSell());
                    pst.setString(5, phi.getPerson());
                    pst.setString(6, phi.getGlobalUpdateId());
                    pst.execute();
                }
            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        } else {
            throw new BasicException(AppLocal.getIntString("message.insert.historical.prices.error"));
        }
    }
    
    /**
     * Revierte cambios de precio en base al identificador de la actualización global
     * @param globalUpdateId identificador de la actualización global
     * @param updateBuyPrice si se revierte el precio de costo
     * @param updateSellPrice si se revierte el precio de venta
     * @throws BasicException 
     */
    public static void revertProductsPricesFromGlobalUpdate(String globalUpdateId, boolean updateBuyPrice, boolean updateSellPrice) throws BasicException {
        // Current prices for the update's products are read before anything is written. If none
        // exist, the insert throws and no price is changed. A null or empty id drops the filter
        // and selects every history row.
        List<ProductsPricesHistoricalInfo> pphListToInsert = pricesByGlobalUpdateSentence(globalUpdateId).list(); // Precios con los valores que se desean revertir
        List<ProductsPricesHistoricalInfo> pphListToUpdate = historicalSentenceByGlobalUpdate(globalUpdateId).list(); // Precios que estaban correctamente antes de aplicar cambios
        applyRevert(pphListToInsert, pphListToUpdate, updateBuyPrice, updateSellPrice, true);
    }
    
    public static void revertProductsPricesFromHistorical(List<ProductsPricesHistoricalInfo> pphListToUpdate, boolean updateBuyPrice, boolean updateSellPrice) throws BasicException {
        applyRevert(null, pphListToUpdate, updateBuyPrice, updateSellPrice, false);
    }
    
    /**
     * Two modes share this method. A global revert only logs the current prices under a "-R" id,
     * so the group-expansion loop below sees an empty list. A per-record revert first snapshots
     * current prices, including related group products, and uses that snapshot to extend the
     * update list.
     */
    private static void applyRevert(List<ProductsPricesHistoricalInfo> pphListToInsert, List<ProductsPricesHistoricalInfo> pphListToUpdate, boolean updateBuyPrice, boolean updateSellPrice, boolean isGlobalRevert) throws BasicException {
        List<ProductsPricesHistoricalInfo> pphListWithGroupIdProducts = new ArrayList<>();
        
        // En un reverso global se registran los precios actuales marcados como revertidos
        if (isGlobalRevert) {
            insertHistoricalRecords(appendRevertSuffix(pphListToInsert)); 
        } else {
            pphListWithGroupIdProducts = createProductPricesHistoricalRecords(pphListToUpdate); // Obtengo productos relacionados con el producto actual
        }
        for (ProductsPricesHistoricalInfo pphToAnalise : pphListWithGroupIdProducts) {
            // A related product takes the prices and change date of its main product's record for
            // the same price list. It is appended to the caller's list only when such a record
            // exists, so pphListToUpdate is modified in place.
            if (!com.google.common.base.Strings.isNullOrEmpty(pphToAnalise.getGroupIdMainProduct())) { // Si el producto está relacionado con un producto principal, toma los precios del registro a revertir de ese producto para la misma lista
                
                boolean mustAddRecord = false; // Indica si se encontró el registro del producto principal
                for (ProductsPricesHistoricalInfo pph : pphListToUpdate) {
                    if (!Objects.equals(pphToAnalise.getProduct(), pph.getProduct())) {
                        if (Objects.equals(pphToAnalise.getGroupIdMainProduct(), pph.getProduct()) && Objects.equals(pphToAnalise.getPriceList(), pph.getPriceList())) {
                            mustAddRecord = true;
                            pphToAnalise.setPriceBuy(pph.getPriceBuy());
                            pphToAnalise.setPriceSell(pph.getPriceSell());
                            pphToAnalise.setChangeDate(pph.getChangeDate());
                            break;
                        }
                    }
                }
                if (mustAddRecord) {
                    pphListToUpdate.add(pphToAnalise);
                }
            }
        }
        
        // Por cada producto y lista de precios se conserva el registro con la fecha de cambio más reciente
        HashMap<String, ProductsPricesHistoricalInfo> finalUpdateMap = new HashMap<>();
        for (ProductsPricesHistoricalInfo pph : pphListToUpdate) {
            String currentKey = pph.getProduct() + "-" + pph.getPriceList();
            if (finalUpdateMap.isEmpty()) {
                finalUpdateMap.put(currentKey, pph);
            } else {
                if (finalUpdateMap.containsKey(currentKey)) {
                    if (pph.getChangeDate().after(finalUpdateMap.get(currentKey).getChangeDate())) {
                        finalUpdateMap.put(currentKey, pph);
                    }
                } else {
                    finalUpdateMap.put(currentKey, pph);
                }
            }
        }
        applyPriceUpdates(new ArrayList(finalUpdateMap.values()), updateBuyPrice, updateSellPrice);
    }
    
    private static void applyPriceUpdates(List<ProductsPricesHistoricalInfo> inputList, boolean updateBuyPrice, boolean updateSellPrice) throws BasicException {
        for (final ProductsPricesHistoricalInfo pph : inputList) {
            // Each record runs in its own Transaction, so records applied before a failure are not
            // undone by it.
            Transaction<Object> t = new Transaction<Object>(SESSION) {
                @Override
                public Object transact() throws BasicException {
                    int rowsAffected = 0;
                    // Actualización de precio de costo
                    if (updateBuyPrice) {
                        rowsAffected = execBuyPriceUpdate(pph.getProduct(), pph.getPriceBuy());

                        // Se actualizan los precios de venta de cada lista registrados
                        // en el histórico para el mismo orden del producto
                        if (updateSellPrice) {
                            final Map<String, Double> sellPricesMap = loadSellPricesByOrder(pph.getProduct(), pph.getHistoricalOrder());
                            for (HashMap.Entry<String, Double> entry : sellPricesMap.entrySet()) {
                                rowsAffected = execSellPriceUpdate(pph.getProduct(), entry.getKey(), entry.getValue());
                            }
                        }

                        // Actualización de precio de venta
                    } else if (updateSellPrice) {
                        rowsAffected = execSellPriceUpdate(pph.getProduct(), pph.getPriceList(), pph.getPriceSell());
                    }
                    // When several sell prices are written, this holds the row count of the last
                    // update only.
                    return rowsAffected;
                }
            };
            t.execute();
        }
    }
    
    private static int execBuyPriceUpdate(final String productId, final Double priceBuy) throws BasicException {
        return new PreparedSentence(SESSION, "UPDATE products "
                + "SET lastmodification = NOW(), "
                + "pricebuy = ? "
                + "WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, priceBuy);
                        setString(2, productId);
                    }
                });
    }
    
    private static int execSellPriceUpdate(final String productId, final String priceListId, final Double priceSell) throws BasicException {
        return new PreparedSentence(SESSION, "UPDATE products_prices "
                + "SET lastmodification = NOW(), "
                + "pricesell = ? "
                + "WHERE product = ? "
                + "AND pricelist = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, priceSell);
                        setString(2, productId);
                        setString(3, priceListId);
                    }
                });
    }
    
    private static Map<String, Double> loadSellPricesByOrder(String productId, Integer historicalOrder) {
        final String query
                = " SELECT pricelist, pricesell "
                + " FROM products_prices_historical "
                + " WHERE product = ? "
                + " AND historical_order = '" + historicalOrder + "' ";
        Map<String, Double> newMap = new HashMap<>();
        try (PreparedStatement ps = SESSION.getConnection().prepareStatement(query)) {
            ps.setString(1, productId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // When a price list appears twice, the last row read wins.
                newMap.put(rs.getString(1), rs.getDouble(2));
            }
        } catch (SQLException e) {
            // An SQL error is raised so that the calling transaction does not complete with only
            // the buy price written.
            throw new BeanFactoryException(e);
        }
        return newMap;
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> pricesByGlobalUpdateSentence(String globalUpdateId) {
        if (com.google.common.base.Strings.isNullOrEmpty(globalUpdateId)) {
            return pricesByGlobalUpdateWhereSentence("");
        }
        return pricesByGlobalUpdateWhereSentence(" WHERE pph.global_update_id = ?", stringParams(globalUpdateId));
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> pricesByGlobalUpdateWhereSentence(String slqWhere) {
        return pricesByGlobalUpdateWhereSentence(slqWhere, null);
    }
    
    private static SentenceList<ProductsPricesHistoricalInfo> pricesByGlobalUpdateWhereSentence(String slqWhere, SerializerWrite params) {
        return new PreparedSentence(DataLogicPrices.SESSION, " SELECT pph.pricelist, pph.product, p.pricebuy, pp.pricesell, pph.global_update_id "
                + " FROM products_prices_historical pph "
                + "INNER JOIN products p ON p.id = pph.product "
                + " INNER JOIN products_prices pp ON pp.product = pph.product AND pp.pricelist = pph.pricelist "
                + slqWhere, params,
                (DataRead dr) -> {
                    ProductsPricesHistoricalInfo pph = new ProductsPricesHistoricalInfo();
                    pph.setPriceList(dr.getString("pricelist"));
                    pph.setProduct(dr.getString("product"));
                    pph.setPriceBuy(dr.getDouble("pricebuy"));
                    pph.setPriceSell(dr.getDouble("pricesell"));
                    pph.setPerson(XPos.getActiveUserId());
                    pph.setGlobalUpdateId(dr.getString("global_update_id"));
                    return pph;
                });
    }
    
    public static boolean globalUpdateHasBeenReverted(String globalUpdateId) {
        String qry = " SELECT (CASE WHEN COUNT(pph.global_update_id) > 0 THEN TRUE ELSE FALSE END) "
                + " FROM products_prices_historical pph "
                + " WHERE pph.global_update_id = ? || '-R' ";
        try (PreparedStatement ps = SESSION.getConnection().prepareStatement(qry)) {
            ps.setString(1, globalUpdateId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getBoolean(1);
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }
    
    public static SentenceList<ProductPriceInfo> getProductsToUpdateFromStockDiary(String dispatchId) {
        return new PreparedSentence(DataLogicPrices.SESSION, " SELECT "
                + " pl.id AS price_list, "
                + " (CASE WHEN p_related.id IS NOT NULL THEN p_related.id ELSE p.id END) AS product, "
                + " s.price AS price_buy, "
                + " ((CASE WHEN p.pricebuy <> 0.0 THEN ABS(s.price / p.pricebuy)::numeric ELSE s.price END) * pp.pricesell) AS price_sell "
                + " FROM pricelist pl "
                + " INNER JOIN products_prices pp ON pp.pricelist = pl.id "
                + " INNER JOIN products p ON p.id = pp.product "
                + " INNER JOIN stockdiary s ON s.product = p.id "
                + " LEFT JOIN products p_related ON p_related.groupid = p.groupid "
                + " WHERE s.dispatch_id = ? "
                + " AND pl.active = TRUE; ",
                stringParams(dispatchId),
                (DataRead dr) -> {
                    ProductPriceInfo pph = new ProductPriceInfo();
                    pph.setPriceList(dr.getString("price_list"));
                    pph.setProduct(dr.getString("product"));
                    pph.setPriceBuy(dr.getDouble("price_buy"));
                    pph.setPriceSell(dr.getDouble("price_sell"));
                    return pph;
                });
    }
    
    public static void updateProductPricesFromDispatchId(String dispatchId) throws BasicException {
        List<ProductPriceInfo> inputList = getProductsToUpdateFromStockDiary(dispatchId).list();
        // One transaction per row. The buy price is written again for each price list row, and if
        // the same product and list appear more than once, the last row applied wins.
        for (final ProductPriceInfo ppi : inputList) {
            Transaction<Object> t = new Transaction<Object>(SESSION) {
                @Override
                public Object transact() throws BasicException {
                    execBuyPriceUpdate(ppi.getProduct(), ppi.getPriceBuy());

                        int rowsAffected = execSellPriceUpdate(ppi.getProduct(), ppi.getPriceList(), ppi.getPriceSell());
                        return rowsAffected;
                }
            };
            t.execute();
        }
    }
    
    public SentenceList<ProductsSalesByQtyInfo> getProductsSalesOrderBy(String productId) {
        // The default of 2 levels is kept when the resource is missing or not numeric.
        int maxLevelsAllowed = 2;
        final String resource = "max.levels.allowed.sales.by.qty";
        String input = XPos.getDataLogicSystem().getResourceAsText(resource);
        if (!Strings.isNullOrEmpty(input) && DataUtils.isNumeric(input)) {
            maxLevelsAllowed = Integer.parseInt(input);
        }
        String sql = " SELECT gs_application_order AS application_order, "
                + " ? AS product_id, "
                + " psQty.quantity, "
                + " pl.name AS pricelist_name, "
                + " pl.id AS pricelist_id "
                + " FROM generate_series(1, " + maxLevelsAllowed + ") gs_application_order "
                + " LEFT JOIN products_sales_by_qty psQty ON gs_application_order = psQty.application_order "
                + " AND psQty.product_id = ? "
                + " LEFT JOIN pricelist pl ON pl.order_by_quantity = psQty.application_order "
                + " ORDER BY gs_application_order ";
        return new PreparedSentence(DataLogicPrices.SESSION,
                  sql,
                  stringParams(productId, productId),
                  ProductsSalesByQtyInfo.getSerializerRead());
    }
    
    public void deleteProductsPriceListsSalesQty(@Nonnull Integer applicationOrder, @Nonnull String productId) {
        try {
            new PreparedSentence(SESSION,
                    " DELETE FROM products_sales_by_qty "
                    + "WHERE application_order = ? "
                    + " AND product_id = ? ",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, applicationOrder);
                            setString(2, productId);
                        }
            });
        } catch (BasicException ex) {
            // Errors are logged and not rethrown, so the caller cannot tell whether the row was
            // deleted.
            Logger.getLogger(DataLogicPrices.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public boolean orderIsAssignedToProductsSalesByQty(final Integer applicationOrder) {
        // The count covers every product, not one product, so any product using this order makes
        // it true.
        return XPos.getDataLogicSales().getGenericCount("products_sales_by_qty", "application_order = " + applicationOrder).intValue() > 0;
    }

    /**
     * Actualiza o inserta un registro en la tabla products_sales_by_qty según validación de registro existente.
     */
    public void updateInsertProductsPriceListsSalesQty(final Double quantity, final String productId, final Integer applicationOrder) {
        try {
            // An existing row for the product and order gets a quantity update. Otherwise a new
            // row is inserted, which keeps one row per pair on this path.
            boolean recordExists = salesQtyRecordExists(productId, applicationOrder);
            if (recordExists) {
                // Si el registro ya existe realiza un UPDATE
                new PreparedSentence(SESSION,
                        "UPDATE products_sales_by_qty SET quantity = ? WHERE product_id = ? AND application_order = ?;",
                        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, quantity);
                        setString(2, productId);
                        setInt(3, applicationOrder);
                    }
                });
            } else {
                // Si el registro no existe realiza un INSERT
                new PreparedSentence(SESSION,
                        "INSERT INTO products_sales_by_qty (application_order, product_id, quantity) VALUES (?, ?, ?);",
                        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, applicationOrder);
                        setString(2, productId);
                        setDouble(3, quantity);
                    }
                });
            }
        } catch (BasicException e) {
            // Errors are logged only, so a failed write is silent to the caller.
            Logger.getLogger(DataLogicPrices.class.getName()).log(Level.SEVERE, null, e);
        }
    }
    
    private boolean salesQtyRecordExists(String productId, Integer applicationOrder) {
        final String query = "SELECT COUNT(*) FROM products_sales_by_qty WHERE product_id = ? AND application_order = '" + applicationOrder + "' ";
        try (PreparedStatement ps = SESSION.getConnection().prepareStatement(query)) {
            ps.setString(1, productId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }
        
}

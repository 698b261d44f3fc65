package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.inventory.BrandInfo;
import ar.com.quabedex.pos.inventory.FamilyInfo;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

/**
 * One condition of an offer. The type decides which of the product, category, payment, family or
 * brand ids is used for the description.
 */
public class OfferCompositionRow implements SerializableRead {

  private String id;
  private String offerId;
  private String itemId;
  private String compare;
  private Double multiply;
  private Double value;
  private Double percent;
  private Boolean updated;
  private OffersTypeEnum type;
  private String reference;
  private String productId;
  private String categoryId;
  private String paymentMethodId;
  private String familyId;
  private String brandId;
  private Set<String> itemIds = Sets.newHashSet();
  private String description;

  /**
   * The copy keeps the same id. Item ids go into a new set, so editing the copy's set leaves this
   * row alone. Because of the getter defaults, a null percent or value becomes 1.0 or 0.0 in the
   * copy. The description is looked up again.
   */
  public OfferCompositionRow copyRow() {
    OfferCompositionRow copy = new OfferCompositionRow();
    copy.setCompare(getCompare());
    copy.setDescription(getDescription());
    copy.setId(getId());
    copy.setItemId(getItemId());
    copy.setMultiply(getMultiply());
    copy.setOfferId(getOfferId());
    copy.setPercent(getPercent());
    copy.setUpdated(getUpdated());
    copy.setValue(getValue());
    copy.setReference(getReference());
    copy.setCategoryId(getCategoryId());
    copy.setPaymentMethodId(getPaymentMethodId());
    copy.setProductId(getProductId());
    copy.setFamilyId(getFamilyId());
    copy.setBrandId(getBrandId());
    copy.setType(getType());
    copy.setItemIds(Sets.newHashSet(getItemsIds()));
    return copy;
  }

  /**
   * Constructor por defecto. Se genera un ID nuevo y se carga el default de compare.
   */
  public OfferCompositionRow() {
    // Each new row gets a fresh random id.
    id = UUID.randomUUID().toString();
    compare = TableOfferComposition.OfferCompareEnum.EQUALS_THAN.toString();
  }

  public String getCompare() {
    return compare;
  }

  public void setCompare(String compare) {
    this.compare = compare;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getItemId() {
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  /**
   * regresa el ID del producto con el que se realiza la comparacion
   * 
   * @return
   */
  public String getProductId() {
    return productId;
  }

  /**
   * setea el ID del producto con el que se realiza la comparacion
   * 
   * @param productId
   */
  public void setProductId(String productId) {
    this.productId = productId;
  }

  /**
   * regresa el ID de la categoria con el que se realiza la comparacion
   * 
   * @return
   */
  public String getCategoryId() {
    return categoryId;
  }

  /**
   * setea el ID de la categoria con el que se realiza la comparacion
   * 
   * @param categoryId
   */
  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  /**
   * regresa el ID del pago con el que se realiza la comparacion
   * 
   * @return
   */
  public String getPaymentMethodId() {
    return paymentMethodId;
  }

  /**
   * setea el ID del method con el que se realiza la comparacion
   * 
   * @param paymentMethodId
   */
  public void setPaymentMethodId(String paymentMethodId) {
    this.paymentMethodId = paymentMethodId;
  }

  public Double getMultiply() {
    return this.multiply;
  }

  public void setMultiply(Double multiply) {
    this.multiply = multiply;
  }

  public String getOfferId() {
    return offerId;
  }

  public void setOfferId(String offerId) {
    this.offerId = offerId;
  }

  public Double getPercent() {
    // A null percent reads as 1.0 and a null value as 0.0, so these two getters never return null.
    return percent == null ? 1.0 : percent;
  }

  public void setPercent(Double percent) {
    this.percent = percent;
  }

  public Double getValue() {
    return value == null ? 0.0 : value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  public Boolean getUpdated() {
    return updated;
  }

  public void setUpdated(Boolean updated) {
    this.updated = updated;
  }

  /**
   * setea el ID del reference con el que se realiza la comparacion
   * 
   * @param reference
   */
  public void setReference(String reference) {
    this.reference = reference;
  }

  /**
   * regresa el ID del reference con el que se realiza la comparacion
   * 
   * @return
   */
  public String getReference() {
    return reference;
  }

  /**
   * Recomputed by a lookup on every call, which overwrites any value from setDescription. A null
   * or unlisted type falls back to the product. Any failure, including no match, gives an empty
   * string.
   */
  public String getDescription() {
    try {
      if (getType() == OffersTypeEnum.PAYMENTS) {
        description = XPos.getDataLogicSales()
                .getPaymentMethod(getPaymentMethodId()).getName();
      } else if (getType() == OffersTypeEnum.CATEGORIES) {
        description = XPos.getDataLogicSales().
                getCategory(getCategoryId()).getName();
      } else if (getType() == OffersTypeEnum.FAMILIES) {
        // Takes the first match. An empty list throws, which ends in the empty description.
        description = ((FamilyInfo) XPos
                .getDataLogicSales().getFamiliesListCondition()
                .list(getFamilyId()).get(0)).getName();
      } else if (getType() == OffersTypeEnum.BRANDS) {
        description = ((BrandInfo) XPos.getDataLogicSales()
                .getBrandsListCondition().list(getBrandId()).get(0)).getName();
      } else {
        description = XPos.getDataLogicSales().getProductInfo(getProductId())
                .getName();
      }
    } catch (Exception ex) {
      description = "";
    }
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }



  public void setType(OffersTypeEnum type) {
    this.type = type;
  }

  public OffersTypeEnum getType() {
    return type;
  }

  /**
   * regresa el ID de la familia con el que se realiza la comparacion
   * 
   * @return
   */
  public String getFamilyId() {
    return familyId;
  }

  /**
   * setea el ID de la familia con el que se realiza la comparacion.
   * 
   * @param familyId
   */
  public void setFamilyId(String familyId) {
    this.familyId = familyId;
  }


  /**
   * regresa el ID del brach con el cual se realiza la comparacion
   * 
   * @return
   */
  public String getBrandId() {
    return brandId;
  }

  /**
   * setea el ID del brach con el que se realiza la comparacion
   * 
   * @param brachId
   */
  public void setBrandId(String brachId) {
    this.brandId = brachId;
  }



  /**
   * Returns the internal set itself, not a copy.
   */
  public Iterable<String> getItemsIds() {
    return itemIds;
  }

  public void setItemIds(Iterable<String> itemIds) {
    // Refills the owned set instead of replacing the reference.
    this.itemIds.clear();
    Iterables.addAll(this.itemIds, itemIds);
  }


  @Override
  public void readValues(DataRead dr) throws BasicException {
    // Columns 1 to 13 are read in this fixed order, and column 14 holds a SQL array of item ids.
    setId(dr.getString(1));
    setOfferId(dr.getString(2));
    setItemId(dr.getString(3));
    setCompare(dr.getString(4));
    setMultiply(dr.getDouble(5));
    setValue(dr.getDouble(6));
    setPercent(dr.getDouble(7));
    setProductId(dr.getString(8));
    setCategoryId(dr.getString(9));
    setPaymentMethodId(dr.getString(10));
    setFamilyId(dr.getString(11));
    setBrandId(dr.getString(12));
    setReference(dr.getString(13));

    // Cleared first, so a null array leaves no ids from an earlier read.
    itemIds.clear();
    Array itemsArray = (Array) dr.getObject(14);
    if (itemsArray != null) {
      try {
        // The cast expects the driver to return the array as String[].
        String[] items = (String[]) itemsArray.getArray();
        setItemIds(Arrays.asList(items));
      } catch (SQLException e) {
      }
    }

    // A freshly loaded row is marked as not updated.
    setUpdated(false);
  }

}

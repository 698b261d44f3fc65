/*
 * Holds one price offer for a product within a price list: buy and sell prices, a validity window
 * from a begin to an end date, the last modification time and an active flag. An instance can be
 * filled through the full constructor, through the setters after the no-argument constructor, or
 * from a query row by the reader that getSerializerRead returns, which assigns the fields
 * directly.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;
import java.util.Date;

public class ProductPriceOffer implements Serializable {
	
	private String id;
	private String priceList;
	private String product;
	/**
	 * Prices are boxed Double so they can hold null, unlike the primitive active flag.
	 */
	private Double priceBuy;
	private Double priceSell;
	private Date dateBegin;
	private Date dateEnd;
	private Date lastmodification;
	private boolean active;
	
	public ProductPriceOffer(String id, String priceList, String product, Double priceBuy, Double priceSell, Date dateBegin, Date dateEnd, Date lastmodification, boolean active) {
		super();
		this.id = id;
		this.priceList = priceList;
		this.product = product;
		this.priceBuy = priceBuy;
		this.priceSell = priceSell;
		this.dateBegin = dateBegin;
		this.dateEnd = dateEnd;
		this.lastmodification = lastmodification;
		this.active = active;
	}

	public ProductPriceOffer() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPriceList() {
		return priceList;
	}

	public void setPriceList(String priceList) {
		this.priceList = priceList;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public Double getPriceBuy() {
		return priceBuy;
	}

	public void setPriceBuy(Double priceBuy) {
		this.priceBuy = priceBuy;
	}

	public Double getPriceSell() {
		return priceSell;
	}

	public void setPriceSell(Double priceSell) {
		this.priceSell = priceSell;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}
	
	public Date getLastmodification() {
		return lastmodification;
	}

	public void setLastmodification(Date lastmodification) {
		this.lastmodification = lastmodification;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Each call returns a new reader that maps columns by position: 1 id, 2 price list, 3 product,
	 * 4 buy price, 5 sell price, 6 begin, 7 end, 8 last modification, 9 active. Any select used
	 * with it has to list its columns in exactly this order, or values land in the wrong fields.
	 */
	public static SerializerRead getSerializerRead() {
		return new SerializerRead() {
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				ProductPriceOffer ppo = new ProductPriceOffer();
				ppo.id = dr.getString(1);
				ppo.priceList = dr.getString(2);
				ppo.product = dr.getString(3);
				ppo.priceBuy = dr.getDouble(4);
				ppo.priceSell = dr.getDouble(5);
				ppo.dateBegin = dr.getTimestamp(6);
				ppo.dateEnd = dr.getTimestamp(7);
				ppo.lastmodification = dr.getTimestamp(8);
				ppo.active = dr.getBoolean(9);
				return ppo;
			}
		};
	}
}

/*
 * Works out promotional offers for a sales ticket and turns the discounts into ticket lines,
 * vouchers, listings and totals. The constructor reads the offers configuration (enabled flag,
 * detailed printing, excluded category ids) and resets the parser. Then prepare groups the
 * ticket's lines by group id and totals the receipt. applyOffer sends each offer to a product,
 * compared-line or row strategy. Each strategy takes quantity from the working ticket lines,
 * prices the discount through ValueParser and collects it in the shared selectedLines, which
 * consumeLines, isCompatible and storeOfferLines then read to update productLines and record the
 * result in offersApplied. The readers work on copies of offersApplied, kept per offer, merged per
 * tax by OfferJoiner, or gathered into one voucher ticket per voucher resource.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.taxes.TaxesTypes;
import ar.com.quabedex.xml.ConfigParser;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/***
 * Offers parser 
 * 
 */

abstract class OffersParserBase implements OffersParser {

    /**
     * Set from the "active" attribute of the offers configuration; stays true when the
     * configuration has no such attribute.
     */
    private boolean parserEnabled = true;
    /**
     * Set from the "detailed" attribute; getTicketPrintVoucher uses it to decide whether detail
     * lines or only the summary line print.
     */
    private boolean detailed = true;
    /**
     * Sum of quantity times unit price over every line of the ticket last passed to prepare;
     * getTotalReceipt reads null as 0.
     */
    Double totalReceipt = 0D;
    DataLogicSales dataLogicSales;
    DataLogicSystem dataLogicSystem;
    /**
     * offersApplied maps offer id to (group id to the accumulated offer line) and keeps insertion
     * order, but the readers walk ponderatedOffers, so output follows that list's order.
     */
    LinkedHashMap<String, HashMap<String, TicketLineInfo>> offersApplied, offersCache;
    /**
     * selectedLines is scratch filled by each apply strategy and read by consumeLines,
     * isCompatible and storeOfferLines; groupedLines holds one line per group from prepare;
     * ticketLines are the working lines whose quantities the strategies consume; productLines get
     * the remaining price written back by consumeLines.
     */
    HashMap<String, TicketLineInfo> selectedLines, groupedLines, ticketLines,  
    productLines;
    List<OffersExcludedCategoryInfo> excludedCategories;
    /**
     * Built by splitting the "excludedcategories" value on commas with no trimming, so "a, b"
     * yields "a" and " b", and the second never equals a category id without a leading space.
     */
    private List<String> excludedCategoryIds;
    List<PonderatedOffer> ponderatedOffers;
    /** Cleared by the parsers' reset. */
    Double offerAmount = 0.0;

    @Override
    public boolean isDetailed() {
        return detailed;
    }
    public void setDetailed(boolean value) {
        detailed = value;
    }
    
    public boolean isParserEnabled() {
      return parserEnabled;
    }
    public void setParserEnabled(boolean value) {
        parserEnabled = value;
    }
    
    /**
     * Returns a new joiner on each call, because a joiner keeps its results in fields and join
     * adds to them across calls.
     */
    public OfferJoiner getOfferJoiner() {
    	return new OfferJoiner();
    }
    
    @Override
    public Double getTotalReceipt() {
        // A null total counts as 0, and the result is rounded to two decimals, e.g. 10.456 becomes
        // round(1045.6) = 1046, then 10.46.
        double v = totalReceipt == null ? 0 : totalReceipt;
        return (double)Math.round(v * 100) / 100;
    }

    @Override
    public LinkedHashMap<String, HashMap<String, TicketLineInfo>> getOffersToApply(boolean unify) {
        // Each applied offer's lines are copied with copyTicketLine, so callers and OfferJoiner
        // can change them without touching offersApplied.
        LinkedHashMap<String, HashMap<String, TicketLineInfo>> copyOfferApply = 
                new LinkedHashMap<String, HashMap<String, TicketLineInfo>>();
        for (PonderatedOffer po: ponderatedOffers) {
            // Offers that print a voucher are left out here; getTicketPrintVoucher handles them
            // instead.
            if (offersApplied.containsKey(po.getId()) && !po.isPrintVoucher()) {
                HashMap<String, TicketLineInfo> copy = new HashMap<String, TicketLineInfo>();
                for (Map.Entry<String, TicketLineInfo> entry : offersApplied.get(po.getId()).entrySet()) {
                    copy.put(entry.getKey(),  entry.getValue().copyTicketLine());
                }
                copyOfferApply.put(po.getId(), copy);
            }
        }
        if (!unify) {
            return copyOfferApply;
        }
        // Unified output keys each offer's lines by tax id and sums lines that share a tax into
        // one.
        return new OfferJoiner().join(copyOfferApply);
    }

	@Override
	public List<TicketInfo> getTicketPrintVoucher() {
		// Builds one voucher ticket per voucher resource, holding a detail line for each applied
		// voucher offer and a final summary line.
		List<TicketInfo> listTicketsVouchers = new ArrayList<TicketInfo>();
		Map<String, List<TicketLineInfo>> resourceAndTicket = new HashMap<String, List<TicketLineInfo>>();
		for(String key : offersApplied.keySet()) {
			for (PonderatedOffer po : ponderatedOffers) {
				if (po.getId().equalsIgnoreCase(key) && po.isPrintVoucher()) {
					double amountPartial = 0;
					for (String key2 : offersApplied.get(key).keySet()) {
						final TicketLineInfo tli = offersApplied.get(key).get(key2);
						// Amounts are negated, so an offer line with value -15 adds 15 to the
						// voucher amount.
						amountPartial += tli.getValue() * -1;
					}
					TicketLineInfo tliDetailed = new TicketLineInfo();
					tliDetailed.setProperty("offer.id", key);
					tliDetailed.setProperty("offer.name", po.getName());
					tliDetailed.setProperty("offer.type", po.getType().toString());
					tliDetailed.setProperty("offer.amounts", Formats.CURRENCY.formatValue(amountPartial));
					
					// Offers are grouped by voucher resource; a null resource is a valid HashMap
					// key and later becomes the empty string on the ticket.
					if (resourceAndTicket.get(po.getResource_voucher()) != null) {
						resourceAndTicket.get(po.getResource_voucher()).add(tliDetailed);
					} else {
						List<TicketLineInfo> list = new ArrayList<TicketLineInfo>();
						list.add(tliDetailed);
						resourceAndTicket.put(po.getResource_voucher(), list);
					}
					
					
				}
			}
		}
		
		
		for(Map.Entry<String, List<TicketLineInfo>> entry: resourceAndTicket.entrySet()) {
			TicketInfo ti = new TicketInfo();
			TicketLineInfo tli = new TicketLineInfo();
			double amount = 0;
			
			for (TicketLineInfo tliAux : entry.getValue()) {
				
				try {
					// Each amount is read back from its formatted currency text, so the total adds
					// the amounts as formatted; an amount that fails to parse is logged and left
					// out of the sum.
					amount += DataUtils.parseDouble(Formats.CURRENCY.parseValue(tliAux.getProperty("offer.amounts", "0.0")));
				} catch (BasicException ex) {
					XPos.addLoggerDebug(ex.getMessage());
				}
				
				tliAux.setProperty("offer.printline", isDetailed() ? "true" : "false");
				ti.addLine(tliAux);
			}			
			tli.setProperty("offer.name", AppLocal.getIntString("offer.unified"));
            tli.setProperty("offer.unified", "true");            
            tli.setProperty("offer.amounts", Formats.CURRENCY.formatValue(amount));
            // The line count here is the number of detail lines, taken before the summary is
            // added: when detailed with a single detail line the summary is hidden, otherwise it
            // prints.
            tli.setProperty("offer.printline", isDetailed() && ti.getLines().size() <= 1 ? "false" : "true");
            ti.addLine(tli);
            ti.setProperty("resourcesVoucher", entry.getKey() != null ? entry.getKey() : "");
            listTicketsVouchers.add(ti);
		}
		
		return listTicketsVouchers;
	}
	
	
    
    public LinkedHashMap<String, HashMap<String, TicketLineInfo>> getOffersToPrint() {
        // Joins twice, first per offer and tax inside getOffersToApply(true), then across all
        // offers per tax, so the result holds one line per tax under the single key
        // "offers-to-print".
        return new OfferJoiner().joinByTaxes(getOffersToApply(true));
    }
    
    @Override
    public LinkedHashMap<String, HashMap<String, TicketLineInfo>> getOffersToApply() {
        return getOffersToApply(false);
    }
    
    @Override
    public Double getParsedTotal() {
        // Starts from the rounded receipt total and adds each non-voucher offer line's priceTax;
        // discounts are stored negative, so 100.00 with an offer line of -15.00 gives 85.00.
        Double total = getTotalReceipt();        
        for (HashMap<String, TicketLineInfo> ol:getOffersToApply().values()) {
            for (TicketLineInfo tli : ol.values()) {
                total += tli.getPriceTax();
            }
        }
        return (double)Math.round(total * 100) / 100;
    }

    
    public OffersParserBase() {
        super();
        try {
            dataLogicSales = XPos.getDataLogicSales();
            dataLogicSystem = XPos.getDataLogicSystem();
            dataLogicSystem.init(XPos.getAppSession());            
            // Each attribute of the "offers" element is matched by name, ignoring case, and its
            // "value" is compared to "true", ignoring case; any other value, including a missing
            // one, gives false.
            new ConfigParser()
            .addHandler("offers", (attributes) -> {
                for (final String key : attributes.keySet()) {
                    if ("active".equalsIgnoreCase(key)) {
                        setParserEnabled("true".equalsIgnoreCase(attributes.get(key).get("value")));
                    } else if ("detailed".equalsIgnoreCase(key)) {
                        setDetailed("true".equalsIgnoreCase(attributes.get(key).get("value")));
                    } else if ("excludedcategories".equalsIgnoreCase(key)) {
                    	excludedCategoryIds = Arrays.asList(attributes.get(key).get("value").split(","));
                    }
                }
            }
            ).parse(dataLogicSystem.getResourceAsXML("Config.Offers"));
            // Resetting after the configuration is read lets reset see the configured values.
            reset();
        } catch (Exception e) {
            // Any failure while loading data logic or the configuration surfaces as
            // BeanFactoryException, so construction either completes with settings loaded or
            // throws.
            throw new BeanFactoryException(e);
        }        
    }
    
    /**
     * Add offers to ticket
     * @param ticket 
     */
    @Override
    public boolean addOffers(TicketInfo ticket) {
       // Uses the unified, per-tax form of the offers.
       return addOffers(ticket, false);
    }
    
    @Override
    public boolean addOffers(TicketInfo ticket, boolean detailed) {
        boolean rta = false;
        try {            
            // The parameter shadows the field: true adds each offer's lines per tax, false adds a
            // single set of lines per tax for all offers under one unified name.
            final LinkedHashMap<String, HashMap<String, TicketLineInfo>> offer = 
            			detailed ? getOffersToApply(true) :  getOffersToPrint();
            if (!offer.isEmpty()) {
                rta = true;
                for (HashMap<String, TicketLineInfo> ol:offer.values()) {
                    for (TicketLineInfo tli:ol.values()) {
                        // Clean
                        for (int i= 1; i<=4; i++) {
                            // Clears line1 to line4 so text from the copied product line does not
                            // print on the offer line.
                            tli.setProperty("line" + i, "");
                        }
                        // Lines whose merged amount is zero are not added.
                        if (tli.getPriceTax() != 0) {
                            tli.setProductName(detailed ? tli.getProductName() : AppLocal.getIntString("offer.unified"));
                            tli.setProductID(null);
                            // The sign moves from the price to the quantity, e.g. priceTax -12.50
                            // with multiply 1 becomes multiply -1 and priceTax 12.50.
                            tli.setMultiply(tli.getMultiply() * ((tli.getPriceTax() >= 0) ? 1 : -1));
                            tli.setPriceTax(Math.abs(tli.getPriceTax()));
                            tli.setPrinted(false);
                            tli.setPriceList("");
                            // saved with the line, so that the ticket read back is known to hold an offer (refunded whole)
                            tli.setProperty("isOffer", "true");
                            ticket.addLine(tli);
                        }
                    }
                }
            }
            // Returns true whenever any offer group exists, even if every line was zero and
            // nothing was added.
            return rta;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    @Override
    public List<String> getOffersListString() {
        List<String> list = new ArrayList<String>();
        try {            
            // Uses the per-offer copies without tax joining, so every group line of each offer is
            // listed.
            final LinkedHashMap<String, HashMap<String, TicketLineInfo>> offer = getOffersToApply(false);
            if (!offer.isEmpty()) {
                for (Map.Entry<String, HashMap<String, TicketLineInfo>> entry:offer.entrySet()) {
                    String offerId = entry.getKey();
                    String category = "";
                    String accumulate = "";
                    // If several entries in ponderatedOffers share the id, the last one sets the
                    // type and accumulate text.
                    for (PonderatedOffer po: ponderatedOffers) {
                        if (offerId.equals(po.getId())) {
                            category = po.getType().name();
                            accumulate = po.isAccumulable().toString();
                        }
                    }
                    for (TicketLineInfo tli:entry.getValue().values()) {
                        if (tli.getPriceTax() != 0) {
                            // The quantity carries the sign of the price, and the price is
                            // formatted with its own sign, e.g. 1 unit at -5 reads as "-1… x"
                            // followed by the negative amount.
                            String rta = (tli.getMultiply() * ((tli.getPriceTax() >= 0) ? 1 : -1)) + " x ";
                            rta += (Formats.CURRENCY.formatValue(tli.getPriceTax()));
                            rta += ("    " + "Oferta: " + offerId + " - " + tli.getProductName());
                            rta += ("  [ " + "tipo: " + category + " ] ");
                            rta += ("  [ " + "acumula: " + accumulate + " ] ");
                            
                            list.add(rta);
                        }                        
                    }
                }
            }            
            return list;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    @Override
    public Double getAmountOffer() {
        double amount = 0;            
        // Sums the absolute value of priceTax times multiply, so the result is positive whatever
        // the signs of the stored lines.
        final LinkedHashMap<String, HashMap<String, TicketLineInfo>> offer = getOffersToApply(true);
        if (!offer.isEmpty()) {            
            for (HashMap<String, TicketLineInfo> ol:offer.values()) {
                for (TicketLineInfo tli:ol.values()) {
                    if (tli.getPriceTax() != 0) {
                        amount += Math.abs(tli.getPriceTax() * tli.getMultiply());
                    }
                }
            }
        }            
        return amount;
    }
    
    /**
     * Delete offers from ticket
     * @param ticket 
     */
    @Override
    public void deleteOffers(TicketInfo ticket, TaxesLogic taxesLogic) {
        try {
            // Offer lines are gathered first and removed afterwards, so removing them does not
            // shift the indexes the first loop walks.
            ArrayList<TicketLineInfo> lines = new ArrayList<TicketLineInfo>();
            for (int i=0; i< ticket.getLinesCount(); i++) {
                TicketLineInfo tli = ticket.getLines().get(i);
                if (!(tli.getOfferId() == null || tli.getOfferId().isEmpty())) {
                    lines.add(tli);
                }
            }
            for (TicketLineInfo line: lines) {
                ticket.getLines().remove(line);
            }
            // Taxes are recalculated because the removed lines carried their own amounts.
            taxesLogic.calculateTaxes(ticket);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    @Override
    public void prepare(TicketInfo ticketInfo) {
        TicketLineInfo target;
        
        try {
            if (ticketInfo != null) {
                // Each prepare builds a new group map and restarts the total; a null ticket leaves
                // both as they were.
                groupedLines = new HashMap<String, TicketLineInfo>();
                totalReceipt = 0D;
                for (TicketLineInfo tli:ticketInfo.getLines()) {
                    target = groupedLines.get(tli.getGroupID());
                    if (target == null) {
                        // The first line of a group is copied with priceTax turned into a line
                        // total, e.g. 2 units at 10 gives priceTax 20, multiply 2.
                        target = tli.copyTicketLine();
                        target.setPriceTax(target.getPriceTax() * target.getMultiply());
                    } else {
                        // Later lines of the same group add their total and quantity: a further 1
                        // unit at 10 makes the group priceTax 30, multiply 3, and totalReceipt
                        // grows by 10.
                        target.setPriceTax(target.getPriceTax() + (tli.getMultiply() * tli.getPriceTax()));
                        target.setMultiply(target.getMultiply() + tli.getMultiply());
                    }
                    groupedLines.put(tli.getGroupID(), target);
                    totalReceipt += (tli.getMultiply() * tli.getPriceTax());
                }
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }         
    }
    
	List<PonderatedOffer> expandOffers(Iterable<PonderatedOffer> originalOffers,  List<OfferCompositionRow> allOfferItems) {
		List<PonderatedOffer> expandedOffers = new ArrayList<>();
		for (PonderatedOffer originalOffer : originalOffers) {
            // Load offer rows
		    originalOffer.setItems(getOfferRows(originalOffer.getId(), allOfferItems));
            // An expandable offer becomes one product offer for each product line its comparator
            // matches; if none match, it is dropped from the result.
            if (originalOffer.isExpandableCategory()) {
                // expand
                for (TicketLineInfo TicketLineInfo : productLines.values()) {
                	if (originalOffer.getType().getLineComparator().linesMatch(TicketLineInfo, originalOffer)) {
                        expandedOffers.add(originalOffer.convertToProductOffer(TicketLineInfo.getGroupID()));
                    }
                }
            } else {
                // Keep as is
            	expandedOffers.add(originalOffer);
            }
        }
		return expandedOffers;
	}
	
	private List<OfferCompositionRow> getOfferRows(String offerID, List<OfferCompositionRow> allOfferItems) {
		int from = -1;
		int to = -1;
		// The slice runs from the first matching row to the last, so rows for one offer are
		// expected to be contiguous: matches at indexes 2 and 3 give subList(2, 4).
		for (int i = 0; i <= allOfferItems.size() - 1; i++) {
			if (allOfferItems.get(i).getOfferId().equals(offerID)) {
				if (from < 0) {
					from = i;
				}
				to = i + 1;
			}
		}
		if (from == -1) {
			// No rows for this offer: empty list
			from = 0;
			to = 0;
		}
		// subList returns a view backed by allOfferItems, so changes to those rows show up in the
		// list passed in.
		return allOfferItems.subList(from, to);
	}
    
    @Override
    public List<String> getMsgPonderatedOffers() {
        String r = "";
        List<String> list = new ArrayList<String>();
        for(PonderatedOffer offer : ponderatedOffers) {
            list.add(offer.getId() + " - " + offer.getName());
        }
        return list;
    }

    @Override
    public void reset() {
        reset(false);
    }

    boolean applyOffer(PonderatedOffer offer, Double amount) {
        try {
            // PRODUCT is checked before usesLineComparator, so a product offer always takes the
            // product strategy.
            if (offer.getType() == OffersTypeEnum.PRODUCT) {
                return applyProductOffer(offer, amount);
            } else if (offer.getType().usesLineComparator()) {
                    return applyComparedOffer(offer, amount);
            } else {
                return applyRowOffer(offer, amount);
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        } 
    }
    
    @SuppressWarnings("unused")
    private boolean applyComparedOffer(PonderatedOffer offer, Double amount) {
        HashMap<String, TicketLineInfo> _section;
        TicketLineInfo lineCopy, lTarget;
        boolean result = false;
        
        try {
            // The offer is all or nothing: every row must match at least one line, or
            // selectedLines is cleared and nothing is consumed.
            selectedLines = new HashMap<String, TicketLineInfo>();
            for (OfferCompositionRow offerRow:offer.getItems()) {
                _section = new HashMap<String, TicketLineInfo>();
                for (TicketLineInfo tli : ticketLines.values()) {
                    // If a matching line is found, apply discount
                    if (offer.getType().getLineComparator().linesMatch(tli, offer) && tli.getMultiply() > 0) {
                        lineCopy = tli.copyTicketLine();                        
                        if (isNotEligible(lineCopy, offer)) continue;
                        
                        // The source line's whole quantity goes to this row, so later rows and
                        // offers see it as consumed.
                        tli.setMultiply(0);
                        offerRow.setMultiply(lineCopy.getMultiply());
                        // With an amount given, the value is scaled by amount over the parsed
                        // total, e.g. amount 50 and total 200 scale it by 0.25; getParsedTotal
                        // reflects offers already stored.
                        lineCopy.setPriceTax(-new ValueParser(offerRow).computeValue(lineCopy) * ((amount == null) ? 1 : amount/this.getParsedTotal()));
                        lineCopy.setMultiply(1);

                        tli.setPriceTax(tli.getPriceTax() + lineCopy.getPriceTax());                    
                        lTarget = _section.get(lineCopy.getGroupID());
                        if (lTarget != null) {
                            // Cumulate the offer amount
                            lineCopy.setPriceTax(lTarget.getPriceTax() + lineCopy.getPriceTax());                            
                            lineCopy.setMultiply(lTarget.getMultiply() + lineCopy.getMultiply());                            
                        }
                        _section.put(lineCopy.getGroupID(), lineCopy);
                    }
                }
                // A row with no matching line stops the loop; the source lines already zeroed by
                // earlier rows keep their new values.
                if (_section.isEmpty()) {
                    selectedLines.clear();
                    break;
                } else {
                    for (String key:_section.keySet()) {
                        selectedLines.put(key, _section.get(key));
                    }
                }
            }
            if (!selectedLines.isEmpty()) {
                result = consumeLines(offer);                
            }
            return result;            
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    @SuppressWarnings("unused")
    private boolean applyFullOffer(PonderatedOffer offer) 
    {
        return applyRowOffer(offer, null);
    }

    boolean applyRowOffer(PonderatedOffer offer, Double amount) {
        TicketLineInfo lineCopy, lTarget;
        boolean result = false, excludeRow;
        Iterator<OffersExcludedCategoryInfo> iter;
        Iterator<String> iter2;
        
        try {
            for (final OfferCompositionRow offerRow:offer.getItems()) {
                // Each row starts a fresh selection and is consumed on its own, so the result is
                // that of the last row that selected any line.
                selectedLines = new HashMap<String, TicketLineInfo>();            
                for (TicketLineInfo tli : ticketLines.values()) {
                	lineCopy = tli.copyTicketLine();
                	excludeRow = false;                	
                	// A line is skipped when its category equals an excluded category record or an
                	// id from the configuration.
                	if (excludedCategories != null) {
                		iter = excludedCategories.iterator();
                		OffersExcludedCategoryInfo catExcluded;
                		while (iter.hasNext()) {
                			catExcluded = iter.next();
                			if (catExcluded.getCategory_Id().equals(tli.getProductCategoryID())) {
                				excludeRow = true;
                				break;
                			}
                		}		
                	}
                	if (excludedCategoryIds != null && !excludeRow) {
                		if (!excludedCategoryIds.isEmpty()) {                			
                			iter2 = excludedCategoryIds.iterator();
                    		String sCatExcluded;
                    		while (iter2.hasNext()) {
                    			sCatExcluded = iter2.next();
                    			if (sCatExcluded.equals(tli.getProductCategoryID())) {
                    				excludeRow = true;
                    				break;
                    			}
                    		}		
                		}
                	}
                	// If a matching line is found, apply discount
                    if (!isNotEligible(tli, offer)
                            && !excludeRow 
                            && lineCopy.getMultiply() > 0) {
                        // Every eligible, non-excluded line is taken, whatever the row's item id.
                        // Its whole quantity passes to the row, and zeroing it makes it ineligible
                        // for later rows.
                        offerRow.setMultiply(tli.getMultiply());
                        tli.setMultiply(0);
                        if (amount == null) {
                            // Without an amount the computed value is used as is, negated into a
                            // discount line of quantity 1.
                            lineCopy.setPriceTax(-new ValueParser(offerRow).computeValue(lineCopy));
                        } else {
                            // The computed value is scaled by amount over parsed total.
                            lineCopy.setPriceTax(-new ValueParser(offerRow).computeValue(lineCopy) * (amount/this.getParsedTotal()));
                        }
                        lineCopy.setMultiply(1);

                        // The discount is added to the working line's price, so the line keeps its
                        // net amount for later offers.
                        tli.setPriceTax(tli.getPriceTax() + lineCopy.getPriceTax());                    
                        lTarget = selectedLines.get(lineCopy.getGroupID());
                        if (lTarget != null) {
                            // Cumulate the offer amount
                            lineCopy.setPriceTax(lTarget.getPriceTax() + lineCopy.getPriceTax());                            
                            lineCopy.setMultiply(lTarget.getMultiply() + lineCopy.getMultiply());                            
                        }
                        selectedLines.put(lineCopy.getGroupID(), lineCopy);
                    }
                }
                // Consumption happens per row, so one offer can store lines from several rows
                // under its id.
                if (!selectedLines.isEmpty()) {
                    result = consumeLines(offer);                
                }
            }            
            return result;            
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }        
    }
    
    boolean isNotEligible(TicketLineInfo wi, PonderatedOffer offer) {
        // A line is barred when missing, out of quantity, or already marked "false" by a
        // non-accumulable offer while the new offer is accumulable; a non-accumulable offer is
        // barred only by zero quantity.
        return (wi == null 
                || offer == null 
                || wi.getMultiply() == 0
                || ((offer.isAccumulable() && "false".equals(wi.getProperty("isAccumulableOffer"))) 
                        || (!offer.isAccumulable() && wi.getProperty("isAccumulableOffer") != null 
                        && wi.getMultiply() == 0)));
    }
     
    private boolean applyProductOffer(PonderatedOffer offer, Double amount) {
        TicketLineInfo lSource, lTarget;
        boolean result = false;
        
        try {
            // A product offer needs a source line for every row; if any row has none, the
            // selection is emptied and nothing is consumed.
            selectedLines = new HashMap<String, TicketLineInfo>();
            for (OfferCompositionRow offerRow:offer.getItems()) {
                 // findSourceLine already reduces the working line's quantity, so repeated rows
                 // for the same item draw on what is left.
                 lSource = findSourceLine(offerRow, amount, offer);
                 if (lSource == null) {
                     selectedLines = new HashMap<String, TicketLineInfo>();
                     break;
                 } else {
                     // Rows that resolve to the same group add their amounts and quantities into
                     // one selected line.
                     lTarget = selectedLines.get(lSource.getGroupID());
                     if (lTarget != null) {
                         // Cumulate the offer amount
                         lSource.setPriceTax(lTarget.getPriceTax() + lSource.getPriceTax());                            
                         lSource.setMultiply(lTarget.getMultiply() + lSource.getMultiply());                            
                     }
                     selectedLines.put(lSource.getGroupID(), lSource);                     
                 }
            }
            if (!selectedLines.isEmpty()) {
                result = consumeLines(offer);                
            }
            return result;            
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    private TicketLineInfo findSourceLine(OfferCompositionRow offerLine, Double amount, PonderatedOffer offer) {
        String itemId;
        TicketLineInfo wi = null, tli;
        
        try {
            // The row's own item id is used as a key of ticketLines, which are keyed by group id.
            tli = ticketLines.get(offerLine.getItemId());
            if (isNotEligible(tli, offer) || tli.getMultiply() < offerLine.getMultiply()) {
                // Fall back to the first eligible alternative item of the row
                for (Iterator<String> iterator = offerLine.getItemsIds().iterator(); iterator.hasNext();) {
                    itemId = iterator.next();
                    tli = ticketLines.get(itemId);
                    // The fallback loop stops at the first eligible alternative without checking
                    // its quantity; the check below does that.
                    if (!isNotEligible(tli, offer)) break;
                }
            }
            
            // The quantity is rounded to three decimals before comparing, so 1.9999999 units meets
            // a requirement of 2.
            if ((isNotEligible(tli, offer))
                    || tli == null
                    || (Math.round(tli.getMultiply() * 1000.0) / 1000.0 < offerLine.getMultiply())) {
                return wi;
            }
            
            // Except for "more or equals" rows, exactly the required quantity is taken: with 5
            // units at average 10 and a requirement of 2, the working line is left with 3 units
            // and priceTax 30.
            if (!offerLine.getCompare().equals(TableOfferComposition.OfferCompareEnum.MORE_OR_EQUALS_THAN.toString())) {
                double average = ticketLines.get(tli.getGroupID()).getAverage();
                wi = tli.copyTicketLine();
                // The copy's price is set from the group average before valuing, and computeValue
                // then uses the row's quantity.
                wi.setPriceTax(average * wi.getMultiply());
                wi.setPriceTax(-new ValueParser(offerLine).computeValue(wi) * ((amount == null) ? 1 : amount/this.getParsedTotal()));
                wi.setMultiply(offerLine.getMultiply());
                tli.setMultiply(tli.getMultiply() - offerLine.getMultiply());
                tli.setPriceTax(tli.getMultiply() * average);
            } else {
                // A "more or equals" row takes every unit of the line, values the discount at that
                // quantity and leaves the working line empty.
                wi = tli.copyTicketLine();
                wi.setPriceTax(-new ValueParser(offerLine).computeValue(wi, wi.getMultiply()) * ((amount == null) ? 1 : amount/this.getParsedTotal()));
                wi.setMultiply(wi.getMultiply());
                tli.setMultiply(0);                
            }
            return wi;            
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }        
    }
    
    boolean consumeLines(PonderatedOffer offer) {
        TicketLineInfo tlx;
        double priceTax;

        try {            
            // Rejected offers return false without touching productLines or offersApplied.
            if (!isCompatible(offer)) return false;
            
            for (TicketLineInfo tli: selectedLines.values()) {                
                tlx = productLines.get(tli.getGroupID());
                // A non-accumulable offer resets the product line to average times the remaining
                // quantity: zero for non-product types, or the quantity minus what the offer took
                // for product offers.
                if (!offer.isAccumulable()) {
                    priceTax = groupedLines.get(tli.getGroupID()).getAverage();
                    tlx.setMultiply((offer.getType() != OffersTypeEnum.PRODUCT)? 0 : tlx.getMultiply() - tli.getMultiply());
                    tlx.setPriceTax(priceTax * tlx.getMultiply());
                } else {
                    // An accumulable offer adds its negative amount to the product line, which
                    // keeps its quantity.
                    tlx.setPriceTax(tlx.getPriceTax() + tli.getPriceTax());
                }                
                // Marks the line "true" or "false", which isNotEligible reads to keep accumulable
                // offers away from lines taken by a non-accumulable one.
                tlx.setProperty("isAccumulableOffer", offer.isAccumulable().toString().toLowerCase());
            }                    
        }  catch (Exception e) {
            throw new BeanFactoryException(e);
        }
        // After a compatibility pass, this always stores the lines, so the result is that of
        // storeOfferLines.
        return storeOfferLines(offer);
    }

    boolean isCompatible(PonderatedOffer offerToApply) {
        try {
            // Only accumulable product offers are checked; all other offers are always compatible.
            if (offerToApply.getType() != OffersTypeEnum.PRODUCT || !offerToApply.isAccumulable()) {
                return true;
            }
            
            for (final PonderatedOffer offer:ponderatedOffers) {
                // Conflict arises when another applied offer already holds a line for a selected
                // group and that offer is not accumulable.
                if (!offer.getId().equals(offerToApply.getId()) && offersApplied.containsKey(offer.getId())) {
                    for (TicketLineInfo offerItem: offersApplied.get(offer.getId()).values()) {
                        if (selectedLines.containsKey(offerItem.getGroupID()) 
                                && ((!offerToApply.isAccumulable() 
                                | !offer.isAccumulable()))) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    boolean storeOfferLines(PonderatedOffer offer) {
        HashMap<String, TicketLineInfo> offerLines;
        try {
            offerLines = new HashMap<String, TicketLineInfo>();
            // Lines add to this offer's existing groups, so applying one offer more than once
            // accumulates into the same entries.
            if (offersApplied.containsKey(offer.getId())) {
                offerLines = offersApplied.get(offer.getId());
            }
            TicketLineInfo ol;
            for (TicketLineInfo wl:selectedLines.values()) {
                ol = offerLines.get(wl.getGroupID());
                // A new offer line takes the offer id and name, quantity 1 and no third party, so
                // its priceTax is the whole offer amount for the group.
                if (ol == null) {
                    ol = wl.copyTicketLine();
                    ol.setOfferId(offer.getId());
                    ol.setProperty("product.name", offer.getName());
                    ol.setMultiply(1);
                    ol.setThirdParty(null);                
                } else{
                    // For an existing group, quantity stays 1 and the new amount adds to the old,
                    // e.g. -10 then -5 gives -15.
                    ol.setMultiply(1);
                    ol.setPriceTax(ol.getPriceTax() + wl.getPriceTax());
                }
                // A copy is stored, so later changes to the selected line do not reach
                // offersApplied.
                offerLines.put(ol.getGroupID(), ol.copyTicketLine());
            }
            if (!offerLines.isEmpty()) {
                offersApplied.put(offer.getId(), offerLines);
            }
            // Returns true even when nothing was selected, leaving offersApplied unchanged.
            return true;                
        }  catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * The lines offers are taken from, one per group: copies of the grouped lines, so that consuming
     * them leaves the grouped lines (and their averages) as the ticket had them.
     */
    HashMap<String, TicketLineInfo> buildTicketLines(HashMap<String, TicketLineInfo> grouped) {
        return copyLines(grouped);
    }

    HashMap<String, TicketLineInfo> copyLines(HashMap<String, TicketLineInfo> source) {
        return copyApplicableLines(source, false);
    }
    
    /**
     * Copies every line, or only those whose applyOffers() is true when the flag is set; keys are
     * kept.
     */
    HashMap<String, TicketLineInfo> copyApplicableLines(HashMap<String, TicketLineInfo> source, boolean onlyIfApplyOffers) {
        HashMap<String, TicketLineInfo> result = new HashMap<String, TicketLineInfo>();
        try {
            for (Map.Entry<String, TicketLineInfo> me:source.entrySet()) {
                if (onlyIfApplyOffers) {
                    if (me.getValue().applyOffers()) {
                        result.put(me.getKey(), me.getValue().copyTicketLine());
                    }                    
                } else {
                    result.put(me.getKey(), me.getValue().copyTicketLine());
                }
            }            
            return result;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        } 
    }
    
    class ValueParser {
        OfferCompositionRow row;
        
        public ValueParser(OfferCompositionRow offerItem) {
            row = offerItem;
        }
        
        public Double computeValue(TicketLineInfo item) {
            return computeValue(item, null);
        }
        
        public Double computeValue(TicketLineInfo item, Double multiply) {
            Double value, averagePrice;
            Double effectiveMultiply;
            
            // Both the base value and the averagePrice variable start from the line's average
            // price.
            value = item.getAverage();
            averagePrice = item.getAverage();
            effectiveMultiply = ((multiply == null) ? row.getMultiply() : multiply);

            // The item's taxes are replaced with only its IVA taxes, which changes the line passed
            // in.
            List<TaxInfo> ivaTaxes = new LinkedList<TaxInfo>();
            for(TaxInfo txi:item.getTaxes()) {
            	if(txi.getType().equals(TaxesTypes.IVA.name())) {
            		ivaTaxes.add(txi);
            	}
            }
            item.setTaxes(ivaTaxes);
            
            // A non-zero fixed value takes priority over the percent and ignores quantity: average
            // 100 with value 30 gives 70.
            if (row.getValue() != 0) {
                // Absolute value
            	value =  value - row.getValue();
            } else {
                // Relative value
            	double percent = (1 - row.getPercent());
            	// Otherwise quantity times average times (1 - percent): quantity 2, average 100,
            	// percent 0.2 gives 160.
            	value =  (effectiveMultiply * value) *  percent;
            }
            return value;
        }

        /**
         * Like computeValue for that quantity, but an absolute value counts once per unit.
         */
        public Double computeValueByQuantity(TicketLineInfo item, double quantity) {
            // Average 100, value 30, quantity 3 gives 70 times 3 = 210; the percent case is
            // already scaled by quantity inside computeValue.
            return computeValue(item, quantity) * (row.getValue() != 0 ? quantity : 1);
        }
    }
    
    public class OfferJoiner {
        private LinkedHashMap<String, HashMap<String, TicketLineInfo>> joinedOffers = new LinkedHashMap<String, HashMap<String, TicketLineInfo>>();
        private LinkedHashMap<String, TicketLineInfo> taxLines = null;
        
        /**
         * For each offer, lines are merged by tax id: the first line for a tax is stored as is and
         * later lines add their priceTax into it, so the source lines are changed. A line with
         * several taxes counts under each.
         */
        public LinkedHashMap<String, HashMap<String, TicketLineInfo>> join(LinkedHashMap<String, HashMap<String, TicketLineInfo>> source) {
            for (String offerId: source.keySet()) {
                taxLines = new LinkedHashMap<String, TicketLineInfo>();
                for (TicketLineInfo tli: source.get(offerId).values()) {
                    tli.setProductCode("-");
                    for (TaxInfo txi: tli.getTaxes()) {
                         if (!taxLines.containsKey(txi.getId())) {                                 
                             taxLines.put(txi.getId(), tli);
                         } else {
                             TicketLineInfo tlt = taxLines.get(txi.getId());
                             tlt.setPriceTax(tlt.getPriceTax() + tli.getPriceTax());
                         }
                    }                    
                }
                // Results add to this joiner's map, so a second join on the same joiner keeps
                // earlier offers.
                joinedOffers.put(offerId, taxLines);
            }
            return joinedOffers;
        }
        
        /**
         * Joins per offer first, then merges all offers into one line per tax id, copying the
         * first line met for each tax.
         */
        public LinkedHashMap<String, HashMap<String, TicketLineInfo>> joinByTaxes(LinkedHashMap<String, HashMap<String, TicketLineInfo>> source) {
            TicketLineInfo tliJoin;
            LinkedHashMap<String, HashMap<String, TicketLineInfo>> _answer;

            joinedOffers = join(source);
            taxLines = new LinkedHashMap<String, TicketLineInfo>();
            _answer = new LinkedHashMap<String, HashMap<String, TicketLineInfo>>();
            for (String offerId: joinedOffers.keySet()) {
                for (TicketLineInfo tli: joinedOffers.get(offerId).values()) {
                    for (TaxInfo txi: tli.getTaxes()) {
                         if (!taxLines.containsKey(txi.getId())) {
                             tliJoin = tli.copyTicketLine();
                             taxLines.put(txi.getId(), tliJoin);
                         } else {
                             TicketLineInfo tlt = taxLines.get(txi.getId());
                             tlt.setPriceTax(tlt.getPriceTax() + tli.getPriceTax());
                         }
                    }
                    
                }
                // The single key is set inside the loop, so an empty source gives an empty map.
                _answer.put("offers-to-print", taxLines);
            }
            return _answer;
        }
    }
    
    
    @Override
    public double getOfferInfo() {
        return getOfferInfo(false);
    }
    
    @Override
    public double getOfferInfo(boolean isOpenTaxes) {
        // Sums the live lines of non-voucher offers, without copying, using net amounts when taxes
        // are open and priceTax otherwise.
        double amount = 0.0;
        for(Map.Entry<String, HashMap<String, TicketLineInfo>> entry: offersApplied.entrySet()) {
            
            for (PonderatedOffer po : ponderatedOffers) {
                if (po.getId().equalsIgnoreCase(entry.getKey()) && !po.isPrintVoucher()) {
                    for (TicketLineInfo tli : entry.getValue().values()) {
                        if (isOpenTaxes) {
                            amount +=  tli.getNeto();
                        } else {
                            amount += tli.getPriceTax();
                        }
                    }
                }
            }
            
            
        }
        return amount;
    }
}

/*
 * Computes tax perceptions of two kinds (PERC and PERCIIBB) for a ticket from the customer's
 * perception list, then turns the results into extra ticket lines, ticket tax entries and ticket
 * properties; a separate path builds perception lines from amounts carried on an order. All
 * working state is held in static fields and shared by every call. filterCustomerPerceptions fills
 * applicablePerceptions, assignPerceptionsToLines maps ticket lines to perceptions,
 * applyPerceptions computes and registers amounts, and generatePerceptionsLinesForTicket writes
 * lines and taxes into the ticket and then resets. parsePerceptions must run before
 * generatePerceptionsLinesForTicket, while isApplicable is a trial run that clears most per-run
 * maps afterwards. The order-based fields are cleared only by clearPerceptionsFromOrders, not by
 * reset.
 */
package ar.com.quabedex.perception;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.factory.FiscalConditions;
import ar.com.quabedex.order.OrderInfo;
import ar.com.quabedex.payment.PlanInstallmentAmount;
import ar.com.quabedex.pos.maintenance.offers.OffersParser;
import ar.com.quabedex.taxes.TaxesTypes;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.payment.PaymentInfoList;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketTaxInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Every member is static, so there is one calculation state for the whole process and one ticket
 * is worked on at a time.
 */
public abstract class PerceptionParser {

	/**
	 * Filled only by registerPerception when results are kept, and read by
	 * generatePerceptionsLinesForTicket to decide which lines to build.
	 */
	private static final Map<PerceptionsTypes, List<PerceptionInfo>> perceptionsByType = new HashMap<>();
	/**
	 * Generated perception lines grouped by type; each of them is appended to the ticket in
	 * generatePerceptionsLinesForTicket.
	 */
	private static final Map<PerceptionsTypes, List<TicketLineInfo>> perceptionLinesByType = new HashMap<>();
	/**
	 * Tax entries built alongside each generated line and appended to the ticket's tax list.
	 */
	private static final List<TicketTaxInfo> ticketTaxes = new ArrayList<>();
	/**
	 * Net base per IIBB tax id; it survives a kept run so that generateIibbLines can reuse it
	 * after the calculation.
	 */
	private static final Map<String, Double> iibbNetAmountByTax = new HashMap<>();
	/**
	 * Replaced by each successful load; a failed load leaves the previous list in place.
	 */
	private static List<PerceptionsTaxes> perceptionsTaxes = new ArrayList<>();
	/**
	 * Perceptions assigned to each ticket line; the key relies on TicketLineInfo equality.
	 */
	private static final Map<TicketLineInfo, Set<PerceptionInfo>> perceptionsByLine = new HashMap<>();
	/**
	 * Union of all sets in perceptionsByLine, each perception once.
	 */
	private static final Set<PerceptionInfo> perceptionsToApply = new HashSet<>();
	/**
	 * Sum of registered amounts from the calculation phase, while totalPercAmount holds the PERC
	 * line amounts recomputed during line generation.
	 */
	private static double totalPerceptionAmount = 0.0;
	private static double totalPercAmount = 0.0;
	/**
	 * Last tax looked up; a failed lookup leaves it unchanged, so the lookup methods then return
	 * the previous tax, or null after reset.
	 */
	private static TaxInfo currentTax;
	/**
	 * Set by registerPerception as soon as any perception amount passes its minimum.
	 */
	private static boolean applicablePerception = false;
	/**
	 * True when some applicable PERC perception has GENERAL application type; it then puts every
	 * PERC perception on every line.
	 */
	private static boolean hasGeneralPerception = false;
	/**
	 * Customer perceptions that passed filtering, later sorted by application type.
	 */
	private static final List<PerceptionInfo> applicablePerceptions = new ArrayList<>();
	/**
	 * Accumulated PERC results, one entry per perception id and tax id pair.
	 */
	private static final List<PerceptionLineInfo> perceptionLines = new ArrayList<>();

	/**
	 * On BasicException the error is logged and the list from the previous load is returned.
	 */
	private static List<PerceptionsTaxes> loadPerceptionsTaxes(@Nonnull final String perceptionId) {
		try {
			perceptionsTaxes = XPos.getDataLogicSales().getPerceptionsTaxesList(perceptionId);
		} catch (final BasicException e) {
			XPos.addLoggerDebug(e.getMessage());
		}
		return perceptionsTaxes;
	}

	
	/**
	 * Grows only in kept runs (parsePerceptions); isApplicable never adds to it.
	 */
	public static double getPerceptionsTotalAmount() {
		return totalPerceptionAmount;
	}

	/**
	 * Looks up the tax referenced by the perception; see currentTax for the failure case.
	 */
	private static TaxInfo getPerceptionTaxInfo(@Nonnull final PerceptionInfo perception) {
		try {
			currentTax = XPos.getDataLogicSales().getTaxInfo(perception.getTax());
		} catch (final BasicException ex) {
			XPos.addLoggerDebug(ex.getMessage());
		}
		return currentTax;
	}

	private static TaxInfo getTaxInfoById(@Nonnull final String taxId) {
		try {
			currentTax = XPos.getDataLogicSales().getTaxInfo(taxId);
		} catch (final BasicException ex) {
			XPos.addLoggerDebug(ex.getMessage());
		}
		return currentTax;
	}

	public static boolean isApplicablePerception() {
		return applicablePerception;
	}

	/**
	 * Trial calculation that records no totals or types; it returns false when no customer
	 * perception passes filtering, when nothing reaches its minimum, or when a BasicException is
	 * thrown.
	 */
	public static boolean isApplicable(@Nonnull final TicketInfo ticketInfo, @Nonnull final List<TicketLineInfo> linesOfPlans,
									   @Nonnull final OffersParser offersParser) {
		try {
			if (!hasApplicablePerceptions(ticketInfo)) {
				return false;
			}
			// applicablePerceptions was filled just above by hasApplicablePerceptions, which is
			// why the false flag skips refiltering.
			return calculatePerceptions(ticketInfo, linesOfPlans, offersParser, false);
		} catch (final BasicException basicException) {
			XPos.addLoggerDebug(basicException.getMessage());
			return false;
		}
	}

	/**
	 * Creates a new PerceptionsByGovtId on each call, and this is called once for each customer
	 * perception inside the filtering loop.
	 */
	private static List<String> getValidPerceptionIds(@Nonnull final TicketInfo ticketInfo) {
		final PerceptionsByGovtId perceptionsByGovtId = new PerceptionsByGovtId();
		return perceptionsByGovtId.getValidPerceptions(ticketInfo.getReceiptTypeInfo().getLetter(),
				ticketInfo.getCustomer().getId(), ticketInfo.getCustomer().getTaxCustCategoryGovtId());
	}

	/**
	 * Rebuilds the shared applicablePerceptions list and returns that list itself, so callers see
	 * any later sort or clear.
	 */
	private static List<PerceptionInfo> filterCustomerPerceptions(@Nonnull final TicketInfo ticketInfo) {
		final List<PerceptionInfo> customerPerceptions = ticketInfo.getCustomer().getPerceptionList();
		applicablePerceptions.clear();
		if (!customerPerceptions.isEmpty()) {
			for (final PerceptionInfo perceptionInfo : customerPerceptions) {
				final TaxInfo taxInfo = getPerceptionTaxInfo(perceptionInfo);
				// A perception whose tax lookup yields null is dropped.
				if (taxInfo == null) continue;
				String taxInfoGovtId = taxInfo.getGovtId();
				// Single-digit government ids are padded to two digits
				if (taxInfoGovtId.length() < 2) {
					try {
						// For example "7" becomes "07". A non-numeric single character makes
						// parseInt throw and keeps the id as it is, and the padded id is also
						// written onto the perception's own TaxInfo.
						final int num = Integer.parseInt(taxInfoGovtId);
						if (num >= 0 && num <= 9) taxInfoGovtId = "0" + num;
						perceptionInfo.getTaxInfo().setGovtId(taxInfoGovtId);
					} catch (final NumberFormatException ignore) {
					}
				}
				// Excluimos la perception si no tiene la fiscal condition del customer
				if (((taxInfo.getTaxType() == TaxesTypes.PERC) &&
						(ticketInfo.getCustomer().getCustomerTaxName().equals(FiscalConditions.FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getName())) ||
						(taxInfo.getTaxType() != TaxesTypes.PERC)) && getValidPerceptionIds(ticketInfo).contains(taxInfoGovtId)) {
					// Kept when the tax is PERC and the customer's tax name equals the
					// responsible-registered condition, or when the tax is of any other type, and
					// in both cases only if the possibly padded govt id is among the valid ids for
					// the receipt letter and customer category.
					applicablePerceptions.add(perceptionInfo);
				}
			}
		}
		return applicablePerceptions;
	}

	/**
	 * Runs the filtering as a side effect, so applicablePerceptions is ready for
	 * calculatePerceptions.
	 */
	private static boolean hasApplicablePerceptions(@Nonnull final TicketInfo ticketInfo) {
		final List<PerceptionInfo> applicablePerceptions = filterCustomerPerceptions(ticketInfo);
		return !applicablePerceptions.isEmpty();
	}

	public static void parsePerceptions(@Nonnull final TicketInfo ticketInfo, @Nonnull final List<TicketLineInfo> linesOfPlans,
										@Nonnull final OffersParser offersParser) throws BasicException {
		// Resetting first stops totals and per-type lists from an earlier run from accumulating
		// into this one.
		reset();
		calculatePerceptions(ticketInfo, linesOfPlans, offersParser, true);
	}

	/**
	 * The flag decides whether the customer list is refiltered here and whether registered
	 * perceptions add to totals; it returns whether any perception reached its minimum.
	 */
	private static boolean calculatePerceptions(@Nonnull final TicketInfo ticketInfo, @Nonnull final List<TicketLineInfo> linesOfPlans,
												@Nonnull final OffersParser offersParser, final boolean setToLocalVariables) throws BasicException {
		// perceptionsToApply is not cleared here, so in kept runs it holds whatever reset or an
		// earlier trial run left.
		perceptionsByLine.clear();
		perceptionLines.clear();
		applicablePerception = false;
		hasGeneralPerception = false;
		//Si pasa el filter true entonces se aplica las percepciones, caso contrario se calcula
		// y se setea cuando el usuario lo decide (percepcions view)
		if (setToLocalVariables) {
			filterCustomerPerceptions(ticketInfo);
		}
		// Must run before assignment, since the general flag changes how PERC perceptions are
		// spread across lines.
		checkGeneralPerception();
		assignPerceptionsToLines(ticketInfo);
		for (final Set<PerceptionInfo> perceptions : perceptionsByLine.values()) {
			perceptionsToApply.addAll(perceptions);
		}
		applyPerceptions(ticketInfo, linesOfPlans, offersParser, setToLocalVariables);
		// A trial run discards its per-line data so that nothing of it is left for line
		// generation.
		if (!setToLocalVariables) {
			perceptionsByLine.clear();
			perceptionsToApply.clear();
			iibbNetAmountByTax.clear();
			perceptionLines.clear();
		}
		return applicablePerception;
	}

	/**
	 * Stops at the first GENERAL PERC perception found.
	 */
	private static void checkGeneralPerception() {
		for (final PerceptionInfo perceptionInfo : applicablePerceptions) {
			if ((perceptionInfo.getApplicationType() == PerceptionApplicationType.GENERAL)
					&& (PerceptionsTypes.PERC == perceptionInfo.getPerceptionType())) {
				hasGeneralPerception = true;
				break;
			}
		}
	}

	/**
	 * Sorting uses the declaration order of the application type enum. On each line every PERCIIBB
	 * perception is added; PERC perceptions go to every line when a general one exists, and
	 * likewise to all offer lines; a non-offer line gets at most one PERC perception, the one
	 * whose id matches the partial id looked up for its product.
	 */
	private static void assignPerceptionsToLines(final TicketInfo ticketInfo) {
		applicablePerceptions.sort(Comparator.comparing(PerceptionInfo::getApplicationType));
		for (final TicketLineInfo ticketLineInfo : ticketInfo.getLines()) {
			boolean alreadyAppliedParcialPerception = false;
			String parcialPerceptionId = "";
			for (final PerceptionInfo perceptionInfo : applicablePerceptions) {
				if (PerceptionsTypes.PERCIIBB == perceptionInfo.getPerceptionType()) {
					addPerceptionToLine(ticketLineInfo, perceptionInfo);
				} else if (PerceptionsTypes.PERC == perceptionInfo.getPerceptionType()) {
					if (hasGeneralPerception) {
						addPerceptionToLine(ticketLineInfo, perceptionInfo);
						continue;
					}
					// Nos fijamos si es oferta o no
					if (!ticketLineInfo.isOffer()) {
						if (!alreadyAppliedParcialPerception) {
							// The lookup is repeated with each PERC perception's id until one
							// returns a non-empty id; after that only a later perception with that
							// same id can match.
							if (Strings.isNullOrEmpty(parcialPerceptionId)) {
								parcialPerceptionId = XPos.getDataLogicSales()
										.getParcialPerceptionToApplyByProduct(ticketLineInfo.getProductID(), perceptionInfo.getId());
							}
							if (!Strings.isNullOrEmpty(parcialPerceptionId) &&
									perceptionInfo.getId().equals(parcialPerceptionId)) {
								addPerceptionToLine(ticketLineInfo, perceptionInfo);
								alreadyAppliedParcialPerception = true;
							}
						}
					} else {
						addPerceptionToLine(ticketLineInfo, perceptionInfo);
					}
				}
			}
		}
	}

	/**
	 * Creates the set on the first use for a line; because it is a HashSet, adding an equal
	 * perception twice keeps one entry.
	 */
	private static void addPerceptionToLine(@Nonnull final TicketLineInfo ticketLineInfo, @Nonnull final PerceptionInfo perceptionInfo) {
		final Set<PerceptionInfo> tempList = perceptionsByLine.get(ticketLineInfo) == null
				? new HashSet<>()
				: perceptionsByLine.get(ticketLineInfo);
		tempList.add(perceptionInfo);
		perceptionsByLine.put(ticketLineInfo, tempList);
	}

	/**
	 * PERCIIBB amounts must strictly exceed the rounded minimum, whereas PERC amounts only need to
	 * reach it. With a minimum of 10.00 and an amount of 10.004, which rounds to 10.00, a PERC
	 * perception is registered but a PERCIIBB one is not.
	 */
	private static void applyPerceptions(@Nonnull final TicketInfo ticketInfo, @Nonnull final List<TicketLineInfo> linesOfPlans,
										 @Nonnull final OffersParser offersParser, final boolean setToLocalVariables) {
		computeIibbNetAmounts(linesOfPlans, offersParser);
		for (final PerceptionInfo perceptionToApply : perceptionsToApply) {
			double perceptionAmount = 0;
			if (perceptionToApply.getPerceptionType() == PerceptionsTypes.PERCIIBB) {
				perceptionAmount += computeIibbPerception(perceptionToApply);
				if (roundAmount(perceptionAmount) > 0 &&
						roundAmount(perceptionAmount) > roundAmount(perceptionToApply.getMinimumAmount())) {
					registerPerception(setToLocalVariables, perceptionAmount, perceptionToApply);
				}
			} else if (perceptionToApply.getPerceptionType() == PerceptionsTypes.PERC) {
				perceptionAmount += computePercPerception(ticketInfo, linesOfPlans, offersParser, perceptionToApply);
				if (roundAmount(perceptionAmount) > 0 &&
						roundAmount(perceptionAmount) >= roundAmount(perceptionToApply.getMinimumAmount())) {
					registerPerception(setToLocalVariables, perceptionAmount, perceptionToApply);
				}
			}
		}
	}

	/**
	 * For each IIBB-type perception with a positive index, the base is the net of every line
	 * holding any perception, plus all plan lines and offer lines. Nets of 100 and 50 with a plan
	 * line of 20 and an offer line of -15 give 155, and only the first value per tax id is stored.
	 */
	private static void computeIibbNetAmounts(@Nonnull final List<TicketLineInfo> linesOfPlans,
											  @Nonnull final OffersParser offersParser) {
		iibbNetAmountByTax.clear();
		for (final PerceptionInfo perceptionToApply : perceptionsToApply) {
			final TaxInfo iibbTax = perceptionToApply.getTaxInfo();
			if (iibbTax.getType().equals(PerceptionsTypes.PERCIIBB.getTaxType()) &&
					perceptionToApply.getPerceptionIndex() > 0) {
				final List<TicketLineInfo> ticketLinesToApply = new ArrayList<>(perceptionsByLine.keySet());
				final List<TicketLineInfo> mergedTicketLineInfoListToApply = new ArrayList<>();
				mergedTicketLineInfoListToApply.addAll(ticketLinesToApply);
				mergedTicketLineInfoListToApply.addAll(linesOfPlans);
				mergedTicketLineInfoListToApply.addAll(getOfferLines(offersParser));
				double totalNetIBAmount = 0.0;
				for (final TicketLineInfo ticketLineInfo : mergedTicketLineInfoListToApply) {
					totalNetIBAmount += ticketLineInfo.getNeto();
				}
				if (!iibbNetAmountByTax.containsKey(iibbTax.getId())) {
					iibbNetAmountByTax.put(iibbTax.getId(), totalNetIBAmount);
				}
			}
		}
	}

	/**
	 * Sums the stored bases whose key equals the perception's tax id, then multiplies by the basis
	 * index (1 when it is zero or less) and by the perception index; a base of 155, basis 1 and
	 * index 0.03 give 4.65.
	 */
	private static double computeIibbPerception(@Nonnull final PerceptionInfo perceptionToApply) {
		final double iibbNetPerceptionAmount = iibbNetAmountByTax.entrySet().stream()
				.filter(entry -> entry.getKey().equals(perceptionToApply.getTax()))
				.mapToDouble(Map.Entry::getValue).sum();
		return iibbNetPerceptionAmount * ((perceptionToApply.getTaxableBasisIndex() > 0.0) ? perceptionToApply.getTaxableBasisIndex() : 1.0) *
				perceptionToApply.getPerceptionIndex();
	}

	/**
	 * Only non-offer lines holding this perception count. For each tax configured for the
	 * perception that also appears on the line, the line net is adjusted for the general offer,
	 * plan lines and product offers, and then multiplied by the basis index and by the rate.
	 */
	private static double computePercPerception(@Nonnull final TicketInfo ticketInfo, @Nonnull final List<TicketLineInfo> linesOfPlans,
												@Nonnull final OffersParser offersParser, @Nonnull final PerceptionInfo perceptionToApply) {
		double perceptionAmount = 0;
		double generalOfferAmount = 0;
		//Buscamos si tenemos alguna linea con oferta general y obtenemos el total
		if (ticketInfo.getProperty("isOffer", "false").equalsIgnoreCase("true")) {
			for (final TicketLineInfo originalTicketLine : ticketInfo.getLines()) {
				if (originalTicketLine.isOffer()) {
					generalOfferAmount = originalTicketLine.getNeto() * (originalTicketLine.getMultiply() > 0.0 ? 1 : -1);
					break;
				}
			}
		}
		for (final Map.Entry<TicketLineInfo, Set<PerceptionInfo>> ticketLineToApplyPerceptions : perceptionsByLine.entrySet()) {
			final TicketLineInfo ticketLineInfoToApplyPerceptions = ticketLineToApplyPerceptions.getKey();
			final Set<PerceptionInfo> perceptionsListToApplyFromTicketLine = ticketLineToApplyPerceptions.getValue();
			if (!ticketLineInfoToApplyPerceptions.isOffer()) {
				for (final PerceptionInfo perceptionToApplyFromTicketLine : perceptionsListToApplyFromTicketLine) {
					if (Objects.equals(perceptionToApplyFromTicketLine, perceptionToApply)) {
						// The configured taxes are reloaded from the data layer for every matching
						// line.
						for (final PerceptionsTaxes perceptionTax : loadPerceptionsTaxes(perceptionToApply.getId())) {
							for (final TaxInfo taxFromTicketLineInfo : ticketLineInfoToApplyPerceptions.getTaxes()) {
								if (Objects.equals(taxFromTicketLineInfo.getId(), perceptionTax.getTaxId())) {
									// The configured rate is a percentage, so 3 becomes 0.03.
									final double perceptionTaxRate = perceptionTax.getRate() / 100.0;
									final double ticketNetAmount = ticketInfo.getTotalNeto();
									double lineNetAmount = ticketLineInfoToApplyPerceptions.getNeto();
									if (generalOfferAmount < 0 || generalOfferAmount > 0) {
										//La oferta general disminuye
										final double ticketNetAmountWithOffer = ticketNetAmount + generalOfferAmount;
										// With a ticket net of 1000 and an offer of -100 the share
										// is -100/900, about -0.111, so a line net of 200 becomes
										// about 222.22.
										final double percentage = generalOfferAmount / ticketNetAmountWithOffer;
										lineNetAmount = (lineNetAmount - (lineNetAmount * percentage));
									}
									if (!linesOfPlans.isEmpty()) {
										// Each plan line adds its net in proportion to this line's
										// share of the ticket net. The share is taken once before
										// any addition, so every plan uses the same share. A zero
										// ticket net makes the share infinite or NaN.
										final double planPercentage = lineNetAmount / ticketNetAmount;
										// Example: a line net of 200 in a ticket net of 1000 gives
										// a share of 0.2, and plan lines of 50 and 30 add 16 to
										// reach 216.
										for (final TicketLineInfo planLine : linesOfPlans) {
											final double planAmount = planLine.getNeto();
											final double percentage = planPercentage;
											lineNetAmount += (planAmount * percentage);
										}
									}
									// Unlike the plan share, this share is recomputed from the
									// updated line net for each matching offer; getOfferLines
									// rebuilds its list on each call.
									if (!getOfferLines(offersParser).isEmpty()) {
										for (final TicketLineInfo offerLine : getOfferLines(offersParser)) {
											if (Objects.equals(offerLine.getProductID(), ticketLineInfoToApplyPerceptions.getProductID())) {
												final double offerAmount = offerLine.getNeto();
												final double percentage = lineNetAmount / ticketNetAmount;
												lineNetAmount += (offerAmount * percentage);
											}
										}
									}
									// Example: 216 × 1 × 0.03 = 6.48.
									final double perceptionLineAmount = lineNetAmount *
											((perceptionToApply.getTaxableBasisIndex() > 0.0) ? perceptionToApply.getTaxableBasisIndex() : 1.0) *
											perceptionTaxRate;
									// Also accumulated per perception and tax, for the line
									// generation step that follows.
									addPerceptionLine(perceptionToApplyFromTicketLine, perceptionTax.getTaxId(), perceptionLineAmount,
											lineNetAmount, perceptionTaxRate);
									perceptionAmount += perceptionLineAmount;
								}
							}

						}
					}
				}
			}
		}
		return perceptionAmount;
	}

	/**
	 * Merges into an existing entry with the same perception id and tax id by adding amount and
	 * net; the rate of the first entry is kept.
	 */
	private static void addPerceptionLine(@Nonnull final PerceptionInfo currentPerception, @Nonnull final String perceptionTaxId,
										  final double perceptionLineAmount, final double lineNetAmount, final double perceptionRate) {
		boolean addNewLine = false;
		if (!perceptionLines.isEmpty()) {
			boolean perceptionLineAlreadyExists = false;
			for (final PerceptionLineInfo pli : perceptionLines) {
				if (pli.getPerceptionId().equals(currentPerception.getId()) &&
						pli.getPerceptionTaxId().equals(perceptionTaxId)) {
					perceptionLineAlreadyExists = true;
					pli.setPerceptionAmount(pli.getPerceptionAmount() + perceptionLineAmount);
					pli.setTotalLinesNetAmount(pli.getTotalLineNetAmount() + lineNetAmount);
					break;
				}
			}
			if (!perceptionLineAlreadyExists) {
				addNewLine = true;
			}
		} else {
			addNewLine = true;
		}
		if (addNewLine) {
			final PerceptionLineInfo newPerceptionLineInfo = new PerceptionLineInfo(currentPerception.getId(), perceptionTaxId, perceptionRate,
					perceptionLineAmount, lineNetAmount);
			perceptionLines.add(newPerceptionLineInfo);
		}
	}

	/**
	 * Always marks that a perception applies, but stores amount and type only in kept runs.
	 */
	private static void registerPerception(final boolean setToLocalVariables, final double perceptionAmount,
										   @Nonnull final PerceptionInfo perceptionToApply) {
		applicablePerception = true;
		if (setToLocalVariables) {
			totalPerceptionAmount += perceptionAmount;
			if (perceptionsByType.containsKey(perceptionToApply.getPerceptionType())) {
				perceptionsByType.get(perceptionToApply.getPerceptionType()).add(perceptionToApply);
			} else {
				final List<PerceptionInfo> list = new ArrayList<>();
				list.add(perceptionToApply);
				perceptionsByType.put(perceptionToApply.getPerceptionType(), list);
			}
		}
	}

	/**
	 * Flattens the nested offers map into one list of offer lines.
	 */
	private static List<TicketLineInfo> getOfferLines(@Nonnull final OffersParser offersParser) {
		final List<TicketLineInfo> offerLines = new ArrayList<>();
		for (final Map.Entry<String, HashMap<String, TicketLineInfo>> entry : offersParser.getOffersToApply(false).entrySet()) {
			offerLines.addAll(entry.getValue().values());
		}
		return offerLines;
	}

	/**
	 * Uses perceptionsByType, perceptionLines and iibbNetAmountByTax left by parsePerceptions,
	 * adds the generated lines, taxes and totals to the ticket, and then resets; a second call
	 * without a new parse therefore adds nothing.
	 */
	public static void generatePerceptionsLinesForTicket(@Nonnull final TicketInfo ticketInfo) {
		for (final List<PerceptionInfo> perceptionInfo : perceptionsByType.values()) {
			generateLinesFromPerceptions(perceptionInfo);
		}
		// An AtomicReference is used as a mutable holder because the lambda below cannot reassign
		// a local; it sums the prices of the IIBB lines.
		final AtomicReference<Double> IIBBPerceptionAmountFromTicket = new AtomicReference<>((double) 0);
		perceptionLinesByType.forEach((key, value) -> value.forEach(ticketLineInfo -> {
			ticketInfo.addLine(ticketLineInfo);
			if (key.equals(PerceptionsTypes.PERCIIBB)) {
				IIBBPerceptionAmountFromTicket.updateAndGet(v -> v + ticketLineInfo.getPrice());
			}
		}));
		for (final TicketTaxInfo ticketTaxInfo : ticketTaxes) {
			ticketInfo.getTaxes().add(ticketTaxInfo);
		}
		// Holds only the PERC line amounts, with IIBB recorded under its own property.
		ticketInfo.setProperty("amountPercTicket", Double.toString(totalPercAmount));
		ticketInfo.setProperty("amountPercIIBBTicket", Double.toString(IIBBPerceptionAmountFromTicket.get()));
		// Tags the taxes of the ticket's own lines with the perception id, only for PERC
		// perceptions applied by CATEGORY or FAMILY.
		for (final Map.Entry<TicketLineInfo, Set<PerceptionInfo>> entry : perceptionsByLine.entrySet()) {
			for (final PerceptionInfo perceptionInfo : entry.getValue()) {
				if (perceptionInfo.getPerceptionType() == PerceptionsTypes.PERC &&
						(perceptionInfo.getApplicationType() == PerceptionApplicationType.CATEGORY ||
								perceptionInfo.getApplicationType() == PerceptionApplicationType.FAMILY)) {
					for (final TaxInfo taxInfo : entry.getKey().getTaxes()) {
						taxInfo.setPerceptionId(perceptionInfo.getId());
					}
				}
			}
		}
		// Clears everything except the order-based fields.
		reset();
	}

	private static void generateLinesFromPerceptions(@Nonnull final List<PerceptionInfo> perceptionInfoList) {
		for (final PerceptionInfo perceptionInfo : perceptionInfoList) {
			if (PerceptionsTypes.PERC == perceptionInfo.getPerceptionType()) {
				generatePercLines(perceptionInfo);
			} else if (PerceptionsTypes.PERCIIBB == perceptionInfo.getPerceptionType()) {
				generateIibbLines(perceptionInfo);
			}
		}
	}

	/**
	 * The amount is recomputed from the summed base, the basis index and the rate. Lines with a base of zero or
	 * less are not created.
	 */
	private static void generatePercLines(@Nonnull final PerceptionInfo perception) {
		// One line is produced for each perception and tax pair accumulated in perceptionLines for
		// this perception.
		for (final PerceptionLineInfo pli : perceptionLines) {
			if (pli.getPerceptionId().equals(perception.getId())) {
				final double perceptionRate = pli.getPerceptionRate();
				final double totalIVAPerception = pli.getTotalLineNetAmount();
				final double perceptionLineAmount = totalIVAPerception *
						((perception.getTaxableBasisIndex() > 0.0) ? perception.getTaxableBasisIndex() : 1.0) * perceptionRate;
				final TaxInfo taxInfo = getTaxInfoById(pli.getPerceptionTaxId());
				// If the tax rate is a fraction such as 0.21, this gives "21.0", which is printed
				// as "21,0" after the perception name.
				final String ivaRate = Double.toString(taxInfo.getRate() * 100);
				final String printIvaRate = ivaRate.replace(".", ",");
				final TaxInfo perceptionTaxInfo = perception.getTaxInfo();
				if (totalIVAPerception > 0) {
					final List<TaxInfo> taxes = new ArrayList<>();
					taxes.add(new TaxInfo(perceptionTaxInfo.getId(), perceptionTaxInfo.getName(),
							perceptionTaxInfo.getTaxCategoryID(), perceptionTaxInfo.getTaxCustCategoryID(),
							perceptionTaxInfo.getParentID(), perceptionRate, perceptionTaxInfo.isCascade(), perceptionTaxInfo.getOrder(),
							perceptionTaxInfo.getType(), perceptionTaxInfo.isIspercent(), perceptionTaxInfo.canChange(),
							perceptionTaxInfo.getGovtId(), totalIVAPerception, perception.getId()));
					final TicketLineInfo tli = new TicketLineInfo(perception.getName(), null, 1.0,
							perceptionLineAmount, taxes);
					tli.setStartDate();
					tli.setProperty("perception-type", perception.getPerceptionType().name());
					tli.setProperty("perception-rate", String.valueOf(perceptionRate));
					tli.setProperty("perception-iva", ivaRate);
					tli.setProperty("perception-base", String.valueOf(totalIVAPerception));
					tli.setProperty("perception-amount", String.valueOf(perceptionLineAmount));
					tli.setProperty("perception-name", perception.getName() + " " + printIvaRate);
					tli.setProperty("perception-govtid", perception.getTaxInfo().getGovtId());
					tli.setTaxes(taxes);
					addTicketLine(perception.getPerceptionType(), tli);
					// Feeds the amountPercTicket property.
					totalPercAmount += perceptionLineAmount;

					final TicketTaxInfo tti = new TicketTaxInfo(taxes.get(0), tli.getTicketLine(), totalIVAPerception,
							perceptionLineAmount, true);
					ticketTaxes.add(tti);
				}
			}
		}
	}

	/**
	 * Recomputes the IIBB amount as computeIibbPerception does, using the base kept from the
	 * calculation; no minimum is checked here, only a positive amount, and at most one line is
	 * built per perception.
	 */
	private static void generateIibbLines(@Nonnull final PerceptionInfo perception) {
		final TaxInfo taxInfo = getPerceptionTaxInfo(perception);
		double totalIIBBPerception = iibbNetAmountByTax.entrySet().stream()
				.filter(entry -> entry.getKey().equals(perception.getTax()))
				.mapToDouble(Map.Entry::getValue).sum();
		totalIIBBPerception *= (perception.getTaxableBasisIndex() > 0.0) ? perception.getTaxableBasisIndex() : 1.0;
		final double perceptionAmount = totalIIBBPerception * perception.getPerceptionIndex();
		if (perceptionAmount > 0) {
			final List<TaxInfo> taxes = new ArrayList<>();
			taxes.add(new TaxInfo(taxInfo.getId(), taxInfo.getName(), taxInfo.getTaxCategoryID(),
					taxInfo.getTaxCustCategoryID(), taxInfo.getParentID(), perception.getPerceptionIndex(),
					taxInfo.isCascade(), taxInfo.getOrder(), taxInfo.getType(), taxInfo.isIspercent(),
					taxInfo.canChange(), taxInfo.getGovtId(), totalIIBBPerception, perception.getId()));
			final TicketLineInfo tli = new TicketLineInfo(perception.getName(), null, 1.0,
					perceptionAmount, taxes);
			tli.setStartDate();
			tli.setProperty("perception-type", perception.getPerceptionType().name());
			tli.setProperty("perception-rate", String.valueOf(perception.getPerceptionIndex()));
			// Here the percentage comes from the perception's looked-up tax, not from the
			// perception index.
			tli.setProperty("perception-iva", String.valueOf(taxInfo.getRate() * 100));
			tli.setProperty("perception-base", String.valueOf(totalIIBBPerception));
			tli.setProperty("perception-amount", String.valueOf(perceptionAmount));
			tli.setProperty("perception-name", perception.getName());
			tli.setProperty("perception-govtid", taxInfo.getGovtId());
			tli.setTaxes(taxes);
			addTicketLine(perception.getPerceptionType(), tli);

			final TicketTaxInfo tti = new TicketTaxInfo(taxes.get(0), tli.getTicketLine(), totalIIBBPerception,
					perceptionAmount, true);
			ticketTaxes.add(tti);
		}
	}

	/**
	 * Creates the list for a type on its first line.
	 */
	private static void addTicketLine(@Nonnull final PerceptionsTypes perceptionType, @Nonnull final TicketLineInfo ticketLineInfo) {
		if (perceptionLinesByType.containsKey(perceptionType)) {
			perceptionLinesByType.get(perceptionType).add(ticketLineInfo);
		} else {
			final List<TicketLineInfo> list = new ArrayList<>();
			list.add(ticketLineInfo);
			perceptionLinesByType.put(perceptionType, list);
		}
	}

	/**
	 * Returns the dialog's answer; when the dialog is declined all computed state is discarded, so
	 * nothing can be generated afterwards.
	 */
	public static boolean showsPerceptionsDialog(@Nullable final Component parent, @Nonnull final TicketInfo ticketInfo,
												 final double total, final double paid,
												 @Nullable final PlanInstallmentAmount planInstallmentAmount,
												 @Nonnull final PaymentInfoList paymentInfoList,
												 @Nonnull final String paymentMethod) {
		if (PerceptionView.showDialog(parent, ticketInfo, total, paid, planInstallmentAmount, paymentInfoList, paymentMethod)) {
			return true;
		} else {
			reset();
			return false;
		}
	}

	/**
	 * The order-based fields below are left untouched here.
	 */
	public static void reset() {
		perceptionsByType.clear();
		perceptionLinesByType.clear();
		ticketTaxes.clear();
		iibbNetAmountByTax.clear();
		perceptionsTaxes.clear();
		perceptionsByLine.clear();
		totalPerceptionAmount = 0.0;
		totalPercAmount = 0.0;
		currentTax = null;
		applicablePerception = false;
		hasGeneralPerception = false;
		applicablePerceptions.clear();
		perceptionsToApply.clear();
		perceptionLines.clear();
	}

	/**
	 * Minimum checks compare values rounded to two decimals.
	 */
	private static double roundAmount(final double amount) {
		return RoundUtils.round(amount, 2);
	}

	/**
	 * Order-based state that accumulates across calls to parsePerceptionsFromOrders until
	 * clearPerceptionsFromOrders is called.
	 */
	private static final Map<String, TicketTaxInfo> ticketTaxInfoFromOrders = new HashMap<>();
	private static final List<TicketLineInfo> ticketLineInfoFromOrders = new ArrayList<>();
	private static double perceptionAmountFromOrders = 0;

	public static Map<String, TicketTaxInfo> getTicketTaxInfoPerceptionsFromOrdersMap() {
		return ticketTaxInfoFromOrders;
	}

	public static List<TicketLineInfo> getTicketLineInfoPerceptionsFromOrders() {
		return ticketLineInfoFromOrders;
	}

	public static double getPerceptionAmountFromOrders() {
		return perceptionAmountFromOrders;
	}

	/**
	 * Each positive order amount is added to the running total and spread over the ticket's IVA
	 * tax groups. The property is written only when both amounts are non-null, even if one of them
	 * is zero.
	 */
	public static void parsePerceptionsFromOrders(@Nonnull final TicketInfo ticketInfo, @Nonnull final OrderInfo orderInfo) throws BasicException {
		final Double perceptionTaxes = orderInfo.getPerception_taxes();
		final Double perceptionGrossIncome = orderInfo.getPerception_gross_income();
		final Map<TaxInfo, Double> amountPerLineTax = getTaxAmountsPerLine(ticketInfo);
		if (perceptionTaxes != null && perceptionTaxes > 0) {
			perceptionAmountFromOrders += perceptionTaxes;
			ticketLineInfoFromOrders.addAll(createPerceptionLines(PerceptionsTypes.PERC, amountPerLineTax, ticketInfo.getSubTotal(), perceptionTaxes));
		}
		if (perceptionGrossIncome != null && perceptionGrossIncome > 0) {
			perceptionAmountFromOrders += perceptionGrossIncome;
			ticketLineInfoFromOrders.addAll(createPerceptionLines(PerceptionsTypes.PERCIIBB, amountPerLineTax, ticketInfo.getSubTotal(), perceptionGrossIncome));
		}
		if (perceptionTaxes != null && perceptionGrossIncome != null) {
			ticketInfo.setProperty("amountPercTicket", String.valueOf(perceptionTaxes + perceptionGrossIncome));
		}
	}

	/**
	 * Each group gets (group amount / ticket subtotal) × order amount; groups of 600 and 400 with
	 * a subtotal of 1000 and an amount of 50 get 30 and 20. A subtotal of zero makes the share
	 * infinite or NaN.
	 */
	private static List<TicketLineInfo> createPerceptionLines(@Nonnull final PerceptionsTypes perceptionType,
															  @Nonnull final Map<TaxInfo, Double> amountPerLineTax, final double totalTicket,
															  final double amountTaxPerc) throws BasicException {
		final List<TicketLineInfo> ticketLineInfoPerceptions = new ArrayList<>();
		final TaxInfo perceptionInfo = XPos.getDataLogicSales().getPerception(perceptionType.name());
		amountPerLineTax.forEach((taxInfo, value) -> {
			final double price = value;
			final double perception = (price / totalTicket) * amountTaxPerc;
			final List<TaxInfo> taxes = new ArrayList<>();
			// The new tax carries the perception tax's id but the IVA group's name, rate and other
			// attributes.
			taxes.add(new TaxInfo(perceptionInfo.getId(), taxInfo.getName(),
					taxInfo.getTaxCategoryID(), taxInfo.getTaxCustCategoryID(),
					taxInfo.getParentID(), taxInfo.getRate(), taxInfo.isCascade(), taxInfo.getOrder(),
					taxInfo.getType(), taxInfo.isIspercent(), taxInfo.canChange(),
					taxInfo.getGovtId(), perception));
			final TicketLineInfo tli = new TicketLineInfo(perceptionInfo.getName(), null, 1.0,
					perception, taxes);
			tli.setStartDate();
			tli.setProperty("perception-type", perceptionType.name());
			tli.setProperty("perception-rate", String.valueOf(perceptionInfo.getRate()));
			tli.setProperty("perception-iva", String.valueOf(taxInfo.getRate() * 100));
			// Only this property is truncated to cents, so 30.456 shows 30.45 while the line price
			// keeps the full value.
			tli.setProperty("perception-amount", String.valueOf(Math.floor(perception * 100) / 100));
			tli.setProperty("perception-name", perceptionInfo.getName());
			tli.setProperty("perception-govtid", taxInfo.getGovtId());
			ticketLineInfoPerceptions.add(tli);

			// Entries are keyed by the generated line's id, with the group amount as base.
			ticketTaxInfoFromOrders.put(tli.getLineId(),
					new TicketTaxInfo(taxes.get(0), tli.getTicketLine(), price, perception, true));
		});
		return ticketLineInfoPerceptions;
	}

	/**
	 * Groups the amounts by TaxInfo for IVA taxes with a positive rate: non-offer lines add
	 * multiply × price, and offer lines add tax net × multiply only to groups that already hold
	 * the same tax id. An offer line that comes before its product lines therefore adds nothing.
	 */
	private static Map<TaxInfo, Double> getTaxAmountsPerLine(@Nonnull final TicketInfo ticketInfo) {
		final Map<TaxInfo, Double> perceptionTaxAmount = new HashMap<>();
		for (final TicketLineInfo tli : ticketInfo.getLines()) {
			if (!tli.isOffer()) {
				for (final TaxInfo ti : tli.getTaxes()) {
					if (ti.getType().equals(TaxesTypes.IVA.name()) && ti.getRate() > 0) {
						// A missing key starts at 0; otherwise the stored Double is unboxed.
						double value = perceptionTaxAmount.containsKey(ti) ? (double) perceptionTaxAmount.get(ti) : 0;
						final double lineAmount = tli.getMultiply() * tli.getPrice();
						value += lineAmount;
						perceptionTaxAmount.put(ti, value);
					}
				}
			} else {
				for (final TaxInfo ti : tli.getTaxes()) {
					if (ti.getType().equals(TaxesTypes.IVA.name()) && ti.getRate() > 0) {
						final double lineAmount = ti.getNeto() * tli.getMultiply();
						for (final Map.Entry<TaxInfo, Double> entry : perceptionTaxAmount.entrySet()) {
							final TaxInfo taxI = entry.getKey();
							if (ti.getId().equals(taxI.getId())) {
								// Replacing the value of an existing key is not a structural
								// change, so iterating the entry set stays valid.
								perceptionTaxAmount.put(taxI, perceptionTaxAmount.get(taxI) + lineAmount);
							}
						}
					}
				}
			}

		}
		return perceptionTaxAmount;
	}

	/**
	 * The only place where the order-based fields are cleared.
	 */
	public static void clearPerceptionsFromOrders() {
		ticketLineInfoFromOrders.clear();
		ticketTaxInfoFromOrders.clear();
		perceptionAmountFromOrders = 0;
	}
}

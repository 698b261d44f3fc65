package ar.com.quabedex.filter;

import ar.com.quabedex.pos.report.JFranchiseFinder;
import ar.com.quabedex.pos.report.JParamsBranchPos;
import ar.com.quabedex.pos.report.JParamsPaymentTypeAndMethod;
import ar.com.quabedex.pos.report.JParamsSupplier;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.reports.JParamsBrand;
import com.telvozo.pos.reports.JParamsCategoryWithFirst;
import com.telvozo.pos.reports.JParamsCustomer;
import com.telvozo.pos.reports.JParamsDatesInterval;
import com.telvozo.pos.reports.JParamsPricelistWithFirst;
import com.telvozo.pos.reports.JParamsUsers;
import com.telvozo.pos.ticket.ProductFilter;

/**
 * The filters a custom query can take: each names the panel that edits it (whose createValue()
 * fills the query's tags) and the message key of its name. Its toString() is the id stored with
 * the query. FAMILY and LOCATION_WITH_EMPTY have no panel in this program.
 */
public enum FiltersEnum {

    DATE(JParamsDatesInterval.class, "label.date"),
    BRANCH_POS(JParamsBranchPos.class, "label.branch"),
    USER(JParamsUsers.class, "label.user"),
    PRODUCT(ProductFilter.class, "label.product"),
    CUSTOMER(JParamsCustomer.class, "label.customer"),
    SUPPLIER(JParamsSupplier.class, "label.supplier"),
    PAYMENT_TYPE_AND_METHOD(JParamsPaymentTypeAndMethod.class, "label.paymentmethod"),
    CATEGORY_WITH_EMPTY(JParamsCategoryWithFirst.class, "label.catname"),
    FAMILY(null, "label.family"),
    BRAND(JParamsBrand.class, "label.brand"),
    FRANCHISE(JFranchiseFinder.class, "label.franchises"),
    PRICE_LIST_WITH_EMPTY(JParamsPricelistWithFirst.class, "label.pricelist"),
    LOCATION_WITH_EMPTY(null, "label.location");

    private final Class<?> clazz;
    private final String labelKey;

    FiltersEnum(Class<?> clazz, String labelKey) {
        this.clazz = clazz;
        this.labelKey = labelKey;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getValue() {
        return AppLocal.getIntString(labelKey);
    }
}

-- Creation script of the PostgreSQL database, run by the program on an empty database
-- (DataLogicSystem.getInitScript() + "-create.sql"). Statements end with ";" at the end of a line;
-- text with semicolons or quotes is written between $$ ... $$.

-- == tables ==

-- == end tables ==

-- == data: shell (application, roles, people, menu, configuration resources) ==

INSERT INTO applications (id, name, version, isserver, ispos, ishub) VALUES ('starpos', 'Star POS', '1.6.0', false, true, false);
INSERT INTO roles (id, name, permissions) VALUES ('0', 'Administrador', convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<permissions>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits"/>
    <class name="com.telvozo.pos.customers.CustomersPayment"/>
    <class name="ar.com.quabedex.pos.cashcontrol.JPanelCashControl"/>
    <class name="ar.com.quabedex.invoices.InvoicesPanel"/>
    <class name="ar.com.quabedex.pos.sales.distribution.DistributionPanel"/>
    <class name="ar.com.quabedex.pos.sales.distribution.ShiftsPanel"/>
    <class name="ar.com.quabedex.pos.sales.distribution.DistributionTypesPanel"/>
    <class name="ar.com.quabedex.pos.cashcontrol.FiscalPrintersZetasView"/>
    <class name="ar.com.quabedex.pos.cashcontrol.FiscalPrintersDownloadsView"/>
    <class name="ar.com.quabedex.monitor.TicketMonitorPanel"/>
    <class name="com.telvozo.pos.inventory.ProductsPanel"/>
    <class name="ar.com.quabedex.pos.inventory.FamiliesPanel"/>
    <class name="ar.com.quabedex.pos.inventory.ReasonTypePanel"/>
    <class name="com.telvozo.pos.inventory.TaxCustCategoriesPanel"/>
    <class name="ar.com.quabedex.pos.inventory.PerceptionsView"/>
    <class name="ar.com.quabedex.pos.inventory.StockManagementPanel"/>
    <class name="ar.com.quabedex.pos.inventory.prices.PriceListPanel"/>
    <class name="ar.com.quabedex.pos.inventory.prices.JPricesEditor"/>
    <class name="com.telvozo.pos.pricelist.JTablePricesEditor"/>
    <class name="ar.com.quabedex.pos.inventory.prices.RevertProductsPricesHistoricalView"/>
    <class name="ar.com.quabedex.pos.maintenance.offers.OffersPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.offersprice.JProductPriceOfferView"/>
    <class name="ar.com.quabedex.pos.report.JPanelPrintLabelsOffer"/>
    <class name="ar.com.quabedex.pos.inventory.JPanelPrintLabels"/>
    <class name="ar.com.quabedex.pos.inventory.labeler.JLabelerPanel"/>
    <class name="com.telvozo.pos.customers.PersonTypePanel"/>
    <class name="ar.com.quabedex.pos.maintenance.BranchPOSPanelTable"/>
    <class name="ar.com.quabedex.pos.maintenance.ScalesPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.LicenseView"/>
    <class name="ar.com.quabedex.pos.maintenance.FiscalPrintersPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.FunctionsPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.PaymentMethodsPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.PaymentTypePanel"/>
    <class name="ar.com.quabedex.pos.maintenance.payment.PaymentTerminalView"/>
    <class name="ar.com.quabedex.payment.maintenance.JPlanPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.CashMovementTypePanel"/>
    <class name="ar.com.quabedex.pos.maintenance.CashMovementTypeHostPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.ReceiptTypesTaxCustCatPanel"/>
    <class name="com.telvozo.pos.places.JPanelPlaces"/>
    <class name="ar.com.quabedex.afip.maintenance.CaeaView"/>
    <class name="ar.com.quabedex.etl.JPanelEtlPOS"/>
    <class name="ar.com.quabedex.etl.JPanelEtlBRANCH"/>
    <class name="ar.com.quabedex.etl.JPanelEtlImport"/>
    <class name="ar.com.quabedex.etl.JPanelEtlSales"/>
    <class name="ar.com.quabedex.etl.JPanelEtlScales"/>
    <class name="ar.com.quabedex.etl.JPanelEtlDBFs"/>
    <class name="ar.com.quabedex.etl.JLogsViewer"/>
    <class name="ar.com.quabedex.sql.CustomDBQueriesPanel"/>
    <class name="ar.com.quabedex.media.JMediaPanel"/>
    <class name="com.telvozo.pos.config.JPanelConfiguration"/>
    <class name="ar.com.quabedex.pos.panels.JPanelAbout"/>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits.Delete"/>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits.List"/>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits.New"/>
    <function name="1" value="true"/>
    <function name="6" value="true"/>
    <function name="10" value="true"/>
    <function name="13" value="true"/>
    <function name="16" value="true"/>
    <function name="17" value="true"/>
    <function name="20" value="true"/>
    <function name="22" value="true"/>
    <function name="23" value="true"/>
    <function name="26" value="true"/>
    <function name="29" value="true"/>
    <function name="32" value="true"/>
    <function name="33" value="true"/>
    <function name="35" value="true"/>
    <function name="37" value="true"/>
    <function name="41" value="true"/>
    <function name="44" value="true"/>
    <function name="50" value="true"/>
    <function name="54" value="true"/>
    <function name="57" value="true"/>
    <function name="61" value="true"/>
    <function name="64" value="true"/>
    <function name="67" value="true"/>
    <function name="71" value="true"/>
    <function name="74" value="true"/>
    <function name="75" value="true"/>
    <function name="76" value="true"/>
    <function name="77" value="true"/>
    <function name="80" value="true"/>
    <function name="82" value="true"/>
    <function name="84" value="true"/>
    <function name="86" value="true"/>
    <function name="88" value="true"/>
    <function name="90" value="true"/>
    <function name="93" value="true"/>
</permissions>$$, 'UTF8'));
INSERT INTO people (id, name, apppassword, role, visible, description, passworddays) VALUES ('1', 'admin', 'sha256:5f3a9c1e27b4d860:8ce0e731e61988f431f463374b2f24dfe26182a8374952e3baf1bc57bef9c1f3', '0', true, 'Administrador', 0);
INSERT INTO resources (id, name, restype, content) VALUES ('Menu.Root', 'Menu.Root', 0, convert_to($$// Menu.Root: the main menu. "menu" builds groups; an entry shows only when the role allows its task.
group = menu.addGroup("Menu.Main");
group.addPanel("sale.png", "Menu.TicketConsult", "com.telvozo.pos.sales.JPanelTicketEdits");
group.addPanel("customerpay.png", "Menu.CustomersPayment", "com.telvozo.pos.customers.CustomersPayment");
group = menu.addGroup("Menu.Sales");
group.addPanel("cash.png", "Menu.CashControl", "ar.com.quabedex.pos.cashcontrol.JPanelCashControl");
group.addPanel("invoice.png", "Menu.Invoices", "ar.com.quabedex.invoices.InvoicesPanel");
group.addPanel("distribution.png", "Menu.Distributions", "ar.com.quabedex.pos.sales.distribution.DistributionPanel");
group.addPanel("distribution.png", "label.shifts", "ar.com.quabedex.pos.sales.distribution.ShiftsPanel");
group.addPanel("distribution.png", "label.distributiontypes", "ar.com.quabedex.pos.sales.distribution.DistributionTypesPanel");
group.addPanel("fiscal.png", "label.fiscalzetas", "ar.com.quabedex.pos.cashcontrol.FiscalPrintersZetasView");
group.addPanel("fiscal.png", "label.fiscaldownloads", "ar.com.quabedex.pos.cashcontrol.FiscalPrintersDownloadsView");
group.addPanel("monitor.png", "label.ticketmonitor", "ar.com.quabedex.monitor.TicketMonitorPanel");
group = menu.addGroup("Menu.Inventory");
group.addPanel("products.png", "Menu.Products", "com.telvozo.pos.inventory.ProductsPanel");
group.addPanel("category.png", "Menu.families", "ar.com.quabedex.pos.inventory.FamiliesPanel");
group.addPanel("stock.png", "label.reasontypes", "ar.com.quabedex.pos.inventory.ReasonTypePanel");
group.addPanel("tax.png", "Menu.TaxCustCategories", "com.telvozo.pos.inventory.TaxCustCategoriesPanel");
group.addPanel("tax.png", "title.perception", "ar.com.quabedex.pos.inventory.PerceptionsView");
group.addPanel("stock.png", "Menu.StockMovement", "ar.com.quabedex.pos.inventory.StockManagementPanel");
group.addPanel("pricelist.png", "Menu.PriceList", "ar.com.quabedex.pos.inventory.prices.PriceListPanel");
group.addPanel("pricelist.png", "Menu.PriceMaintenance", "ar.com.quabedex.pos.inventory.prices.JPricesEditor");
group.addPanel("pricelist.png", "label.pricegrid", "com.telvozo.pos.pricelist.JTablePricesEditor");
group.addPanel("pricelist.png", "label.revertprices", "ar.com.quabedex.pos.inventory.prices.RevertProductsPricesHistoricalView");
group.addPanel("offer.png", "Menu.Offers", "ar.com.quabedex.pos.maintenance.offers.OffersPanel");
group.addPanel("offer.png", "Menu.OffersPrice", "ar.com.quabedex.pos.maintenance.offersprice.JProductPriceOfferView");
group.addPanel("label.png", "Menu.colorofferposters", "ar.com.quabedex.pos.report.JPanelPrintLabelsOffer");
group.addPanel("label.png", "Menu.ProductLabels", "ar.com.quabedex.pos.inventory.JPanelPrintLabels");
group.addPanel("label.png", "Menu.colorproductlabels", "ar.com.quabedex.pos.inventory.labeler.JLabelerPanel");
group = menu.addGroup("Menu.Customers");
group.addPanel("customer.png", "Menu.PersonType", "com.telvozo.pos.customers.PersonTypePanel");
group = menu.addGroup("Menu.Maintenance");
group.addPanel("branch.png", "Menu.BranchPos", "ar.com.quabedex.pos.maintenance.BranchPOSPanelTable");
group.addPanel("scale.png", "label.scales", "ar.com.quabedex.pos.maintenance.ScalesPanel");
group.addPanel("license.png", "label.licenses", "ar.com.quabedex.pos.maintenance.LicenseView");
group.addPanel("fiscal.png", "Menu.FiscalPrinters", "ar.com.quabedex.pos.maintenance.FiscalPrintersPanel");
group.addPanel("function.png", "Menu.Functions", "ar.com.quabedex.pos.maintenance.FunctionsPanel");
group.addPanel("payment.png", "Menu.PaymentMethods", "ar.com.quabedex.pos.maintenance.PaymentMethodsPanel");
group.addPanel("payment.png", "Menu.paymentsmethodstypes", "ar.com.quabedex.pos.maintenance.PaymentTypePanel");
group.addPanel("payment.png", "label.paymentterminals", "ar.com.quabedex.pos.maintenance.payment.PaymentTerminalView");
group.addPanel("payment.png", "Menu.Plans", "ar.com.quabedex.payment.maintenance.JPlanPanel");
group.addPanel("cash.png", "Menu.CashMovementType", "ar.com.quabedex.pos.maintenance.CashMovementTypePanel");
group.addPanel("cash.png", "Menu.CashMovementTypeHost", "ar.com.quabedex.pos.maintenance.CashMovementTypeHostPanel");
group.addPanel("receipt.png", "Menu.ReceiptTypeTaxCustCat", "ar.com.quabedex.pos.maintenance.ReceiptTypesTaxCustCatPanel");
group.addPanel("places.png", "Menu.Places", "com.telvozo.pos.places.JPanelPlaces");
group.addPanel("caea.png", "Menu.caeadetail", "ar.com.quabedex.afip.maintenance.CaeaView");
group = menu.addGroup("Menu.Trx");
group.addPanel("trx.png", "Menu.Trx", "ar.com.quabedex.etl.JPanelEtlPOS");
group.addPanel("trx.png", "Menu.Hub", "ar.com.quabedex.etl.JPanelEtlBRANCH");
group.addPanel("trx.png", "Menu.ImportExportData", "ar.com.quabedex.etl.JPanelEtlImport");
group.addPanel("trx.png", "Menu.SalesTransmission", "ar.com.quabedex.etl.JPanelEtlSales");
group.addPanel("trx.png", "Menu.TrxScale", "ar.com.quabedex.etl.JPanelEtlScales");
group.addPanel("trx.png", "Menu.ImportData", "ar.com.quabedex.etl.JPanelEtlDBFs");
group.addPanel("trx.png", "Menu.TrxLogs", "ar.com.quabedex.etl.JLogsViewer");
group = menu.addGroup("Menu.Reports");
group.addPanel("sql.png", "title.custom_db_queries", "ar.com.quabedex.sql.CustomDBQueriesPanel");
group.addPanel("media.png", "Media.Player", "ar.com.quabedex.media.JMediaPanel");
group = menu.addGroup("Menu.System");
group.addPanel("config.png", "Menu.Configuration", "com.telvozo.pos.config.JPanelConfiguration");
group.addPanel("about.png", "Menu.About", "ar.com.quabedex.pos.panels.JPanelAbout");
group.addChangePasswordAction();
group.addLogoutAction();
group.addExitAction();$$, 'UTF8'));

-- == end data: shell ==

-- == data: sales (printer templates, keyboard, payments, scripts) ==

-- == end data: sales ==

-- == data: back office ==

-- == end data: back office ==

-- == data: reports ==

-- == end data: reports ==

-- == data: fiscal and devices ==

-- == end data: fiscal and devices ==

-- == data: afip ==

-- == end data: afip ==

-- == data: payments ==

-- == end data: payments ==

-- == data: transmissions and monitor ==

-- == end data: transmissions and monitor ==

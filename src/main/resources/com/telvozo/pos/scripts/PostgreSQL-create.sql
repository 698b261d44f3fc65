-- Creation script of the PostgreSQL database, run by the program on an empty database
-- (DataLogicSystem.getInitScript() + "-create.sql"). Each statement ends with ";" at the end of a line,
-- text with semicolons or quotes is written between $$ ... $$.

-- == tables ==

-- Application, users, permissions and named resources
CREATE TABLE applications (
    id varchar NOT NULL,
    name varchar NOT NULL,
    version varchar NOT NULL,
    expire varchar,
    start timestamp,
    isserver boolean DEFAULT false,
    ispos boolean DEFAULT true,
    ishub boolean DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE roles (
    id varchar NOT NULL,
    name varchar NOT NULL,
    permissions bytea,
    PRIMARY KEY (id),
    UNIQUE (name)
);

CREATE TABLE people (
    id varchar NOT NULL,
    name varchar NOT NULL,
    apppassword varchar,
    card varchar,
    role varchar NOT NULL,
    visible boolean NOT NULL DEFAULT true,
    image bytea,
    description varchar,
    passworddate timestamp,
    passworddays integer,
    PRIMARY KEY (id),
    UNIQUE (name)
);

CREATE TABLE people_branch (
    peopleid varchar NOT NULL,
    branchid varchar NOT NULL,
    PRIMARY KEY (peopleid, branchid)
);

CREATE TABLE resources (
    id varchar NOT NULL,
    name varchar NOT NULL,
    restype integer NOT NULL,
    content bytea,
    flag boolean,
    role varchar,
    description varchar,
    PRIMARY KEY (id),
    UNIQUE (name)
);

CREATE TABLE licenses (
    host varchar NOT NULL,
    license varchar,
    companyid varchar,
    salesorder varchar,
    companyname varchar,
    companydoc varchar,
    identifiers varchar,
    modules varchar,
    observations varchar,
    modificationdate timestamp DEFAULT now(),
    PRIMARY KEY (host)
);

CREATE TABLE authorizationrequest (
    concatid varchar NOT NULL,
    serial bigint,
    posname varchar,
    companyname varchar,
    companyid varchar,
    branch varchar,
    observations varchar,
    request varchar(10000),
    auth varchar(10000),
    emitter varchar,
    expirationdate varchar,
    datelicence timestamp,
    startdate timestamp,
    userlog varchar,
    version varchar,
    ticket varchar,
    PRIMARY KEY (concatid)
);

CREATE TABLE functions (
    id varchar NOT NULL,
    name varchar NOT NULL,
    description varchar,
    supervise boolean NOT NULL DEFAULT false,
    crossover boolean NOT NULL DEFAULT false,
    message varchar,
    active boolean NOT NULL DEFAULT true,
    allowsremotesupervise boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE functions_logs (
    id varchar NOT NULL,
    function varchar NOT NULL,
    person varchar,
    supervisor varchar,
    ticket varchar,
    date timestamp NOT NULL DEFAULT now(),
    description varchar,
    hostname varchar,
    transmited boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE custom_db_queries (
    id varchar NOT NULL,
    name varchar NOT NULL,
    query text,
    role varchar,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE custom_db_queries_filters (
    query_id varchar NOT NULL,
    filter_id varchar NOT NULL,
    PRIMARY KEY (query_id, filter_id)
);

-- Company, sites
CREATE TABLE countries (
    id varchar NOT NULL,
    name varchar NOT NULL,
    PRIMARY KEY (id)
);

CREATE TABLE states (
    id varchar NOT NULL,
    name varchar NOT NULL,
    jurisdiction varchar,
    country varchar,
    PRIMARY KEY (id)
);

CREATE TABLE cities (
    id varchar NOT NULL,
    name varchar NOT NULL,
    zipcode varchar,
    state varchar,
    PRIMARY KEY (id)
);

CREATE TABLE idtype (
    id varchar NOT NULL,
    name varchar NOT NULL,
    govt_id varchar,
    PRIMARY KEY (id)
);

CREATE TABLE company (
    id varchar NOT NULL,
    name varchar NOT NULL,
    description varchar,
    idtype varchar,
    taxid varchar,
    address varchar,
    city varchar,
    cityid varchar,
    postal varchar,
    phone varchar,
    email varchar,
    gross_income varchar,
    ereceipt_unit varchar,
    ereceipt_publickey text,
    ereceipt_privatekey text,
    ereceipt_certificate text,
    ereceipt_certificate_expdate timestamp,
    active boolean NOT NULL DEFAULT false,
    taxcategory varchar,
    startactivities timestamp,
    alias varchar,
    drei varchar,
    PRIMARY KEY (id)
);

-- Servers, branches, machines
CREATE TABLE server (
    id varchar NOT NULL,
    name varchar NOT NULL,
    database varchar,
    dbschema varchar,
    host varchar,
    "user" varchar,
    password varchar,
    trxpath varchar,
    port integer,
    type varchar,
    active boolean NOT NULL DEFAULT true,
    newsdaysfrom integer,
    newsdaysto integer,
    PRIMARY KEY (id)
);

CREATE TABLE branch (
    id varchar NOT NULL,
    name varchar NOT NULL,
    serverid varchar,
    database varchar,
    dbschema varchar,
    host varchar,
    "user" varchar,
    password varchar,
    trxpath varchar,
    port integer,
    type varchar,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE sucursal (
    cod_suc varchar NOT NULL,
    nombre varchar,
    activa boolean NOT NULL DEFAULT true,
    nombre_base varchar,
    ip varchar,
    trxpath varchar,
    puerto integer,
    PRIMARY KEY (cod_suc)
);

CREATE TABLE locations (
    id varchar NOT NULL,
    name varchar NOT NULL,
    address varchar,
    branch varchar,
    PRIMARY KEY (id)
);

CREATE TABLE pos (
    id varchar NOT NULL,
    name varchar NOT NULL,
    branch varchar,
    idfiscal varchar,
    idnofiscal varchar,
    poscaea varchar,
    control boolean NOT NULL DEFAULT false,
    database varchar,
    dbschema varchar,
    host varchar,
    "user" varchar,
    password varchar,
    trxpath varchar,
    port integer,
    type varchar,
    location varchar,
    printerid varchar,
    admitfiscalreportz boolean NOT NULL DEFAULT false,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE pos_fiscal (
    id varchar NOT NULL,
    type varchar,
    enddate timestamp,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE trx (
    id varchar NOT NULL,
    name varchar NOT NULL,
    resource varchar,
    type varchar,
    "order" integer,
    "default" boolean NOT NULL DEFAULT false,
    pathfile varchar,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE trx_logs (
    id varchar NOT NULL,
    trx_id varchar,
    name varchar,
    startdate timestamp,
    enddate timestamp,
    elapsed varchar,
    description varchar,
    posfrom varchar,
    posto varchar,
    result boolean,
    PRIMARY KEY (id)
);

CREATE TABLE fiscalprinters (
    serialid varchar NOT NULL,
    name varchar NOT NULL,
    emitter integer,
    url varchar,
    timeout integer,
    branch varchar,
    model varchar,
    active boolean NOT NULL DEFAULT true,
    downloadpath varchar,
    PRIMARY KEY (serialid)
);

CREATE TABLE fiscalprinters_zetas (
    printerid varchar NOT NULL,
    z varchar NOT NULL,
    serialnumber varchar,
    zdate timestamp,
    total double precision,
    money varchar,
    PRIMARY KEY (printerid, z)
);

CREATE TABLE fiscalprinters_downloads (
    printerid varchar NOT NULL,
    form varchar NOT NULL,
    filename varchar,
    datefrom timestamp NOT NULL,
    dateto timestamp NOT NULL,
    period varchar,
    printer varchar,
    dateprocessed timestamp DEFAULT now(),
    observations varchar,
    transactionid varchar,
    PRIMARY KEY (printerid, form, datefrom, dateto)
);

CREATE TABLE scales (
    id varchar NOT NULL,
    idscale varchar,
    name varchar NOT NULL,
    ip varchar,
    type varchar,
    flag varchar,
    char_type varchar,
    label_type varchar,
    codebar_format varchar,
    print_packingdate boolean NOT NULL DEFAULT false,
    print_expirationdate boolean NOT NULL DEFAULT false,
    transmission_path varchar,
    filename varchar,
    digit_displacement integer,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE scales_label_format (
    id varchar NOT NULL,
    flag integer,
    digits_code integer,
    digits_value integer,
    digits_decimals integer,
    without_tax boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE scales_categories (
    scale_id varchar NOT NULL,
    category_id varchar NOT NULL,
    PRIMARY KEY (scale_id, category_id)
);

-- Taxes, customers
CREATE TABLE taxcustcategories (
    id varchar NOT NULL,
    name varchar NOT NULL,
    govt_id varchar,
    PRIMARY KEY (id),
    UNIQUE (name)
);

CREATE TABLE taxcategories (
    id varchar NOT NULL,
    name varchar NOT NULL,
    PRIMARY KEY (id),
    UNIQUE (name)
);

CREATE TABLE taxes (
    id varchar NOT NULL,
    name varchar NOT NULL,
    category varchar,
    custcategory varchar,
    parentid varchar,
    rate double precision NOT NULL DEFAULT 0,
    ratecascade boolean NOT NULL DEFAULT false,
    rateorder integer,
    type varchar,
    ispercent boolean NOT NULL DEFAULT true,
    canchange boolean NOT NULL DEFAULT false,
    searchorder integer,
    forsale boolean NOT NULL DEFAULT true,
    forpurchase boolean NOT NULL DEFAULT true,
    govt_id varchar,
    PRIMARY KEY (id)
);

CREATE TABLE perceptions (
    id varchar NOT NULL,
    name varchar NOT NULL,
    description varchar,
    enrollmentstatus varchar,
    perceptionindex double precision,
    minimumamount double precision,
    taxablebasisindex double precision,
    province varchar,
    taxid varchar,
    extrafield varchar,
    rg varchar,
    applicationtype varchar,
    PRIMARY KEY (id)
);

CREATE TABLE perceptions_taxes (
    perceptionid varchar NOT NULL,
    taxid varchar NOT NULL,
    rate double precision,
    PRIMARY KEY (perceptionid, taxid)
);

CREATE TABLE person_type (
    id varchar NOT NULL,
    name varchar NOT NULL,
    PRIMARY KEY (id)
);

CREATE TABLE customers (
    id varchar NOT NULL,
    searchkey varchar NOT NULL,
    taxid varchar,
    name varchar NOT NULL,
    taxcategory varchar,
    card varchar,
    maxdebt double precision NOT NULL DEFAULT 0,
    address varchar,
    address2 varchar,
    postal varchar,
    city varchar,
    region varchar,
    country varchar,
    firstname varchar,
    lastname varchar,
    email varchar,
    phone varchar,
    phone2 varchar,
    fax varchar,
    notes varchar,
    visible boolean NOT NULL DEFAULT true,
    curdate timestamp,
    curdebt double precision,
    idtype varchar,
    pricelist varchar,
    type varchar,
    symbol varchar,
    insertdate timestamp,
    cityid varchar,
    PRIMARY KEY (id),
    UNIQUE (searchkey)
);

CREATE TABLE cost_center (
    id varchar NOT NULL,
    name varchar NOT NULL,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

-- Catalogue
CREATE TABLE families (
    id varchar NOT NULL,
    name varchar NOT NULL,
    perception varchar,
    PRIMARY KEY (id)
);

CREATE TABLE brands (
    id varchar NOT NULL,
    name varchar NOT NULL,
    PRIMARY KEY (id)
);

CREATE TABLE categories (
    id varchar NOT NULL,
    name varchar NOT NULL,
    parentid varchar,
    image bytea,
    incatalog boolean NOT NULL DEFAULT true,
    taxid varchar,
    command varchar,
    perception varchar,
    PRIMARY KEY (id)
);

CREATE TABLE units (
    id varchar NOT NULL,
    name varchar NOT NULL,
    type varchar,
    PRIMARY KEY (id)
);

CREATE TABLE products_types (
    id varchar NOT NULL,
    name varchar NOT NULL,
    type varchar,
    PRIMARY KEY (id)
);

CREATE TABLE attributeset (
    id varchar NOT NULL,
    name varchar NOT NULL,
    PRIMARY KEY (id)
);

CREATE TABLE attributesetinstance (
    id varchar NOT NULL,
    attributeset_id varchar,
    description varchar,
    PRIMARY KEY (id)
);

CREATE TABLE products (
    id varchar NOT NULL,
    reference varchar NOT NULL,
    code varchar NOT NULL,
    codetype varchar,
    name varchar NOT NULL,
    pricebuy double precision NOT NULL DEFAULT 0,
    pricesell double precision NOT NULL DEFAULT 0,
    category varchar,
    taxcat varchar,
    attributeset_id varchar,
    stockcost double precision,
    stockvolume double precision,
    image bytea,
    iscom boolean NOT NULL DEFAULT false,
    isscale boolean NOT NULL DEFAULT false,
    attributes bytea,
    type varchar,
    groupid varchar,
    family varchar,
    brand varchar,
    unitmeasure varchar,
    lock boolean NOT NULL DEFAULT false,
    news boolean NOT NULL DEFAULT false,
    active boolean NOT NULL DEFAULT true,
    lastmodification timestamp DEFAULT now(),
    PRIMARY KEY (id),
    UNIQUE (reference)
);

CREATE TABLE products_codes (
    product varchar NOT NULL,
    code varchar NOT NULL,
    quantity double precision NOT NULL DEFAULT 1,
    PRIMARY KEY (product, code)
);

CREATE TABLE products_suppliers (
    product varchar NOT NULL,
    supplier varchar NOT NULL,
    suppcode varchar,
    operator varchar,
    value double precision,
    lock boolean NOT NULL DEFAULT false,
    PRIMARY KEY (product, supplier)
);

CREATE TABLE products_taxes (
    product varchar NOT NULL,
    taxid varchar NOT NULL,
    value double precision,
    PRIMARY KEY (product, taxid)
);

CREATE TABLE products_labels (
    id varchar NOT NULL,
    product varchar NOT NULL,
    host varchar,
    added timestamp DEFAULT now(),
    PRIMARY KEY (id)
);

CREATE TABLE pricelist (
    id varchar NOT NULL,
    name varchar NOT NULL,
    active boolean NOT NULL DEFAULT true,
    validfromdate date,
    starthour time,
    endhour time,
    validtodate date,
    listorder integer,
    allow_by_quantity boolean NOT NULL DEFAULT false,
    order_by_quantity integer,
    PRIMARY KEY (id)
);

CREATE TABLE pricelist_branch (
    pricelistid varchar NOT NULL,
    branchid varchar NOT NULL,
    PRIMARY KEY (pricelistid, branchid)
);

CREATE TABLE products_prices (
    product varchar NOT NULL,
    pricelist varchar NOT NULL,
    pricesell double precision NOT NULL DEFAULT 0,
    lastmodification timestamp DEFAULT now(),
    PRIMARY KEY (product, pricelist)
);

CREATE TABLE products_prices_historical (
    product varchar NOT NULL,
    pricelist varchar NOT NULL,
    historical_order integer NOT NULL,
    change_date timestamp NOT NULL DEFAULT now(),
    pricebuy double precision,
    pricesell double precision,
    person varchar,
    global_update_id varchar,
    PRIMARY KEY (product, pricelist, historical_order)
);

CREATE TABLE products_prices_offers (
    id varchar NOT NULL,
    product varchar NOT NULL,
    pricelist varchar NOT NULL,
    pricebuy double precision,
    pricesell double precision,
    datebegins timestamp,
    dateends timestamp,
    lastmodification timestamp DEFAULT now(),
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE products_sales_by_qty (
    product_id varchar NOT NULL,
    application_order integer NOT NULL,
    quantity double precision,
    PRIMARY KEY (product_id, application_order)
);

-- Offers
CREATE TABLE offers_type (
    id varchar NOT NULL,
    name varchar NOT NULL,
    PRIMARY KEY (id)
);

CREATE TABLE offers (
    id varchar NOT NULL,
    name varchar NOT NULL,
    description varchar,
    apply varchar,
    accumulate boolean NOT NULL DEFAULT false,
    type_id varchar,
    startdate timestamp,
    enddate timestamp,
    starttime time,
    endtime time,
    sunday boolean NOT NULL DEFAULT true,
    monday boolean NOT NULL DEFAULT true,
    tuesday boolean NOT NULL DEFAULT true,
    wednesday boolean NOT NULL DEFAULT true,
    thursday boolean NOT NULL DEFAULT true,
    friday boolean NOT NULL DEFAULT true,
    saturday boolean NOT NULL DEFAULT true,
    persontype varchar,
    active boolean NOT NULL DEFAULT true,
    amount double precision,
    paymentmethod varchar,
    resource_voucher varchar,
    PRIMARY KEY (id)
);

CREATE TABLE offers_det (
    id varchar NOT NULL,
    offer_id varchar NOT NULL,
    product varchar,
    brand varchar,
    category varchar,
    family varchar,
    paymentmethod varchar,
    description varchar,
    min_value_to_aply double precision,
    item_id varchar,
    compare varchar,
    multiply double precision,
    value double precision,
    percent double precision,
    items varchar[],
    PRIMARY KEY (id)
);

CREATE TABLE offers_payments (
    offerid varchar NOT NULL,
    paymentmethod varchar NOT NULL,
    PRIMARY KEY (offerid, paymentmethod)
);

CREATE TABLE offers_categories (
    offerid varchar NOT NULL,
    categoryid varchar NOT NULL,
    PRIMARY KEY (offerid, categoryid)
);

CREATE TABLE offers_branch (
    offerid varchar NOT NULL,
    branchid varchar NOT NULL,
    PRIMARY KEY (offerid, branchid)
);

CREATE TABLE plan (
    id varchar NOT NULL,
    description varchar,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

-- Stock
CREATE TABLE stockdiary (
    id varchar NOT NULL,
    datenew timestamp NOT NULL,
    reason integer NOT NULL,
    location varchar NOT NULL,
    product varchar NOT NULL,
    attributesetinstance_id varchar,
    units double precision NOT NULL,
    price double precision NOT NULL,
    dispatch_id varchar,
    PRIMARY KEY (id)
);

CREATE TABLE stocklevel (
    id varchar NOT NULL,
    location varchar NOT NULL,
    product varchar NOT NULL,
    stocksecurity double precision,
    stockmaximum double precision,
    PRIMARY KEY (id)
);

CREATE TABLE stockcurrent (
    location varchar NOT NULL,
    product varchar NOT NULL,
    attributesetinstance_id varchar,
    units double precision NOT NULL,
    UNIQUE (location, product, attributesetinstance_id)
);

-- Cash sessions and sales
CREATE TABLE closedcash (
    money varchar NOT NULL,
    host varchar NOT NULL,
    hostsequence integer NOT NULL,
    datestart timestamp NOT NULL,
    dateend timestamp,
    z integer,
    status integer,
    servermoney varchar,
    amount_sales double precision,
    amount_taxes_sales double precision,
    amount_perceptions_sales double precision,
    amount_credits double precision,
    amount_taxes_credits double precision,
    amount_perceptions_credits double precision,
    quantity_cancel_tickets integer,
    quantity_tickets_b_c integer,
    quantity_tickets_a integer,
    quantity_credits_b_c integer,
    quantity_credits_a integer,
    last_ticket_b_c integer,
    last_ticket_a integer,
    last_credit_b_c integer,
    last_credit_a integer,
    PRIMARY KEY (money),
    UNIQUE (host, hostsequence)
);

CREATE TABLE paymentmethods (
    id varchar NOT NULL,
    name varchar NOT NULL,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE banks (
    id varchar NOT NULL,
    name varchar NOT NULL,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE paymenttype (
    id varchar NOT NULL,
    name varchar,
    parentid varchar,
    accesstoken varchar,
    paymentcompanyid varchar,
    paymenturl varchar,
    card_brand_product varchar,
    accesstokenexpiration timestamp,
    refreshtoken varchar,
    PRIMARY KEY (id)
);

CREATE TABLE payment_terminals (
    id varchar NOT NULL,
    type varchar,
    terminal_id varchar,
    name varchar,
    serial_id varchar,
    copies varchar,
    copy_printer varchar,
    show_preview varchar,
    branch_id varchar,
    store_id varchar,
    mode varchar,
    access_token varchar,
    payment_terminal_url varchar,
    extra_field varchar,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE payment_terminals_by_pos (
    payment_terminal_id varchar NOT NULL,
    pos varchar NOT NULL,
    PRIMARY KEY (payment_terminal_id, pos)
);

CREATE TABLE receiptfiscaltypes (
    id integer NOT NULL,
    name varchar NOT NULL,
    govt_id varchar,
    iscredit boolean NOT NULL DEFAULT false,
    opentaxes boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE receipttypes (
    id varchar NOT NULL,
    name varchar NOT NULL,
    prefix varchar,
    type integer,
    fiscalprinter boolean NOT NULL DEFAULT false,
    electronic boolean NOT NULL DEFAULT false,
    retail boolean NOT NULL DEFAULT true,
    printerresource varchar,
    active boolean NOT NULL DEFAULT true,
    "order" integer,
    forsale boolean NOT NULL DEFAULT true,
    forpurchase boolean NOT NULL DEFAULT false,
    associated varchar,
    supervise boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE receipttypes_taxcustcat (
    taxcustcategory varchar NOT NULL,
    receipttype varchar NOT NULL,
    "order" integer,
    PRIMARY KEY (taxcustcategory, receipttype)
);

CREATE TABLE receipts (
    id varchar NOT NULL,
    money varchar NOT NULL,
    datenew timestamp NOT NULL,
    attributes bytea,
    person varchar,
    company varchar,
    transmited boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE tickets (
    id varchar NOT NULL,
    tickettype integer NOT NULL DEFAULT 0,
    ticketid integer NOT NULL,
    person varchar,
    customer varchar,
    status integer NOT NULL DEFAULT 0,
    emitter integer,
    receipt_type varchar,
    cae varchar,
    caedate timestamp,
    PRIMARY KEY (id)
);

-- Numbers of the customer account payment receipts (getNextTicketPaymentIndex)
CREATE SEQUENCE ticketsnum_payment START WITH 1;

CREATE TABLE ticketlines (
    ticket varchar NOT NULL,
    line integer NOT NULL,
    product varchar,
    attributesetinstance_id varchar,
    description varchar,
    units double precision NOT NULL,
    price double precision NOT NULL,
    taxid varchar,
    taxvalue double precision NOT NULL DEFAULT 0,
    attributes bytea,
    PRIMARY KEY (ticket, line)
);

CREATE TABLE void_tickets (
    id varchar NOT NULL,
    money varchar,
    datenew timestamp,
    person varchar,
    PRIMARY KEY (id)
);

CREATE TABLE void_ticketlines (
    ticket varchar NOT NULL,
    line integer NOT NULL,
    product varchar,
    units double precision NOT NULL,
    price double precision NOT NULL,
    taxvalue double precision NOT NULL DEFAULT 0,
    PRIMARY KEY (ticket, line)
);

CREATE TABLE payments (
    id varchar NOT NULL,
    receipt varchar NOT NULL,
    payment varchar NOT NULL,
    paymentmethod varchar,
    total double precision NOT NULL,
    coupon varchar,
    transid varchar,
    returnmsg bytea,
    PRIMARY KEY (id)
);

CREATE TABLE taxlines (
    id varchar NOT NULL,
    receipt varchar NOT NULL,
    line integer,
    taxid varchar NOT NULL,
    perceptionid varchar,
    base double precision NOT NULL,
    amount double precision NOT NULL,
    PRIMARY KEY (id)
);

CREATE TABLE cashmovementtype (
    id varchar NOT NULL,
    name varchar NOT NULL,
    type varchar,
    active boolean NOT NULL DEFAULT true,
    isfiscal boolean NOT NULL DEFAULT false,
    isposmovement boolean NOT NULL DEFAULT true,
    ishubmovement boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

CREATE TABLE cashmovementtype_host (
    id varchar NOT NULL,
    host varchar NOT NULL,
    isfiscal boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id, host)
);

CREATE TABLE cashmovement (
    receipt varchar NOT NULL,
    cashmovementtype varchar NOT NULL,
    person varchar,
    description varchar,
    suppliercontact varchar,
    moneyreference varchar,
    PRIMARY KEY (receipt)
);

CREATE TABLE cashdeclaration (
    money varchar NOT NULL,
    person varchar NOT NULL,
    paymentmethod varchar NOT NULL,
    total double precision NOT NULL,
    PRIMARY KEY (money, person, paymentmethod)
);

-- Purchase invoices
CREATE TABLE invoices (
    id varchar NOT NULL,
    supplier varchar,
    costcenter varchar,
    receipt_type varchar,
    emitter integer,
    invoiceid integer,
    pages integer,
    invoicedate timestamp,
    fiscaldate timestamp,
    description varchar,
    dispatch_emitter integer,
    dispatch_id integer,
    amount double precision,
    payment double precision,
    PRIMARY KEY (id)
);

CREATE TABLE invoicelines (
    invoice varchar NOT NULL,
    lineid varchar NOT NULL,
    taxid varchar,
    netamount double precision,
    taxamount double precision,
    PRIMARY KEY (invoice, lineid)
);

-- Electronic receipts (CAEA)
CREATE TABLE caea (
    caea varchar NOT NULL,
    period integer,
    "order" integer,
    dateprocessed timestamp,
    dateactivatefrom date,
    dateactivateto date,
    datemaxinform date,
    observations varchar,
    result_no_movement varchar,
    dateprocessed_no_movement timestamp,
    PRIMARY KEY (caea)
);

CREATE TABLE caea_no_movement (
    poscaea varchar NOT NULL,
    caea varchar NOT NULL,
    dateprocessed timestamp,
    "result" varchar,
    error varchar,
    PRIMARY KEY (poscaea, caea)
);

CREATE TABLE caeanumber (
    receipttype integer NOT NULL,
    poscaea varchar NOT NULL,
    number_id integer,
    PRIMARY KEY (receipttype, poscaea)
);

CREATE TABLE tickets_caea (
    id varchar NOT NULL,
    caea varchar NOT NULL,
    poscaea varchar,
    dateprocessed timestamp,
    observations varchar,
    id_state varchar,
    error varchar,
    PRIMARY KEY (id)
);

-- Restaurant, distribution
CREATE TABLE floors (
    id varchar NOT NULL,
    name varchar NOT NULL,
    image bytea,
    PRIMARY KEY (id)
);

CREATE TABLE places (
    id varchar NOT NULL,
    name varchar NOT NULL,
    xpos integer NOT NULL DEFAULT 0,
    ypos integer NOT NULL DEFAULT 0,
    floor varchar,
    waiter varchar,
    reference varchar,
    PRIMARY KEY (id)
);

CREATE TABLE sharedtickets (
    id varchar NOT NULL,
    name varchar,
    content bytea,
    PRIMARY KEY (id)
);

CREATE TABLE shifts (
    id varchar NOT NULL,
    name varchar NOT NULL,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE distribution_types (
    id varchar NOT NULL,
    name varchar NOT NULL,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE distributions (
    id varchar NOT NULL,
    dispatch varchar,
    distributiondate timestamp,
    shift varchar,
    transportist integer,
    distributiontype varchar,
    observations varchar,
    delivered boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

-- Views
CREATE VIEW v_machines AS
    SELECT pos.id, pos.name, pos.branch, pos.host FROM pos
    UNION
    SELECT branch.id, branch.name, branch.id AS branch, branch.host FROM branch;

CREATE VIEW v_of_det AS
    SELECT offers.type_id, offers_det.description, offers_det.min_value_to_aply
    FROM offers INNER JOIN offers_det ON offers_det.offer_id = offers.id
    WHERE offers.active = true;

-- Prices: final price = price plus the product's taxes (percent taxes on the price, fixed ones
-- added as they are; products_taxes.value overrides the tax rate)
CREATE FUNCTION finalprice(price double precision, product_id varchar) RETURNS double precision AS $$
    SELECT price + COALESCE((SELECT SUM(CASE WHEN t.ispercent THEN COALESCE(pt.value, t.rate) * price ELSE COALESCE(pt.value, t.rate) END)
        FROM products_taxes pt INNER JOIN taxes t ON t.id = pt.taxid WHERE pt.product = product_id), 0)
$$ LANGUAGE sql STABLE;

-- The price in force for each product and list: the active offer for today, else the list price
CREATE VIEW v_active_products_prices AS
    SELECT pp.product, pp.pricelist,
        COALESCE((SELECT ppo.pricesell FROM products_prices_offers ppo
            WHERE ppo.product = pp.product AND ppo.pricelist = pp.pricelist AND ppo.active = true
            AND (ppo.datebegins IS NULL OR ppo.datebegins <= now()) AND (ppo.dateends IS NULL OR ppo.dateends >= current_date)
            ORDER BY ppo.lastmodification DESC LIMIT 1), pp.pricesell) AS pricesell
    FROM products_prices pp;

CREATE FUNCTION product_finalprice(product_id varchar, pricelist_id varchar) RETURNS double precision AS $$
    SELECT finalprice(v.pricesell, v.product) FROM v_active_products_prices v WHERE v.product = product_id AND v.pricelist = pricelist_id
$$ LANGUAGE sql STABLE;

CREATE VIEW v_products_taxprices AS
    SELECT pp.product, pp.pricelist, finalprice(p.pricebuy, p.id) AS finalpricebuy, finalprice(pp.pricesell, p.id) AS finalpricesell
    FROM products_prices pp INNER JOIN products p ON p.id = pp.product;

CREATE VIEW v_products_prices AS
    SELECT pp.product, pp.pricelist, product_finalprice(pp.product, pp.pricelist) AS finalprice,
        u.name AS referencedescription, CAST(NULL AS double precision) AS referenceprice,
        GREATEST(p.lastmodification, pp.lastmodification) AS lastmodification
    FROM products_prices pp INNER JOIN products p ON p.id = pp.product LEFT JOIN units u ON u.id = p.unitmeasure;

-- Buy price with the supplier additionals of the product listed
CREATE VIEW v_products_buyprices AS
    SELECT p.id AS product, p.pricebuy AS grossprice,
        string_agg(ps.operator || ' ' || CAST(ps.value AS varchar), ', ') AS additionals
    FROM products p LEFT JOIN products_suppliers ps ON ps.product = p.id AND ps.operator IS NOT NULL
    GROUP BY p.id, p.pricebuy;

-- One price history row: (pricelist, product, pricebuy, pricesell, person, global_update_id)
CREATE FUNCTION f_insert_product_price_historical(varchar, varchar, double precision, double precision, varchar, varchar) RETURNS void AS $$
    INSERT INTO products_prices_historical (product, pricelist, historical_order, change_date, pricebuy, pricesell, person, global_update_id)
    SELECT $2, $1, COALESCE(MAX(historical_order), 0) + 1, now(), $3, $4, $5, $6 FROM products_prices_historical WHERE product = $2 AND pricelist = $1
$$ LANGUAGE sql;

-- A product's sell price (products.pricesell, the General tab of its editor) is its price in the General list ('0'),
-- whichever screen sets that one (its Precios tab, price maintenance, the global update, the revert)
CREATE FUNCTION f_general_price_is_pricesell() RETURNS trigger AS $$
BEGIN
    UPDATE products SET pricesell = NEW.pricesell WHERE id = NEW.product AND pricesell IS DISTINCT FROM NEW.pricesell;
    RETURN NULL;
END
$$ LANGUAGE plpgsql;
CREATE TRIGGER t_general_price_is_pricesell AFTER INSERT OR UPDATE OF pricesell ON products_prices
    FOR EACH ROW WHEN (NEW.pricelist = '0') EXECUTE FUNCTION f_general_price_is_pricesell();

-- Back office: stock movement reasons (ReasonType: the reason code is stockdiary.reason), the
-- perceptions assigned to each customer, and the size of a place's button in the floor layout
CREATE TABLE reasontype (
    id varchar NOT NULL,
    name varchar NOT NULL,
    reason integer NOT NULL,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (id)
);

CREATE TABLE customers_perceptions (
    customer varchar NOT NULL,
    perception varchar NOT NULL,
    type varchar,
    perceptionindex double precision,
    datefrom timestamp,
    dateto timestamp,
    PRIMARY KEY (customer, perception)
);

ALTER TABLE places ADD COLUMN width integer;
ALTER TABLE places ADD COLUMN height integer;
ALTER TABLE receipttypes ADD COLUMN updatestock boolean NOT NULL DEFAULT false;
ALTER TABLE customers ADD COLUMN persontype varchar;
ALTER TABLE paymentmethods ADD COLUMN paymenttype varchar, ADD COLUMN resourcevoucher varchar, ADD COLUMN resourcepaymentchange varchar, ADD COLUMN image bytea, ADD COLUMN payment_order integer, ADD COLUMN supervision boolean NOT NULL DEFAULT false, ADD COLUMN subtype varchar, ADD COLUMN extrafield varchar;
ALTER TABLE distributions ALTER COLUMN transportist TYPE varchar;

-- Maintenance: payment plans (installments and the payment methods that sell in them, by plan_id),
-- stock movement headers (dispatches; their lines are stockdiary rows by dispatch_id), the materials
-- of a composed (RECIPE) product, and the franchises: customers of type 'thirdparty'
ALTER TABLE plan ADD COLUMN name varchar;

CREATE TABLE plan_installments (
    plan_id varchar NOT NULL,
    installment integer NOT NULL,
    percent double precision NOT NULL DEFAULT 1,
    amountmin double precision NOT NULL DEFAULT 0,
    amountmax double precision NOT NULL DEFAULT 0,
    active boolean NOT NULL DEFAULT true,
    PRIMARY KEY (plan_id, installment)
);

CREATE TABLE plan_paymentmethods (
    plan_id varchar NOT NULL,
    paymentmethod_id varchar NOT NULL,
    PRIMARY KEY (plan_id, paymentmethod_id)
);

CREATE TABLE dispatches (
    id varchar NOT NULL,
    dispdate timestamp NOT NULL,
    dispcreatedate timestamp,
    reason integer NOT NULL,
    location_origin varchar NOT NULL,
    location_destination varchar,
    disp_emitter integer,
    disp_number integer,
    invoice_emitter integer,
    invoice_number integer,
    supplier varchar,
    transport varchar,
    shipping_id varchar,
    packages integer,
    description varchar,
    reasontype varchar,
    invoiceprinted boolean NOT NULL DEFAULT false,
    person varchar,
    customer varchar,
    reference_ticket varchar,
    receipt_type varchar,
    transportist_id varchar,
    createdautomatic boolean NOT NULL DEFAULT false,
    PRIMARY KEY (id)
);

ALTER TABLE stockdiary ADD COLUMN line integer, ADD COLUMN pricesell double precision, ADD COLUMN countedunits double precision,
    ADD COLUMN previousstock double precision, ADD COLUMN units2 double precision, ADD COLUMN countedunits2 double precision,
    ADD COLUMN previousstock2 double precision;

CREATE TABLE products_materials (
    product varchar NOT NULL,
    material varchar NOT NULL,
    amount double precision NOT NULL DEFAULT 1,
    PRIMARY KEY (product, material)
);

CREATE VIEW thirdparties AS
    SELECT id, name, taxid, taxcategory, address, symbol FROM customers WHERE type = 'thirdparty';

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
    <class name="ar.com.quabedex.pos.inventory.PerceptionsPanel"/>
    <class name="ar.com.quabedex.pos.inventory.StockManagementPanel"/>
    <class name="ar.com.quabedex.pos.inventory.prices.PriceListPanel"/>
    <class name="ar.com.quabedex.pos.inventory.prices.JPricesEditor"/>
    <class name="com.telvozo.pos.pricelist.JTablePricesEditor"/>
    <class name="ar.com.quabedex.pos.inventory.prices.RevertProductsPricesHistoricalView"/>
    <class name="ar.com.quabedex.pos.maintenance.offers.OffersPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.offersprice.JProductPriceOfferView"/>
    <class name="/ar/com/quabedex/reports/offer_labels.bs"/>
    <class name="ar.com.quabedex.pos.inventory.JPanelPrintLabels"/>
    <class name="ar.com.quabedex.pos.inventory.labeler.JLabelerPanel"/>
    <class name="com.telvozo.pos.customers.PersonTypePanel"/>
    <class name="ar.com.quabedex.company.CompanyPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.BranchPOSPanelTable"/>
    <class name="ar.com.quabedex.pos.maintenance.ScalesPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.LicenseView"/>
    <class name="ar.com.quabedex.pos.maintenance.FiscalPrintersPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.FunctionsPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.PaymentMethodsPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.PaymentTypePanel"/>
    <class name="ar.com.quabedex.pos.maintenance.payment.PaymentTerminalPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.BankPanel"/>
    <class name="ar.com.quabedex.payment.maintenance.JPlanPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.CashMovementTypePanel"/>
    <class name="ar.com.quabedex.pos.maintenance.CashMovementTypeHostPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.ReceiptTypesTaxCustCatPanel"/>
    <class name="com.telvozo.pos.places.JPanelPlaces"/>
    <class name="ar.com.quabedex.pos.panels.AbstractPanelExt"/>
    <class name="ar.com.quabedex.afip.maintenance.CaeaPanel"/>
    <class name="ar.com.quabedex.etl.JPanelEtlPOS"/>
    <class name="ar.com.quabedex.etl.JPanelEtlBRANCH"/>
    <class name="ar.com.quabedex.etl.JPanelEtlImport"/>
    <class name="ar.com.quabedex.etl.JPanelEtlSales"/>
    <class name="ar.com.quabedex.etl.JPanelEtlScales"/>
    <class name="ar.com.quabedex.etl.JPanelEtlDBFs"/>
    <class name="ar.com.quabedex.etl.JLogsViewer"/>
    <class name="ar.com.quabedex.pos.maintenance.TrxEditor"/>
    <class name="ar.com.quabedex.sql.CustomDBQueriesPanel"/>
    <class name="ar.com.quabedex.media.JMediaPanel"/>
    <class name="com.telvozo.pos.config.JPanelConfiguration"/>
    <class name="ar.com.quabedex.pos.panels.JPanelAbout"/>
    <class name="com.telvozo.pos.sales.retail.JPanelTicketRetail"/>
    <class name="ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest"/>
    <class name="com.telvozo.pos.sales.delivery.JPanelTicketDelivery"/>
    <class name="com.telvozo.pos.panels.JPanelCloseMoney"/>
    <class name="com.telvozo.pos.inventory.CategoriesPanel"/>
    <class name="ar.com.quabedex.pos.inventory.TaxPanel"/>
    <class name="com.telvozo.pos.customers.CustomersPanel"/>
    <class name="com.telvozo.pos.customers.FranchisesPanel"/>
    <class name="com.telvozo.pos.admin.PeoplePanel"/>
    <class name="com.telvozo.pos.admin.ResourcesPanel"/>
    <class name="ar.com.quabedex.pos.maintenance.ReceiptTypesPanel"/>
    <class name="/ar/com/quabedex/reports/cashcontrol.bs"/>
    <class name="/ar/com/quabedex/reports/closedcashcontrol.bs"/>
    <class name="/ar/com/quabedex/reports/distributions.bs"/>
    <class name="/ar/com/quabedex/reports/quick_labels.bs"/>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits.Delete"/>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits.List"/>
    <class name="com.telvozo.pos.sales.JPanelTicketEdits.New"/>
    <function name="PLU_SALE" value="true"/>
    <function name="PLU_DISCOUNT" value="true"/>
    <function name="PLU_RECHARGE" value="true"/>
    <function name="PLU_VOID" value="true"/>
    <function name="TICKET_CLOSE" value="true"/>
    <function name="TICKET_SUBTOTAL" value="true"/>
    <function name="TICKET_CANCEL" value="true"/>
    <function name="GENERAL_DISCOUNT" value="true"/>
    <function name="GENERAL_RECHARGE" value="true"/>
    <function name="GENERAL_FIXED_DISCOUNT" value="true"/>
    <function name="GENERAL_FIXED_RECHARGE" value="true"/>
    <function name="CUSTOMER_SEARCH" value="true"/>
    <function name="PRICELIST_SEARCH" value="true"/>
    <function name="PLU_SEARCH" value="true"/>
    <function name="DRAWER_OPEN" value="true"/>
    <function name="FIXED_FUND_IN" value="true"/>
    <function name="FIXED_FUND_OUT" value="true"/>
    <function name="REPORT_X" value="true"/>
    <function name="REPORT_Y" value="true"/>
    <function name="REPORT_Z" value="true"/>
    <function name="CUST_FIND_BYCODE" value="true"/>
    <function name="CUST_FIND_BYNAME" value="true"/>
    <function name="TICKET_CHECK" value="true"/>
    <function name="SUPPLIER_PAYMENT" value="true"/>
    <function name="CASH_DECLARATION" value="true"/>
    <function name="COMPULSIVE_CASH_DECLARATION" value="true"/>
    <function name="RESET_CASH_DECLARATION" value="true"/>
    <function name="PLU_SEARCH_BY_CODE" value="true"/>
    <function name="PLU_SEARCH_BY_NAME" value="true"/>
    <function name="PLU_SEARCH_BY_REFERENCE" value="true"/>
    <function name="PLU_EDIT" value="true"/>
    <function name="USER_SEARCH" value="true"/>
    <function name="TICKET_NEW" value="true"/>
    <function name="TICKET_SEARCH" value="true"/>
    <function name="PLU_MULTIPLY" value="true"/>
    <function name="PRINTED_PLU_VOID" value="true"/>
    <function name="PRINT_RESUME_LINE" value="true"/>
    <function name="STOCK_MOVEMENT" value="true"/>
    <function name="REPRINT_TICKET" value="true"/>
    <function name="CONFIRM_PLU_SEARCH" value="true"/>
    <function name="EMPTY_TICKET_CANCEL" value="true"/>
    <function name="PRICE_ZERO_ALLOWED" value="true"/>
    <function name="VERIFY_ISO_INPUT" value="true"/>
    <function name="UPDATE_CUSTOMER_FROM_SERVER" value="true"/>
    <function name="FISCAL_VOID" value="true"/>
    <function name="REPRINT_CLOSED_CASH" value="true"/>
    <function name="AUTOMATIC_CLOSE_TICKET" value="true"/>
    <function name="CHANGE_FISCAL_DATE" value="true"/>
    <function name="TRANSMIT_SALES_TO_SERVER" value="true"/>
    <function name="HELP_WINDOW" value="true"/>
    <function name="TICKET_TYPE_CHANGE" value="true"/>
    <function name="TICKET_TO_WAIT_STATE" value="true"/>
    <function name="VALIDATE_OFFERS" value="true"/>
    <function name="TICKET_FROM_WAIT_STATE" value="true"/>
    <function name="VALIDATE_DRAWER" value="true"/>
    <function name="REPRINT_CLOSED_TICKET" value="true"/>
    <function name="PAYMENT_VOID" value="true"/>
    <function name="PARTIAL_PAYMENTS" value="true"/>
    <function name="PAYMENT_SUPERVISION" value="true"/>
    <function name="MEDIA_PLAYER" value="true"/>
    <function name="PRODUCT_IMAGE" value="true"/>
    <function name="VALIDATE_PERCEPTION" value="true"/>
    <function name="AUTOMATIC_DISCOUNT_CUSTOMERS" value="true"/>
    <function name="LINK_PRODUCT_SUPPLIER" value="true"/>
    <function name="DISPATCHES_MODIFY_OR_DELETE" value="true"/>
    <function name="RECALCULATE_CUSTOMER_DEBT_AFTER_TRX" value="true"/>
    <function name="PRINT_SUBTOTAL" value="true"/>
    <function name="DELETE_MANUAL_INVOICE" value="true"/>
    <function name="PASSWORD_CHANGE" value="true"/>
    <function name="RELEASE_PLACE" value="true"/>
    <function name="SELECT_USER_IN_PLACE" value="true"/>
    <function name="DOWNLOAD_REPORT_FISCALES" value="true"/>
    <function name="SUCCESSFUL_DOWNLOAD" value="true"/>
    <function name="FIXSYSTEM" value="true"/>
    <function name="FIXCASH" value="true"/>
    <function name="VIEW_PREVIOUSSTOCK_AND_AMOUNT" value="true"/>
    <function name="PENDING_INVOICE_EDIT_PRICE" value="true"/>
    <function name="UPDATE_STOCKCURRENT_FROM_SERVER" value="true"/>
    <function name="SQL_EXECUTION" value="true"/>
    <function name="DOUBLE_UNITS" value="true"/>
    <function name="CONVERSION_BTW_UNITS" value="true"/>
    <function name="DISCOUNT_TOLERANCE" value="true"/>
    <function name="VALIDATE_CASHOUT" value="true"/>
    <function name="AUTOMATIC_TRX_CASH_MOVEMENT" value="true"/>
    <function name="REMAKE_CASH_DECLARATION" value="true"/>
    <function name="CHANGE_CUSTOMER_WITH_PRICELIST" value="true"/>
    <function name="MANUAL_RECEIPT_LOAD" value="true"/>
    <function name="CANCEL_DOWNLOAD_REPORT_FISCALES" value="true"/>
    <function name="PARTIAL_REFUND" value="true"/>
    <function name="MP_NULLSPONSOR" value="true"/>
    <function name="CONFIRM_PRINT_REMITO" value="true"/>
    <function name="ACTIVATE_CAEA" value="true"/>
    <function name="UPDATE_PRICE_FROM_INVENTORY" value="true"/>
    <function name="RECEIPTTYPES_SUPERVISION" value="true"/>
    <function name="ADD_PRODUCTS_FROM_SEARCH" value="true"/>
    <function name="ADD_CUSTOMERS_FROM_SEARCH" value="true"/>
    <function name="CASH_CLOSE" value="true"/>
    <function name="UPLOAD_FISCAL_REPORTS" value="true"/>
    <function name="TRANSMIT_FISCAL_PRINTERS_FROM_SERVER" value="true"/>
    <function name="CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER" value="true"/>
    <function name="CHANGE_RESOURCE_VARIABLES" value="true"/>
    <function name="BLOCK_CREDIT_NOTE_FROM_SALES_SCREEN" value="true"/>
    <function name="LOG_CHANGES_FROM_PRICES_EDITOR" value="true"/>
    <function name="ALLOW_PRICE_LIST_QTY_CHANGE_WHIT_ASSOCIATED_GROUP" value="true"/>
    <function name="SHOW_CUSTOMER_ADDRESS2_FIELD" value="true"/>
    <function name="ENABLE_REFUND_BUTTON_IN_THE_HUB" value="true"/>
    <function name="RELOAD_PRODUCT_SCREEN_WHEN_SAVING" value="true"/>
    <function name="CLOSE_BATCH" value="true"/>
    <function name="CANCEL_WAITING_PROCESS_FOR_ELECTRONIC_PAYMENT" value="true"/>
    <function name="ADD_SUPPLIERS_FROM_SEARCH" value="true"/>
    <function name="FIXED_FUND_OUT_EXTRACASH" value="true"/>
    <function name="EXTRACASH_VOID" value="true"/>
    <function name="LOG_CHANGES_FROM_CONFIGURATION" value="true"/>
    <function name="DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD" value="true"/>
    <function name="ALLOW_FIXES_AND_OBSERVATIONS_WITH_OPEN_CLOSED_CASH" value="true"/>
</permissions>$$, 'UTF8'));
INSERT INTO people (id, name, apppassword, role, visible, description, passworddays) VALUES ('0', 'admin', 'sha256:5f3a9c1e27b4d860:8ce0e731e61988f431f463374b2f24dfe26182a8374952e3baf1bc57bef9c1f3', '0', true, 'Administrador', 0);
INSERT INTO company (id, name, active) VALUES ('1', 'Empresa', true);
INSERT INTO resources (id, name, restype, content) VALUES ('Menu.Root', 'Menu.Root', 0, convert_to($$// Menu.Root: the main menu. "menu" builds groups; an entry shows only when the role allows its task.
group = menu.addGroup("Menu.Main");
// The sales screen of the till's kind (machine.ticketsbag): restaurant tables, or retail.
if (ar.com.quabedex.info.AppInfo.isResto()) {
    group.addPanel("sale.png", "Menu.Tables", "ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest");
} else {
    group.addPanel("sale.png", "Menu.Ticket", "com.telvozo.pos.sales.retail.JPanelTicketRetail");
}
group.addPanel("sale.png", "Menu.Delivery", "com.telvozo.pos.sales.delivery.JPanelTicketDelivery");
group.addPanel("sale.png", "Menu.TicketConsult", "com.telvozo.pos.sales.JPanelTicketEdits");
group.addPanel("customerpay.png", "Menu.CustomersPayment", "com.telvozo.pos.customers.CustomersPayment");
group.addPanel("cash.png", "Menu.CloseTPV", "com.telvozo.pos.panels.JPanelCloseMoney");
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
group.addPanel("category.png", "Menu.Categories", "com.telvozo.pos.inventory.CategoriesPanel");
group.addPanel("tax.png", "Menu.Taxes", "ar.com.quabedex.pos.inventory.TaxPanel");
group.addPanel("category.png", "Menu.families", "ar.com.quabedex.pos.inventory.FamiliesPanel");
group.addPanel("stock.png", "label.reasontypes", "ar.com.quabedex.pos.inventory.ReasonTypePanel");
group.addPanel("tax.png", "Menu.TaxCustCategories", "com.telvozo.pos.inventory.TaxCustCategoriesPanel");
group.addPanel("tax.png", "title.perceptions", "ar.com.quabedex.pos.inventory.PerceptionsPanel");
group.addPanel("stock.png", "Menu.StockMovement", "ar.com.quabedex.pos.inventory.StockManagementPanel");
group.addPanel("pricelist.png", "Menu.PriceList", "ar.com.quabedex.pos.inventory.prices.PriceListPanel");
group.addPanel("pricelist.png", "Menu.PriceMaintenance", "ar.com.quabedex.pos.inventory.prices.JPricesEditor");
group.addPanel("pricelist.png", "label.pricegrid", "com.telvozo.pos.pricelist.JTablePricesEditor");
group.addPanel("pricelist.png", "label.revertprices", "ar.com.quabedex.pos.inventory.prices.RevertProductsPricesHistoricalView");
group.addPanel("offer.png", "Menu.Offers", "ar.com.quabedex.pos.maintenance.offers.OffersPanel");
group.addPanel("offer.png", "Menu.OffersPrice", "ar.com.quabedex.pos.maintenance.offersprice.JProductPriceOfferView");
group.addPanel("label.png", "Menu.colorofferposters", "/ar/com/quabedex/reports/offer_labels.bs");
group.addPanel("label.png", "Menu.ProductLabels", "ar.com.quabedex.pos.inventory.JPanelPrintLabels");
group.addPanel("label.png", "Menu.colorproductlabels", "ar.com.quabedex.pos.inventory.labeler.JLabelerPanel");
group = menu.addGroup("Menu.Customers");
group.addPanel("customer.png", "Menu.Customers", "com.telvozo.pos.customers.CustomersPanel");
group.addPanel("customer.png", "label.franchises", "com.telvozo.pos.customers.FranchisesPanel");
group.addPanel("customer.png", "Menu.PersonType", "com.telvozo.pos.customers.PersonTypePanel");
group = menu.addGroup("Menu.Maintenance");
group.addPanel("company.png", "Menu.Company", "ar.com.quabedex.company.CompanyPanel");
group.addPanel("users.png", "Menu.Users", "com.telvozo.pos.admin.PeoplePanel");
group.addPanel("config.png", "Menu.Resources", "com.telvozo.pos.admin.ResourcesPanel");
group.addPanel("branch.png", "Menu.BranchPos", "ar.com.quabedex.pos.maintenance.BranchPOSPanelTable");
group.addPanel("scale.png", "label.scales", "ar.com.quabedex.pos.maintenance.ScalesPanel");
group.addPanel("license.png", "label.licenses", "ar.com.quabedex.pos.maintenance.LicenseView");
group.addPanel("fiscal.png", "Menu.FiscalPrinters", "ar.com.quabedex.pos.maintenance.FiscalPrintersPanel");
group.addPanel("function.png", "Menu.Functions", "ar.com.quabedex.pos.maintenance.FunctionsPanel");
group.addPanel("payment.png", "Menu.PaymentMethods", "ar.com.quabedex.pos.maintenance.PaymentMethodsPanel");
group.addPanel("payment.png", "Menu.paymentsmethodstypes", "ar.com.quabedex.pos.maintenance.PaymentTypePanel");
group.addPanel("payment.png", "label.paymentterminals", "ar.com.quabedex.pos.maintenance.payment.PaymentTerminalPanel");
group.addPanel("payment.png", "title.banks", "ar.com.quabedex.pos.maintenance.BankPanel");
group.addPanel("payment.png", "Menu.Plans", "ar.com.quabedex.payment.maintenance.JPlanPanel");
group.addPanel("cash.png", "Menu.CashMovementType", "ar.com.quabedex.pos.maintenance.CashMovementTypePanel");
group.addPanel("cash.png", "Menu.CashMovementTypeHost", "ar.com.quabedex.pos.maintenance.CashMovementTypeHostPanel");
group.addPanel("receipt.png", "Menu.ReceiptTypeTaxCustCat", "ar.com.quabedex.pos.maintenance.ReceiptTypesTaxCustCatPanel");
group.addPanel("receipt.png", "Menu.ReceiptTypes", "ar.com.quabedex.pos.maintenance.ReceiptTypesPanel");
group.addPanel("places.png", "Menu.Places", "com.telvozo.pos.places.JPanelPlaces");
group.addPanel("places.png", "Menu.Tables", "ar.com.quabedex.pos.panels.AbstractPanelExt");
group.addPanel("caea.png", "Menu.caeadetail", "ar.com.quabedex.afip.maintenance.CaeaPanel");
group = menu.addGroup("Menu.Trx");
group.addPanel("trx.png", "Menu.Trx", "ar.com.quabedex.etl.JPanelEtlPOS");
group.addPanel("trx.png", "Menu.Hub", "ar.com.quabedex.etl.JPanelEtlBRANCH");
group.addPanel("trx.png", "Menu.ImportExportData", "ar.com.quabedex.etl.JPanelEtlImport");
group.addPanel("trx.png", "Menu.SalesTransmission", "ar.com.quabedex.etl.JPanelEtlSales");
group.addPanel("trx.png", "Menu.TrxScale", "ar.com.quabedex.etl.JPanelEtlScales");
group.addPanel("trx.png", "Menu.ImportData", "ar.com.quabedex.etl.JPanelEtlDBFs");
group.addPanel("trx.png", "Menu.TrxLogs", "ar.com.quabedex.etl.JLogsViewer");
group.addPanel("trx.png", "Menu.TrxTable", "ar.com.quabedex.pos.maintenance.TrxEditor");
group = menu.addGroup("Menu.Reports");
group.addPanel("fileprint.png", "Menu.CashControl", "/ar/com/quabedex/reports/cashcontrol.bs");
group.addPanel("fileprint.png", "Menu.ClosedCashControl", "/ar/com/quabedex/reports/closedcashcontrol.bs");
group.addPanel("fileprint.png", "Menu.Distributions", "/ar/com/quabedex/reports/distributions.bs");
group.addPanel("fileprint.png", "Menu.QuickLabels", "/ar/com/quabedex/reports/quick_labels.bs");
group.addPanel("sql.png", "title.custom_db_queries", "ar.com.quabedex.sql.CustomDBQueriesPanel");
group.addPanel("media.png", "Media.Player", "ar.com.quabedex.media.JMediaPanel");
group = menu.addGroup("Menu.System");
group.addPanel("config.png", "Menu.Configuration", "com.telvozo.pos.config.JPanelConfiguration");
group.addPanel("about.png", "Menu.About", "ar.com.quabedex.pos.panels.JPanelAbout");
group.addChangePasswordAction();
group.addBackupAction();
group.addRestoreAction();
group.addLogoutAction();
group.addExitAction();$$, 'UTF8'));

-- The installation's kind, shown by the about panel.
INSERT INTO resources (id, name, restype, content) VALUES ('Window.Title', 'Window.Title', 3, convert_to($$Star POS$$, 'UTF8'));

-- The cash adjustments of the cash control screen (functions FIXCASH and FIXSYSTEM), active and unsupervised.
INSERT INTO functions (id, name, description, supervise, crossover, message, active) VALUES
('FIXCASH', 'Ajuste de caja', 'Ajuste de caja', false, false, NULL, true),
('FIXSYSTEM', 'Ajuste de sistema', 'Ajuste de sistema', false, false, NULL, true);
-- == end data: shell ==

-- == data: sales (printer templates, keyboard, payments, scripts) ==

INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Ticket', 'Printer.Ticket', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">${ticket.getReceiptTypeInfo().getName()}</text></line>
        <line><text align="left" length="100">${ticket.printDate()}  ${ticket.printId()}</text></line>
        <line><text align="left" length="100">${ticket.printCustomer()}</text></line>
        <line><text align="left" length="100">------------------------------------------</text></line>
#foreach ($line in $ticket.getLines())
        <line><text align="left" length="50">${line.printName()}</text><text align="right" length="20">${line.printMultiply()}</text><text align="right" length="30">${line.printValue()}</text></line>
#end
        <line><text align="left" length="100">------------------------------------------</text></line>
        <line><text align="left" length="50">Subtotal</text><text align="right" length="50">${ticket.printSubTotal()}</text></line>
#foreach ($tax in $ticket.getTaxLines())
        <line><text align="left" length="50">${tax.getTaxInfo().getName()}</text><text align="right" length="50">${tax.printTax()}</text></line>
#end
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${ticket.printTotal()}</text></line>
#foreach ($paymentline in $ticket.getPayments())
        <line><text align="left" length="50">${paymentline.printName()}</text><text align="right" length="50">${paymentline.printValue()}</text></line>
#end
        <line><text align="center" length="100">${ticket.printUser()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
-- The ticket as the ticket monitor shows it (TicketInfoPanel), while it is being made on another till.
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.TicketPreview', 'Printer.TicketPreview', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
#foreach ($line in $ticket.getLines())
        <line><text align="left" length="50">${line.printName()}</text><text align="right" length="20">${line.printMultiply()}</text><text align="right" length="30">${line.printValue()}</text></line>
#end
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${ticket.printTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.TicketFiscal', 'Printer.TicketFiscal', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <fiscalreceipt>
#foreach ($line in $ticket.getLines())
#if ($ticket.getReceiptTypeInfo().isCredit() && $ticket.getTotal() < 0)
#set ($units = 0 - $line.getMultiply())
#set ($price = 0 - $line.getValue())
#else
#set ($units = $line.getMultiply())
#set ($price = $line.getValue())
#end
        <line price="${price}" units="${units}" tax_rate="${line.getTaxRate()}" tax_fixed="0">${line.printName()}</line>
#end
#foreach ($paymentline in $ticket.getPayments())
        <total paid="${paymentline.getTotal()}">${paymentline.printName()}</total>
#end
    </fiscalreceipt>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Ticket_Head', 'Printer.Ticket_Head', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket_head>
        <line><text align="center" length="100">${ticket.getReceiptTypeInfo().getName()}</text></line>
        <line><text align="left" length="100">${ticket.printDate()}</text></line>
        <line><text align="left" length="100">${ticket.printCustomer()}</text></line>
        <line><text align="left" length="100">------------------------------------------</text></line>
    </ticket_head>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Ticket_Body', 'Printer.Ticket_Body', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket_body>
        <line><text align="left" length="50">${ticketline.printName()}</text><text align="right" length="20">${ticketline.printMultiply()}</text><text align="right" length="30">${ticketline.printValue()}</text></line>
    </ticket_body>
    <display>
        <line><text>${ticketline.printName()} ${ticketline.printValue()}</text></line>
        <line><text>TOTAL ${ticket.printTotal()}</text></line>
    </display>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Ticket_Close', 'Printer.Ticket_Close', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket_foot>
        <line><text align="left" length="100">------------------------------------------</text></line>
        <line><text align="left" length="50">Subtotal</text><text align="right" length="50">${ticket.printSubTotal()}</text></line>
#foreach ($tax in $ticket.getTaxLines())
        <line><text align="left" length="50">${tax.getTaxInfo().getName()}</text><text align="right" length="50">${tax.printTax()}</text></line>
#end
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${ticket.printTotal()}</text></line>
#foreach ($paymentline in $ticket.getPayments())
        <line><text align="left" length="50">${paymentline.printName()}</text><text align="right" length="50">${paymentline.printValue()}</text></line>
#end
        <line><text align="left" length="50">Nro.</text><text align="right" length="50">${ticket.printId()}</text></line>
        <line><text align="center" length="100">${ticket.printUser()}</text></line>
    </ticket_foot>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Ticket_Cancel', 'Printer.Ticket_Cancel', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket_cancel>
        <line><text align="center" length="100">*** ANULADO ***</text></line>
        <line><text align="left" length="50">TOTAL</text><text align="right" length="50">${ticket.printTotal()}</text></line>
    </ticket_cancel>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.CloseCash', 'Printer.CloseCash', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">Cierre de caja</text></line>
        <line><text align="left" length="40">Caja</text><text align="right" length="60">${payments.printHost()} - ${payments.printSequence()}</text></line>
        <line><text align="left" length="40">Desde</text><text align="right" length="60">${payments.printDateStart()}</text></line>
        <line><text align="left" length="40">Hasta</text><text align="right" length="60">#if ($payments.getDateEnd())${payments.printDateEnd()}#else${payments.printCurrentDateTime()}#end</text></line>
#if ($numberZ)
        <line><text align="left" length="40">Z</text><text align="right" length="60">${numberZ}</text></line>
#end
        <line><text align="left" length="100">------------------------------------------</text></line>
#foreach ($line in $payments.getPaymentLines())
        <line><text align="left" length="50">${line.getName()}</text><text align="right" length="50">${line.printValue()}</text></line>
#end
        <line><text align="left" length="100">------------------------------------------</text></line>
        <line><text align="left" length="50">Comprobantes</text><text align="right" length="50">${payments.printPayments()}</text></line>
        <line><text align="left" length="50">Movimientos</text><text align="right" length="50">${payments.printCashMovementsTotal()}</text></line>
        <line><text align="left" length="50">Declarado</text><text align="right" length="50">${payments.printCashDeclarationTotal()}</text></line>
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${payments.printPaymentsTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.NoFiscal_Z', 'Printer.NoFiscal_Z', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">Cierre Z</text></line>
        <line><text align="left" length="40">Caja</text><text align="right" length="60">${payments.printHost()} - ${payments.printSequence()}</text></line>
        <line><text align="left" length="40">Desde</text><text align="right" length="60">${payments.printDateStart()}</text></line>
        <line><text align="left" length="40">Hasta</text><text align="right" length="60">#if ($payments.getDateEnd())${payments.printDateEnd()}#else${payments.printCurrentDateTime()}#end</text></line>
#if ($numberZ)
        <line><text align="left" length="40">Z</text><text align="right" length="60">${numberZ}</text></line>
#end
        <line><text align="left" length="100">------------------------------------------</text></line>
#foreach ($line in $payments.getPaymentLines())
        <line><text align="left" length="50">${line.getName()}</text><text align="right" length="50">${line.printValue()}</text></line>
#end
        <line><text align="left" length="100">------------------------------------------</text></line>
        <line><text align="left" length="50">Comprobantes</text><text align="right" length="50">${payments.printPayments()}</text></line>
        <line><text align="left" length="50">Movimientos</text><text align="right" length="50">${payments.printCashMovementsTotal()}</text></line>
        <line><text align="left" length="50">Declarado</text><text align="right" length="50">${payments.printCashDeclarationTotal()}</text></line>
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${payments.printPaymentsTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.PartialCash', 'Printer.PartialCash', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">Informe parcial de caja (X)</text></line>
        <line><text align="left" length="40">Caja</text><text align="right" length="60">${payments.printHost()} - ${payments.printSequence()}</text></line>
        <line><text align="left" length="40">Desde</text><text align="right" length="60">${payments.printDateStart()}</text></line>
        <line><text align="left" length="40">Hasta</text><text align="right" length="60">#if ($payments.getDateEnd())${payments.printDateEnd()}#else${payments.printCurrentDateTime()}#end</text></line>
        <line><text align="left" length="100">------------------------------------------</text></line>
#foreach ($line in $payments.getPaymentLines())
        <line><text align="left" length="50">${line.getName()}</text><text align="right" length="50">${line.printValue()}</text></line>
#end
        <line><text align="left" length="100">------------------------------------------</text></line>
        <line><text align="left" length="50">Comprobantes</text><text align="right" length="50">${payments.printPayments()}</text></line>
        <line><text align="left" length="50">Movimientos</text><text align="right" length="50">${payments.printCashMovementsTotal()}</text></line>
        <line><text align="left" length="50">Declarado</text><text align="right" length="50">${payments.printCashDeclarationTotal()}</text></line>
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${payments.printPaymentsTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.CashMov', 'Printer.CashMov', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">${movtype}</text></line>
        <line><text align="left" length="100">${cashmov.getDescription()}</text></line>
#foreach ($p in $cashmov.getPayments())
        <line><text align="left" length="50">${p.printName()}</text><text align="right" length="50">${p.printValue()}</text></line>
#end
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${cashmov.printTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.CashMovFiscal', 'Printer.CashMovFiscal', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">${movtype}</text></line>
        <line><text align="left" length="100">${cashmov.getDescription()}</text></line>
#foreach ($p in $cashmov.getPayments())
        <line><text align="left" length="50">${p.printName()}</text><text align="right" length="50">${p.printValue()}</text></line>
#end
        <line size="1"><text align="left" length="50" bold="true">TOTAL</text><text align="right" length="50" bold="true">${cashmov.printTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.CashDeclaration', 'Printer.CashDeclaration', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">Declaracion de caja</text></line>
        <line><text align="left" length="40">Caja</text><text align="right" length="60">${payments.printHost()} - ${payments.printSequence()}</text></line>
#foreach ($d in $detail)
        <line><text align="left" length="50">${d.getPaymentName()}</text><text align="right" length="50">${d.printTotal()}</text></line>
#end
        <line size="1"><text align="left" length="50" bold="true">Declarado</text><text align="right" length="50" bold="true">${payments.printCashDeclarationTotal()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Recibo', 'Printer.Recibo', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">${ticket.getReceiptTypeInfo().getName()} ${ticket.printId()}</text></line>
        <line><text align="left" length="100">${ticket.printDate()}</text></line>
        <line><text align="left" length="100">${ticket.printCustomer()}</text></line>
#foreach ($paymentline in $ticket.getPayments())
        <line><text align="left" length="50">${paymentline.printName()}</text><text align="right" length="50">${paymentline.printValue()}</text></line>
#end
        <line><text align="left" length="50">Saldo</text><text align="right" length="50">${ticket.getCustomer().getCurdebt()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Refund', 'Printer.Refund', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <ticket>
        <line><text align="center" length="100">${ticket.getReceiptTypeInfo().getName()} ${ticket.printId()}</text></line>
        <line><text align="left" length="100">${ticket.printDate()}</text></line>
        <line><text align="left" length="100">${ticket.printCustomer()}</text></line>
#foreach ($paymentline in $ticket.getPayments())
        <line><text align="left" length="50">${paymentline.printName()}</text><text align="right" length="50">${paymentline.printValue()}</text></line>
#end
        <line><text align="left" length="50">Saldo</text><text align="right" length="50">${ticket.getCustomer().getCurdebt()}</text></line>
    </ticket>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Ticket.Buttons', 'Ticket.Buttons', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<configuration>
    <property name="buttons-ticketname-compact" value="false"/>
    <property name="pricevisible" value="true"/>
    <property name="taxesincluded" value="true"/>
    <property name="img-width" value="64"/>
    <property name="img-height" value="54"/>
</configuration>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Keyboard.Ticket', 'Keyboard.Ticket', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<keyboards>
    <keyboard key="F2" code="Script.CashIn"/>
    <keyboard key="F3" code="Script.CashOut"/>
    <keyboard key="F4" code="Script.CashDeclaration"/>
    <keyboard key="F5" code="Script.ReportX"/>
    <keyboard key="F8" code="Script.CloseCash"/>
    <keyboard key="C" code="Script.CashInChange"/>
    <keyboard key="F10" code="Script.CashPayment"/>
    <keyboard key="F12" code="Script.Caea"/>
    <keyboard key="L" function="selectPriceList"/>
    <keyboard key="U" function="selectUser"/>
</keyboards>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.CashIn', 'Script.CashIn', 0, convert_to($$ar.com.quabedex.context.XPos.executeCashInput();$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.CashOut', 'Script.CashOut', 0, convert_to($$ar.com.quabedex.context.XPos.executeCashOutput();$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.CashInChange', 'Script.CashInChange', 0, convert_to($$ar.com.quabedex.context.XPos.executeCashInputChange();$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.CashPayment', 'Script.CashPayment', 0, convert_to($$ar.com.quabedex.context.XPos.executeCashPayment();$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.CashDeclaration', 'Script.CashDeclaration', 0, convert_to($$ar.com.quabedex.context.XPos.executeCashDeclaration(false);$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.ReportX', 'Script.ReportX', 0, convert_to($$ar.com.quabedex.context.XPos.executeReportXZ(ar.com.quabedex.pos.functions.PosFunctionsEnum.REPORT_X);$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.CloseCash', 'Script.CloseCash', 0, convert_to($$ar.com.quabedex.context.XPos.processSettlements();
ar.com.quabedex.context.XPos.executeReportXZ(ar.com.quabedex.pos.functions.PosFunctionsEnum.CASH_CLOSE);$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Script.Caea', 'Script.Caea', 0, convert_to($$ar.com.quabedex.context.XPos.enableDisableCaea();$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Config.Payments', 'Config.Payments', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<configuration>
    <cash>
        <open_drawer enabled="true"/>
        <permits_change enabled="true"/>
    </cash>
    <cheque>
        <open_drawer enabled="true"/>
        <permits_change enabled="false"/>
        <take_full_amount enabled="true"/>
    </cheque>
    <magcard>
        <open_drawer enabled="false"/>
        <permits_change enabled="false"/>
        <idcode enabled="true"/>
        <card_expiration enabled="true"/>
        <coupon enabled="true"/>
        <trans_id enabled="true"/>
    </magcard>
    <paperin>
        <open_drawer enabled="true"/>
        <permits_change enabled="false"/>
    </paperin>
</configuration>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Config.Offers', 'Config.Offers', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<configuration>
    <offers active="true" detailed="false"/>
</configuration>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('payment.cash', 'payment.cash', 0, convert_to($$// Quick amounts of the cash tab: payment.addButton(image, amount)
payment.addButton("cash.png", 100.0);
payment.addButton("cash.png", 500.0);
payment.addButton("cash.png", 1000.0);
payment.addButton("cash.png", 2000.0);$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Validate.Customers.Payments', 'Validate.Customers.Payments', 0, convert_to($$// The payment is accepted when it pays something.
return paymentinfo != null && paymentinfo.getTotal() != 0.0;$$, 'UTF8'));

INSERT INTO taxcustcategories (id, name, govt_id) VALUES
('9', 'RESPONSABLE INSCRIPTO', '1'),
('2', 'EXENTO', '4'),
('1', 'CONSUMIDOR FINAL', '5'),
('5', 'MONOTRIBUTO', '6');
INSERT INTO taxcategories (id, name) VALUES ('000', 'IVA 21%'), ('001', 'IVA 10,5%'), ('002', 'IVA 0%');
INSERT INTO taxes (id, name, category, custcategory, parentid, rate, ratecascade, rateorder, type, ispercent, canchange, searchorder, forsale, forpurchase, govt_id) VALUES
('IVA21', 'IVA 21%', '000', NULL, NULL, 0.21, false, 1, 'IVA', true, false, 1, true, true, '05'),
('IVA105', 'IVA 10,5%', '001', NULL, NULL, 0.105, false, 2, 'IVA', true, false, 2, true, true, '04'),
('IVA0', 'IVA 0%', '002', NULL, NULL, 0.0, false, 3, 'IVA', true, false, 3, true, true, '03');
INSERT INTO idtype (id, name, govt_id) VALUES ('1', 'CUIT', '80'), ('2', 'CUIL', '86'), ('3', 'DNI', '96'), ('99', 'Sin identificar', '99');
INSERT INTO customers (id, searchkey, taxid, name, taxcategory, maxdebt, visible, idtype, type) VALUES
('0', '0', '0', 'Consumidor Final', '1', 0, true, '99', 'customer');
INSERT INTO receiptfiscaltypes (id, name, govt_id, iscredit, opentaxes) VALUES
(1, 'Tique', '083', false, false),
(2, 'Tique Factura A', '081', false, true),
(3, 'Tique Factura B', '082', false, false),
(4, 'Tique Nota de Credito A', '112', true, true),
(5, 'Tique Nota de Credito B', '113', true, false),
(6, 'Comprobante no fiscal', '', false, false),
(9, 'Remito', '091', false, false),
(10, 'Tique Nota de Credito', '110', true, false),
(902, 'Recibo', '902', false, false);
-- Invoices and credit notes A and B are the electronic ones, issued under the CAEA where the till has one.
INSERT INTO receipttypes (id, name, prefix, type, fiscalprinter, electronic, retail, printerresource, active, "order", forsale, forpurchase, supervise) VALUES
('1', 'Ticket', 'T', 1, false, false, true, NULL, true, 1, true, false, false),
('2', 'Factura A', 'A', 2, false, true, false, NULL, true, 2, true, false, false),
('3', 'Factura B', 'B', 3, false, true, false, NULL, true, 3, true, false, false),
('4', 'Nota de Credito A', 'NCA', 4, false, true, false, NULL, true, 4, true, false, false),
('5', 'Nota de Credito B', 'NCB', 5, false, true, false, NULL, true, 5, true, false, false),
('9', 'Remito', 'R', 9, false, false, false, NULL, true, 9, true, false, false),
('902', 'Recibo', 'X', 902, false, false, false, NULL, true, 10, true, false, false),
('10', 'Nota de Credito', 'NC', 10, false, false, false, NULL, true, 11, true, false, false);
INSERT INTO receipttypes_taxcustcat (taxcustcategory, receipttype, "order") VALUES
('1', '1', 1), ('1', '3', 2), ('1', '5', 3), ('1', '9', 4), ('1', '10', 5),
('2', '3', 1), ('2', '5', 2), ('2', '9', 3),
('5', '3', 1), ('5', '5', 2), ('5', '9', 3),
('9', '2', 1), ('9', '4', 2), ('9', '9', 3);
INSERT INTO paymentmethods (id, name, active, paymenttype) VALUES
('cash', 'Efectivo', true, 'cash'),
('cheque', 'Cheque', true, 'cheque'),
('magcard', 'Tarjeta', true, 'magcard'),
('paperin', 'Vale', true, 'paperin'),
('debt', 'Cuenta corriente', true, 'debt'),
('free', 'Sin cargo', true, 'free');
INSERT INTO cashmovementtype (id, name, type, active, isfiscal, isposmovement, ishubmovement) VALUES
('in', 'Ingreso de fondo fijo', 'in', true, false, true, false),
('out', 'Retiro de caja', 'out', true, false, true, false),
('inchange', 'Ingreso de cambio', 'inchange', true, false, true, false),
('payment', 'Pago a proveedor', 'payment', true, false, true, false),
('cashinfo', 'Declaracion de caja', 'cashinfo', true, false, true, false),
('paid', 'Cobro de cuenta corriente', 'paid', true, false, true, false),
('fixcash', 'Ajuste de caja', 'fixcash', true, false, false, true),
('fixsystem', 'Ajuste de sistema', 'fixsystem', true, false, false, true);
INSERT INTO pricelist (id, name, active, validfromdate, listorder) VALUES ('0', 'General', true, '2000-01-01', 1);
INSERT INTO functions (id, name, supervise, crossover, active) VALUES
('GENERAL_DISCOUNT', 'Descuento general', false, false, true),
('GENERAL_RECHARGE', 'Recargo general', false, false, true),
('DISCOUNT_TOLERANCE', 'Tolerancia de descuento', false, false, true),
('TICKET_TO_WAIT_STATE', 'Ticket en espera', false, false, true),
('TICKET_FROM_WAIT_STATE', 'Recuperar ticket en espera', false, false, true),
('TICKET_CANCEL', 'Anulacion de ticket', false, false, true),
('FIXED_FUND_IN', 'Ingreso de dinero', false, false, true),
('FIXED_FUND_OUT', 'Retiro de dinero', false, false, true),
('SUPPLIER_PAYMENT', 'Pago a proveedor', false, false, true),
('CASH_DECLARATION', 'Declaracion de caja', false, false, true),
('REPORT_X', 'Informe X', false, false, true),
('CASH_CLOSE', 'Cierre de caja', false, false, true),
('CLOSE_BATCH', 'Cierre de lote', false, false, true);
INSERT INTO floors (id, name) VALUES ('0', 'Salon');
INSERT INTO places (id, name, xpos, ypos, floor, reference) VALUES
('1', 'Mesa 1', 20, 20, '0', '1'),
('2', 'Mesa 2', 130, 20, '0', '2'),
('3', 'Mesa 3', 240, 20, '0', '3');

-- == end data: sales ==

-- == data: back office ==
INSERT INTO reasontype (id, name, reason, active) VALUES ('1', 'Compra', 1, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('2', 'Devolucion de cliente', 2, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('3', 'Ingreso por movimiento', 4, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('4', 'Venta', -1, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('5', 'Devolucion a proveedor', -2, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('6', 'Egreso por movimiento', -4, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('7', 'Traspaso entre depositos', -5, true);
INSERT INTO reasontype (id, name, reason, active) VALUES ('8', 'Inventario', 0, true);

-- Products screen: third-party (franchise) tab, filter form hidden, Enter on the price grid saves.
INSERT INTO resources (id, name, restype, content) VALUES ('Config.Products', 'Config.Products', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<configuration>
    <config thirdparty.active="false" hidefilterform="false" gridpriceentersave="true"/>
</configuration>$$, 'UTF8'));

INSERT INTO offers_type (id, name) VALUES ('product', 'Productos'), ('group', 'Grupo'), ('categories', 'Categorías'),
('payments', 'Medios de pago'), ('families', 'Familias'), ('brands', 'Marcas');

-- Site rules the screens ask before saving a stock movement (the row in "stockmovement") and before
-- deleting a price list; a missing rule refuses. None by default: what the screen checked goes on.
INSERT INTO resources (id, name, restype, content) VALUES ('Validate.StockMovement', 'Validate.StockMovement', 0, convert_to($$return true;$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Validate.deletepricelist', 'Validate.deletepricelist', 0, convert_to($$return true;$$, 'UTF8'));

-- The stock location a new installation has (no screen makes one; a POS and a stock movement need one),
-- in the installation's branch "0", as the POS screen offers a branch's own locations.
INSERT INTO locations (id, name, branch) VALUES ('0', 'General', '0');
-- The product types the sales screen, the line editor and the offers act on (products.type); the
-- labeler joins them.
INSERT INTO products_types (id, name) VALUES
('QUANTITY', 'Unidad'),
('SCALE', 'Pesable'),
('PRICE', 'Precio'),
('FREE_PLU', 'Precio libre'),
('GROUP', 'Grupo'),
('BOTTLE', 'Envase'),
('COM', 'Comision');
-- The branch of the new installation's server (the payment terminals screen lists the branches, an
-- active price list needs one); its users have it, as the branches screen gives a new branch to all.
-- Its database is the server's, as the sales transmission screen shows and reads it.
INSERT INTO branch (id, name, serverid, database, dbschema, host, port, active) VALUES
('0', 'Principal', 'server', 'starpos', 'public', 'localhost', 5432, true);
INSERT INTO people_branch (peopleid, branchid) VALUES ('0', '0');
-- The shipped price list is offered in that branch, as the price list screen links a list to its branches.
INSERT INTO pricelist_branch (pricelistid, branchid) VALUES ('0', '0');
-- == end data: back office ==

-- == data: reports ==

INSERT INTO resources (id, name, restype, content) VALUES ('Config.Label', 'Config.Label', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<config>
    <labelTypes>
        <titleType name="Productos" order="1"/>
        <label name="Etiquetas de precio" report="/ar/com/quabedex/reports/labels.bs" order="1"/>
    </labelTypes>
</config>$$, 'UTF8'));
-- The custom queries run only while this function is present and active.
INSERT INTO functions (id, name, supervise, crossover, active) VALUES ('SQL_EXECUTION', 'Ejecucion de consultas SQL', false, false, true);

-- == end data: reports ==

-- == data: fiscal and devices ==
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Fiscal_Head', 'Printer.Fiscal_Head', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <fiscal_head/>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Fiscal_Body', 'Printer.Fiscal_Body', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
#if (!$ticketline.isPerception())
    <fiscal_line>
#if ($ticket.getReceiptTypeInfo().isCredit() && $ticketline.getMultiply() < 0)
#set ($units = 0 - $ticketline.getMultiply())
#set ($price = 0 - $ticketline.getValue())
#else
#set ($units = $ticketline.getMultiply())
#set ($price = $ticketline.getValue())
#end
#set ($offer = $ticketline.isOffer() || $ticketline.isPaymentsPlan())
        <line price="${price}" units="${units}" tax_rate="${ticketline.getTaxRate()}" tax_fixed="0" is_offer="${offer}">${ticketline.printName()}</line>
    </fiscal_line>
#end
    <display>
        <line><text>${ticketline.printName()} ${ticketline.printValue()}</text></line>
        <line><text>TOTAL ${ticket.printTotal()}</text></line>
    </display>
#if ($ticketline.isPerception())
    <perception perception-name="${ticketline.getProperty('perception-name')}" perception-govtid="${ticketline.getProperty('perception-govtid')}" perception-type="${ticketline.getProperty('perception-type')}" perception-iva="${ticketline.getProperty('perception-iva')}" perception-base="${ticketline.getProperty('perception-base')}" perception-amount="${ticketline.getProperty('perception-amount')}"/>
#end
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Fiscal_Close', 'Printer.Fiscal_Close', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <fiscal_foot>
#foreach ($paymentline in $ticket.getPayments())
        <total paid="${paymentline.getTotal()}">${paymentline.printName()}</total>
#end
    </fiscal_foot>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Fiscal_Cancel', 'Printer.Fiscal_Cancel', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <fiscal_cancel/>
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Config.Printers', 'Config.Printers', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<printers>
    <informe x="" z=""/>
</printers>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Fiscal_X', 'Printer.Fiscal_X', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
#if ($app.getDeviceTicket().getFiscalPrinter().getFiscalModel())
    <fiscalxreport/>
#end
</output>$$, 'UTF8'));
INSERT INTO resources (id, name, restype, content) VALUES ('Printer.Fiscal_Z', 'Printer.Fiscal_Z', 0, convert_to($$<?xml version="1.0" encoding="UTF-8"?>
<output>
    <fiscalzreport/>
</output>$$, 'UTF8'));

-- == end data: fiscal and devices ==

-- == data: afip ==

-- == end data: afip ==

-- == data: payments ==
-- Kinds of payment terminal (ElectronicType): the parents of the gateway payment types; a terminal's
-- type and a gateway row's parentid name them. Credentials and URLs are set in the payment types screen.
-- The payment types of the dialog's tabs (PaymentTypesEnum), a payment method's type, and below them the
-- gateways of the electronic tab, a payment method's subtype.
INSERT INTO paymenttype (id, name, parentid) VALUES
('PRISMA', 'Payway', NULL),
('PVS', 'PVS', NULL),
('CLOVER', 'Clover', NULL),
('PINPAD', 'PinPad', NULL),
('MP_POINT_SMART', 'Mercado Pago Point Smart', NULL),
('cash', 'Efectivo', NULL),
('cheque', 'Cheque', NULL),
('magcard', 'Tarjeta', NULL),
('paperin', 'Vale', NULL),
('debt', 'Cuenta corriente', NULL),
('free', 'Sin cargo', NULL),
('electronic', 'Pago electronico', NULL),
('mercadopago', 'Mercado Pago QR', 'electronic'),
('mercadopagopointsmart', 'Mercado Pago Point', 'MP_POINT_SMART'),
('prismacard', 'Payway tarjeta', 'PRISMA'),
('prismaqr', 'Payway QR', 'PRISMA'),
('pluspagos', 'Plus Pagos QR', 'electronic'),
('pvscard', 'PVS tarjeta', 'PVS'),
('pvsqr', 'PVS QR', 'PVS'),
('clisitefclover', 'CliSiTef Clover', 'CLOVER'),
('clisitefpinpad', 'CliSiTef PinPad', 'PINPAD');

-- == end data: payments ==

-- == data: transmissions and monitor ==
INSERT INTO trx (id, name, resource, type, "order", "default", pathfile, active) VALUES
('1', 'Novedades', 'news.kjb', 'news', 1, true, NULL, true),
('2', 'Ventas', 'sales.kjb', 'sales', 2, true, NULL, true),
('3', 'Novedades sucursal', 'news_branch.kjb', 'news_branch', 3, true, NULL, true),
('4', 'Ventas sucursal', 'sales_branch.kjb', 'sales_branch', 4, true, NULL, true),
('5', 'Exportacion', 'export.kjb', 'export', 5, false, NULL, true),
('6', 'Balanzas', 'scales.kjb', 'scales', 6, true, NULL, true),
('7', 'Novedades DBF', 'news_dbf.kjb', 'newsFromDBFs', 7, true, NULL, true);
INSERT INTO server (id, name, database, dbschema, host, "user", password, trxpath, port, type, active) VALUES
('server', 'Servidor', 'starpos', 'public', 'localhost', NULL, NULL, 'trx/', 5432, 'server', true);

-- == end data: transmissions and monitor ==

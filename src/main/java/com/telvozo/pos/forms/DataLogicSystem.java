/*
 * Reads and writes the point-of-sale's system data: application flags and license dates in
 * APPLICATIONS, users in PEOPLE, role permissions, stored resources, cash sessions in CLOSEDCASH,
 * host licenses, company records, payment-type tokens, fiscal printer logs and PostgreSQL
 * metadata. init must run first. It builds the reusable sentences bound to the given Session,
 * stores that session for the JDBC-based methods and the per-call sentences, and creates the
 * resource cache and the tax-category map. Lookups either go through data.loader sentences, whose
 * serializers fix the column types, or open PreparedStatements on session.getConnection() and wrap
 * SQLException in BeanFactoryException or RuntimeException. State shared across calls includes the
 * lazily read role flags, which closeCash and reCloseCash rely on, and the name-keyed resource
 * cache that the setters keep in step.
 */
package com.telvozo.pos.forms;

import ar.com.quabedex.afip.wsaa.data.api.TaxCategory;
import ar.com.quabedex.company.CompanyInfo;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.security.function.FunctionLogInfo;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceExecTransaction;
import com.telvozo.data.loader.SentenceFind;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadBytes;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.loader.Transaction;
import com.telvozo.data.model.Field;
import com.telvozo.data.model.Row;
import com.telvozo.format.Formats;
import com.telvozo.pos.inventory.LocationInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class DataLogicSystem extends BeanFactoryDataSingle
{
    /**
     * Classpath folder of database scripts. init ends the path with session.DB.getName(), and
     * getInitScript returns it unchanged.
     */
    protected String m_sInitScript;    
    
    /**
     * Reusable sentences built once in init. The APPLICATIONS lookups take the application id that
     * the getters below pass as 'starpos'.
     */
    private SentenceFind appVersionFind;
    private SentenceFind expireFind;
    private SentenceFind startDateFind;
    private SentenceFind appNameFind;
    private SentenceFind isServerFind;
    private SentenceFind isHubFind;
    private SentenceFind isPosFind;
    /**
     * Role flags read once from APPLICATIONS and kept for the life of this object. Nothing here
     * clears them, so later changes to the row are not seen. closeCash and reCloseCash unbox
     * isHubCache and isTerminalCache, so getIsHub and getIsTerminal must have run before either is
     * called.
     */
    private Boolean isServerCache = null;
    private Boolean isHubCache = null;
    private Boolean isPosCache = null;
    private Boolean isTerminalCache = null;
    
    private SentenceExec dummyExec;
    
    /**
     * User lookups. All four share peopleread, so each SELECT must list its nine columns in the
     * order the reader consumes them.
     */
    protected SentenceList<AppUser> m_peoplevisible;
    protected SentenceFind m_peoplebyid;
    protected SentenceFind m_peoplebycard;
    protected SentenceFind m_peoplebyname;
    protected SerializerRead peopleread;
    
    private SentenceFind rolePermissionsFind;
    
    private SentenceExec changePasswordExec;    
    private SentenceExec changeLicenseExec;
    private SentenceExec changeTypeExec;
    private SentenceExec changeExpireExec;
    private SentenceExec changeStartExec;
    
    private SentenceFind locationNameFind;
    private SentenceFind posLocationFind;
    private SentenceFind branchLocationFind;
    
    private SentenceFind resourceExistsFind;
    private SentenceFind resourceContentFind;
    private SentenceFind resourceTypeFind;
    private SentenceExec insertResourceExec;
    private SentenceExec updateResourceExec;
    private SentenceExec updateResourceRenamedExec;  
    
    protected SentenceFind m_sequencecash;
    protected SentenceFind m_activecash;
    protected SentenceFind m_savedcash;
    protected SentenceFind m_hostactivecash;
    protected SentenceFind m_hostipfind;
    protected SentenceFind m_isterminal;
    protected SentenceFind m_idposcontrolfind;
    protected SentenceFind m_machinename;
    protected SentenceFind m_hostcontrolfind;
    protected SentenceFind m_ticketscount;
    protected SentenceFind m_closedcashcount;
    protected SentenceFind m_hostlicensefind;
    protected SentenceFind m_companyidlicensefind;
    protected SentenceFind m_companynamelicensefind;
    protected SentenceFind m_companydoclicensefind;
    protected SentenceFind m_uniqueposbranch;
    protected SentenceFind m_companyactivefind;
    private SentenceExec insertLicenseExec;
    private SentenceExec updateLicenseExec;
    /**
     * Column types of a company row, in the order of the SELECT in getSentenceListCompanyInfo.
     * Indexes 0-12 are strings from id to ereceipt_certificate, 13 is active as a boolean, 14
     * taxcategory, 15 startactivities as a timestamp, 16 alias, 17 drei, 18 the certificate expiry
     * timestamp and 19 cityid. The update and insert sentences index into this layout.
     */
    protected com.telvozo.data.loader.Datas[] companyDatas;
    private SentenceFind serverVersionFind;
    private SentenceFind dataDirectoryFind;
    
    protected SentenceExec m_insertcash;
    /**
     * Resource contents by name, filled by loadResource and setResource and replaced by
     * resetResourcesCache. A null lookup result is stored too, but it reads back as a miss, so a
     * missing resource is queried again on each read.
     */
    private Map<String, byte[]> resourceCache;
    /**
     * Session given to init. The JDBC helpers and the sentences built per call read it, so none of
     * them works before init.
     */
    private Session session;
    
    /**
     * Two-way map between the stored company taxcategory codes and TaxCategory values.
     * loadCompanyInfo reads it forward and saveCompanyInfo reads it through inverse().
     */
    private BiMap<String, TaxCategory> taxCategoryMap;
    
    @Override
    public void init(Session session) 
    {
        m_sInitScript = "/com/telvozo/pos/scripts/" + session.DB.getName();
        
        // Matches both the legacy 'openbravopos' row and the requested id. The CASE prefixes 'ob'
        // to the legacy row's version, so a version read from that row starts with 'ob'.
        appVersionFind = new PreparedSentence(session
                ,"SELECT CASE when ID='openbravopos' then 'ob'||VERSION else VERSION end as VERSION FROM APPLICATIONS WHERE ID ='openbravopos' or ID = ?"
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
        // EXPIRE is stored as encoded text, which getExpDate turns back into a date.
        expireFind = new PreparedSentence(session
             , "SELECT EXPIRE FROM APPLICATIONS WHERE ID = ?"
            , SerializerWriteString.INSTANCE
            , SerializerReadString.INSTANCE);   
                
        startDateFind = new StaticSentence(session
          , "SELECT START FROM APPLICATIONS WHERE ID = ?"
          , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{ Datas.TIMESTAMP }));
        
        appNameFind = new PreparedSentence(session
            , "SELECT NAME FROM APPLICATIONS WHERE ID = ?",
            SerializerWriteString.INSTANCE,
            SerializerReadString.INSTANCE);    
         
        // Each flag query reads one boolean column into a one-element Object[], which the getters
        // index at 0.
        isServerFind = new PreparedSentence(session
            , "SELECT ISSERVER FROM APPLICATIONS WHERE ID = ?"
            , SerializerWriteString.INSTANCE
            , new SerializerReadBasic(new com.telvozo.data.loader.Datas[]{ Datas.BOOLEAN }));
        
        isHubFind = new PreparedSentence(session
          , "SELECT ISHUB FROM APPLICATIONS WHERE ID = ?"
          , SerializerWriteString.INSTANCE
          , new SerializerReadBasic(new com.telvozo.data.loader.Datas[]{ Datas.BOOLEAN }));  
        
        isPosFind = new PreparedSentence(session
          , "SELECT ISPOS FROM APPLICATIONS WHERE ID = ?"
          , SerializerWriteString.INSTANCE
          , new SerializerReadBasic(new com.telvozo.data.loader.Datas[]{ Datas.BOOLEAN }));
                
        // WHERE 1 = 0 matches no row, so execDummy makes a round trip to the database without
        // reading or changing data.
        dummyExec = new StaticSentence(session, "SELECT * FROM PEOPLE WHERE 1 = 0");  
        
        // Built once and shared by every row that peopleread maps. The IMAGE bytes are decoded by
        // ImageUtils.readImage and scaled to 32x32.
        ThumbNailBuilder tnb = new ThumbNailBuilder(32, 32, ResourceHelper.pathResourceAsStream() +"yast_sysadmin.png");        
        // Maps one PEOPLE row to an AppUser. Columns 1-5 are ID, NAME, APPPASSWORD, CARD and ROLE
        // as strings, 6 is the IMAGE bytes turned into an icon, 7 is DESCRIPTION, 8 is
        // PASSWORDDATE as a timestamp and 9 is PASSWORDDAYS as an int.
        peopleread = (DataRead dr) ->  new AppUser(
                dr.getString(1),
                dr.getString(2),
                dr.getString(3),
                dr.getString(4),
                dr.getString(5),
                    new ImageIcon(tnb.getThumbNail(ImageUtils.readImage(dr.getBytes(6))))
                   ,dr.getString(7),
                dr.getTimestamp(8),
                dr.getInt(9)
        );
        
        // Visibility is compared with the engine's own true literal from session.DB.TRUE(), which
        // is concatenated into the SQL rather than bound.
        m_peoplevisible = new StaticSentence(session, "SELECT ID, NAME, APPPASSWORD, CARD, ROLE, IMAGE, DESCRIPTION, PASSWORDDATE, PASSWORDDAYS FROM PEOPLE WHERE VISIBLE = "+session.DB.TRUE()+" ORDER BY DESCRIPTION "
                , null
                , peopleread);
        
        // Like the name and id lookups, this one also requires VISIBLE, so a hidden user is never
        // returned by any of the three.
        m_peoplebycard = new PreparedSentence(session, "SELECT ID, NAME, APPPASSWORD, CARD, ROLE, IMAGE, DESCRIPTION, PASSWORDDATE, PASSWORDDAYS FROM PEOPLE WHERE CARD = ? AND VISIBLE = "+session.DB.TRUE()                
                ,SerializerWriteString.INSTANCE, peopleread);
        
        m_peoplebyname = new PreparedSentence(session, "SELECT ID, NAME, APPPASSWORD, CARD, ROLE, IMAGE, DESCRIPTION, PASSWORDDATE, PASSWORDDAYS FROM PEOPLE WHERE NAME = ? AND VISIBLE = "+session.DB.TRUE()                
                ,SerializerWriteString.INSTANCE, peopleread);
        
        m_peoplebyid = new PreparedSentence(session, "SELECT ID, NAME, APPPASSWORD, CARD, ROLE, IMAGE, DESCRIPTION, PASSWORDDATE, PASSWORDDAYS FROM PEOPLE WHERE ID = ? AND VISIBLE = "+session.DB.TRUE()                
                ,SerializerWriteString.INSTANCE, peopleread);

        // Content comes back as raw bytes. A name with no row yields null, which loadResource
        // treats as a miss.
        resourceContentFind = new PreparedSentence(session
                , "SELECT CONTENT FROM RESOURCES WHERE NAME = ?"
                , SerializerWriteString.INSTANCE
                , SerializerReadBytes.INSTANCE);
        
        resourceTypeFind = new PreparedSentence(session
                , "SELECT restype FROM resources WHERE name = ?"
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{ Datas.INT }));

        // Yields a one-column true row when the ID exists and no row otherwise. existResource
        // turns the missing row into false.
        resourceExistsFind = new PreparedSentence(session
                , "SELECT true FROM RESOURCES WHERE id = ?"
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[]{ Datas.BOOLEAN }));

        // Parameter layouts: ID, NAME, RESTYPE and CONTENT. For renames a fifth value holds the
        // current name.
        final Datas[] resourcedata = new Datas[] {Datas.STRING, Datas.STRING, Datas.INT, Datas.BYTES};
        final Datas[] resourcedataren = new Datas[] {Datas.STRING, Datas.STRING, Datas.INT, Datas.BYTES, Datas.STRING};
        // setResource runs this only when the update matched nothing, so a name is inserted once
        // and updated after that.
        insertResourceExec = new PreparedSentence(session
                , "INSERT INTO RESOURCES(ID, NAME, RESTYPE, CONTENT) VALUES (?, ?, ?, ?)"
                , new SerializerWriteBasic(resourcedata));
        
        // The index list picks which parameter fills each placeholder. {1, 2, 3, 1} binds NAME,
        // RESTYPE and CONTENT, then NAME again for the WHERE, so rows are found by name and the ID
        // at index 0 is not used.
        updateResourceExec = new PreparedSentence(session
                , "UPDATE RESOURCES SET NAME = ?, RESTYPE = ?, CONTENT = ? WHERE NAME = ?"
                , new SerializerWriteBasicExt(resourcedata, new int[] {1, 2, 3, 1}));        
        
        // renombra el recurso: el último valor es el nombre actual
        updateResourceRenamedExec = new PreparedSentence(session
                , "UPDATE RESOURCES SET NAME = ?, RESTYPE = ?, CONTENT = ? WHERE NAME = ?"
                , new SerializerWriteBasicExt(resourcedataren, new int[] {1, 2, 3, 4}));
        
        // PERMISSIONS is read as raw bytes, and findRolePermissions renders them as text.
        rolePermissionsFind = new PreparedSentence(session, "SELECT PERMISSIONS FROM ROLES WHERE ID = ?"      
              , SerializerWriteString.INSTANCE
              , SerializerReadBytes.INSTANCE);
        
        // Besides setting the new password, this stamps PASSWORDDATE with the database clock and
        // clears CARD. After that, findPeopleByCard no longer matches that user.
        changePasswordExec = new StaticSentence(session
            , "UPDATE PEOPLE SET APPPASSWORD = ?, PASSWORDDATE=NOW(), CARD=NULL WHERE ID = ?"
            , new SerializerWriteBasic(Datas.STRING, Datas.STRING));
        
        // Parameter order is NAME, VERSION, EXPIRE, ISSERVER, ISPOS, ISHUB and then the
        // application id. The cached role flags are not refreshed by this update.
        changeLicenseExec = new StaticSentence(session
            , "UPDATE APPLICATIONS SET NAME = ?, VERSION = ?, EXPIRE = ?, ISSERVER=?, ISPOS=?, ISHUB=?  WHERE ID = ?"
          , new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.BOOLEAN, Datas.BOOLEAN, Datas.STRING));  
                
        changeTypeExec = new StaticSentence(session
            , "UPDATE APPLICATIONS SET ISSERVER=?, ISPOS=?, ISHUB=?  WHERE ID = ?"
            , new SerializerWriteBasic(Datas.BOOLEAN, Datas.BOOLEAN, Datas.BOOLEAN, Datas.STRING));
        
        changeExpireExec = new StaticSentence(session
            , "UPDATE APPLICATIONS SET EXPIRE = ? WHERE ID = ?"
            , new SerializerWriteBasic(Datas.STRING, Datas.STRING));
        
        changeStartExec = new StaticSentence(session
            , "UPDATE APPLICATIONS SET START = ? WHERE ID = ?"
            , new SerializerWriteBasic(Datas.TIMESTAMP, Datas.STRING));
        
        // MAX returns null for a host with no rows, and getSequenceCash maps that null to 1.
        m_sequencecash = new StaticSentence(session, 
                "SELECT MAX(HOSTSEQUENCE) FROM CLOSEDCASH WHERE HOST = ?" 
                , SerializerWriteString.INSTANCE
                , SerializerReadInteger.INSTANCE);
                     
        // Finds the open session of one money id, meaning its DATEEND is still null.
        m_activecash = new StaticSentence(session,
                "SELECT HOST, HOSTSEQUENCE, DATESTART, DATEEND, Z FROM CLOSEDCASH"
                + " WHERE MONEY = ? AND DATEEND IS NULL",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.INT,
                    Datas.TIMESTAMP, Datas.TIMESTAMP,  Datas.INT }));         
              
        m_savedcash = new StaticSentence(session, 
                "SELECT MONEY, HOST, HOSTSEQUENCE, DATESTART, DATEEND, Z FROM CLOSEDCASH WHERE HOSTSEQUENCE = ?"
                , SerializerWriteInteger.INSTANCE
                , new SerializerReadBasic(new Datas[] {
                Datas.STRING, Datas.STRING, Datas.INT, Datas.TIMESTAMP, Datas.TIMESTAMP,  Datas.INT}));        
        
        
        m_hostactivecash = new StaticSentence(session, 
                "SELECT MONEY, HOST, HOSTSEQUENCE, DATESTART, DATEEND, Z FROM CLOSEDCASH WHERE HOST = ? AND DATEEND IS NULL" 
                , SerializerWriteString.INSTANCE
                , new SerializerReadBasic(new Datas[] {
                Datas.STRING, Datas.STRING, Datas.INT, Datas.TIMESTAMP, Datas.TIMESTAMP,  Datas.INT}));
                              
        // Z is not inserted here. closeCash sets it when the session closes.
        m_insertcash = new StaticSentence(session, 
                "INSERT INTO CLOSEDCASH(MONEY, HOST, HOSTSEQUENCE, DATESTART, DATEEND) VALUES (?, ?, ?, ?, ?)"
                , new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.INT, Datas.TIMESTAMP, Datas.TIMESTAMP));
        
        locationNameFind = new StaticSentence(session
                , "SELECT NAME FROM LOCATIONS WHERE ID = ?"
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);        
        
        posLocationFind = new StaticSentence(session
                , "SELECT LOCATION FROM POS WHERE ID = ?"
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);        
        
        // Both placeholders take the same value, so the argument may be a branch id or a branch
        // name. HAVING COUNT(L.ID)=1 returns a location only when the matched branches have
        // exactly one location between them. With none, or with two or more, no row comes back.
        branchLocationFind = new StaticSentence(session
                , "SELECT MIN(L.ID) AS ID FROM BRANCH B INNER JOIN LOCATIONS L ON L.BRANCH=B.ID WHERE (B.ID=? OR B.NAME=?) HAVING COUNT(L.ID)=1"
                , new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE);
        
        m_hostipfind = new StaticSentence(session
                , "SELECT HOST FROM v_machines WHERE ID = ?"
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE); 
        
        // The SELECT yields true when POS.type is 'terminal' and false for any other non-null
        // type. It yields no row when the POS id is absent.
        m_isterminal = new PreparedSentence(session
                , "SELECT type='terminal' FROM POS WHERE ID = ?"
                , SerializerWriteString.INSTANCE
                , new com.telvozo.data.loader.SerializerReadBasic(new com.telvozo.data.loader.Datas[]{ Datas.BOOLEAN })); 

        // Counts the active POS rows of the branch that point at the same database, host and port
        // as the branch itself.
        m_uniqueposbranch = new StaticSentence(session
                , "select count(*) from pos p inner join branch b on b.id=p.branch AND b.database=p.database AND " +
                "b.host=p.host AND b.port=p.port where p.active = true AND b.id= ? "
                , SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE);
        
        
        // The UNION puts active POS rows (branch, POS id) and active branches (branch, own id)
        // into one set. The id given may therefore name either a POS or a branch, and the result
        // is the owning branch.
        m_idposcontrolfind = new StaticSentence(session
                , "SELECT BRANCH FROM  ( "
                + " SELECT B.ID BRANCH, P.ID  FROM POS P "
                + " INNER JOIN BRANCH B ON P.BRANCH=B.ID "
                + " WHERE P.ACTIVE = TRUE "
                + " UNION "
                + " SELECT ID BRANCH, ID FROM BRANCH "
                + " WHERE ACTIVE = TRUE "
                + " ) AS DATA "
                + " WHERE ID=? ", SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
        
        m_machinename = new StaticSentence(session
                , "select distinct name from v_machines where ID = ?"
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE); 
        
        
        // Same union as m_idposcontrolfind, but matched on the host and database pair instead of
        // the id. limit 1 keeps a single branch when several rows share that pair.
        m_hostcontrolfind = new StaticSentence(session, 
                "SELECT ID   FROM( " 
                + " SELECT B.ID, P.HOST, P.DATABASE, P.PORT FROM BRANCH B " 
                + " INNER JOIN POS P ON P.BRANCH = B.ID " 
                + " WHERE P.active=true " 
                + " UNION " 
                + " SELECT ID, HOST, DATABASE, PORT FROM BRANCH WHERE active=true " 
                + " ) AS DATA " 
                + " WHERE host=? AND database=? " 
                + " limit 1",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE);
        
        m_hostlicensefind = new StaticSentence(session, 
                "SELECT LICENSE FROM LICENSES WHERE HOST = ?" 
                , SerializerWriteString.INSTANCE
                , SerializerReadString.INSTANCE);
        
        m_companyidlicensefind = new StaticSentence(session, 
                "SELECT companyid FROM licenses WHERE host = ?" 
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);

        m_companynamelicensefind = new StaticSentence(session, 
                "SELECT companyname FROM licenses WHERE host = ?" 
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
        
        m_companydoclicensefind = new StaticSentence(session, 
                "SELECT companydoc FROM licenses WHERE host = ?" 
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
        
        // Nine strings in INSERT column order: HOST, LICENSE, companyid, salesorder, companyname,
        // companydoc, identifiers, modules and observations.
        final Datas[] licenseData = new Datas[]{ Datas.STRING, Datas.STRING, 
                                                 Datas.STRING, Datas.STRING,
                                                 Datas.STRING, Datas.STRING,
                                                 Datas.STRING, Datas.STRING,
                                                 Datas.STRING};
        insertLicenseExec = new PreparedSentence(session
                , "INSERT INTO LICENSES(HOST, LICENSE, companyid, " +
                  "salesorder, companyname, companydoc, identifiers, modules, observations)" +
                  " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
                , new SerializerWriteBasic(licenseData));
        
        // The index list {1..8, 0} fills the eight SET placeholders from LICENSE onwards and binds
        // HOST (index 0) last for the WHERE. One argument array therefore serves both this update
        // and the insert.
        updateLicenseExec = new PreparedSentence(session
                , "UPDATE LICENSES SET LICENSE = ?, companyid= ?, salesorder=?, " 
                + " companyname= ?, companydoc= ?, identifiers= ?, modules= ?, " 
                + "observations= ?, modificationdate=now() WHERE HOST = ?"

                , new SerializerWriteBasicExt(licenseData, new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 0 }));
                
        // Returns 1 when more than 800 tickets have an empty cae or more than 40 have a non-empty
        // one, and 0 otherwise. The SQL uses no parameter.
        m_ticketscount = new StaticSentence(session, 
                "Select CASE WHEN ((SELECT count(*)>800 from tickets where cae='') " +
                "OR (SELECT count(*)>40 from tickets where cae<>'')) THEN 1 ELSE 0 END "
                , SerializerWriteString.INSTANCE
                , SerializerReadInteger.INSTANCE);
        
        // Returns 1 when CLOSEDCASH holds more than 8 rows, and 0 otherwise.
        m_closedcashcount = new StaticSentence(session
                , "SELECT CASE WHEN (count(*)>8) THEN 1 ELSE 0 END from closedcash "
                , SerializerWriteString.INSTANCE
                , SerializerReadInteger.INSTANCE);
        
        m_companyactivefind = new StaticSentence(session
                , "SELECT id FROM COMPANY WHERE ACTIVE = true"
                , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);

        // The session is stored after all sentences are built. The JDBC helpers and the per-call
        // sentences later read this field.
        this.session = session;
        // Creates the empty cache. loadResource calls get on this map, so this must run before any
        // resource read.
        resetResourcesCache();
        
        // Codes are strings because loadCompanyInfo looks them up with the taxcategory column read
        // as a string.
        taxCategoryMap = HashBiMap.create();
        taxCategoryMap.put("2", TaxCategory.EXENTO);
        taxCategoryMap.put("5", TaxCategory.MONOTRIBUTO);
        taxCategoryMap.put("9", TaxCategory.RESPONSABLE_INSCRIPTO);
        taxCategoryMap.put("10", TaxCategory.RESPONSABLE_NO_INSCRIPTO);
        
        companyDatas = new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING,
                Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING,
                Datas.BOOLEAN, Datas.STRING, Datas.TIMESTAMP, Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING};
        
        // SHOW server_version and the pg_settings view are PostgreSQL-specific, so these two
        // lookups assume that engine.
        serverVersionFind = new StaticSentence(session
            , "SHOW server_version"
            , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);   
        
        dataDirectoryFind = new StaticSentence(session
            , "SELECT setting FROM pg_settings WHERE name = 'data_directory'"
            , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
    }
    
    public String getInitScript() {
        return m_sInitScript;
    }

    /**
     * Reads the version for id 'starpos'. See appVersionFind for the 'ob' prefix on the legacy
     * row.
     */
    public final String findVersion() throws com.telvozo.basic.BasicException {
        return (String) appVersionFind.find("starpos");
    }

    public String getAppName() throws com.telvozo.basic.BasicException{
        return (String)appNameFind.find("starpos");
    }   
    
    /**
     * Synchronized so that two threads cannot both run the first query. The first result is
     * cached, and later calls return it without touching the database.
     */
    public synchronized Boolean getIsServer() throws com.telvozo.basic.BasicException {
        if (isServerCache == null) {
            Object[] os = (Object[]) isServerFind.find("starpos");
            isServerCache = (Boolean) os[0];
        }

        return isServerCache;
    }
    
    /**
     * Same lazy, synchronized cache as getIsServer, for ISHUB. closeCash and reCloseCash rely on
     * this cache having been filled.
     */
    public synchronized Boolean getIsHub() throws com.telvozo.basic.BasicException {
        if (isHubCache == null) {
            Object[] os = (Object[]) isHubFind.find("starpos");
            isHubCache = (Boolean) os[0];
        }

        return isHubCache;
    }      
    
    /**
     * Same lazy, synchronized cache as getIsServer, for ISPOS.
     */
    public synchronized Boolean getIsPOS() throws com.telvozo.basic.BasicException {
        if (isPosCache == null) {
            Object[] os = (Object[]) isPosFind.find("starpos");
            isPosCache = (Boolean) os[0];
        }

        return isPosCache;
    }
    
    /* Saber si el host esta marcado como terminal */
    public Boolean isTerminal() throws BasicException{
        return getIsTerminal("starpos");
    }
    
    /**
     * The machine id only matters on the first call. Once isTerminalCache is set, later calls
     * return it whatever id they pass. A POS id with no row caches false. Unlike the other flag
     * getters, this one is not synchronized.
     */
    public Boolean getIsTerminal(String thisMachine) throws com.telvozo.basic.BasicException{
        if(isTerminalCache == null){
            Object []ot = (Object []) m_isterminal.find(thisMachine);
            if(ot != null)
                isTerminalCache = (Boolean) ot[0];
            else
                isTerminalCache = false;
        }
        return isTerminalCache;
    }
    
    /**
     * Returns the host only when exactly one branch is active, because the subquery count must
     * equal 1. With zero or several active branches the query yields no row and the result is
     * null.
     */
    public String getServerName(){
        String res = null;
        try {
            Connection cn = session.getConnection();
            PreparedStatement ps = cn.prepareStatement("SELECT host FROM BRANCH WHERE active = true AND (SELECT COUNT(*) FROM BRANCH WHERE active = true)=1");
            ResultSet rs = ps.executeQuery();
            if (rs.next())
                res = rs.getString(1);
        } catch (SQLException ex) {
           throw new BeanFactoryException(ex);
        }
  
        return res;
    }    

    /**
     * Returns null when EXPIRE is null. It returns the current date and time when the lookup
     * throws BasicException or the decoded text does not parse as dd/MM/yyyy.
     */
    public Date getExpDate() {
        
        Date retval;
        
        String mid="";   
        try {
            String val = (String) expireFind.find("starpos");
            if (val != null){                
                int len = val.length();
                // de cada grupo de tres caracteres, los dos últimos son el código decimal de un carácter
                for (int i = 0; i<= len;i++){
                    if (i>0)
                    if (i % 3 == 0)
                    mid=mid+Character.toString ((char) Integer.parseInt(val.substring(i-2,i)));    
                }
                retval= new SimpleDateFormat("dd/MM/yyyy").parse(mid);
            }else retval=null;
        } catch (BasicException ex) {
            retval = new Date();
        } catch (ParseException ex) {
            retval = new Date();
        }
        return retval;
    }
    
    /**
     * Any failure gives null, including a missing row, which leaves no array to index. The single
     * column is read as a timestamp through SerializerReadBasic.
     */
    public Date getStartDate() {
        
        Date retval;

        try {
            Object[] os = (Object[]) startDateFind.find("starpos");
            retval = (Date)os[0];
        } catch (Exception ex) {
            retval = null;
        }
        return retval;
    }
    
    /**
     * Formats the current moment as dd/MM/yyyy and parses it back, which drops the time. Called at
     * 15:40, it returns the same day at 00:00 in the default time zone.
     */
    public Date getSysDate() {
        
        Date retval;
        
        String mid="";   
        try {
            mid = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            retval= new SimpleDateFormat("dd/MM/yyyy").parse(mid);
        } catch (ParseException ex) {
            retval = new Date();
        }      
        return retval;
    }   
    
    /**
     * Reads one value from the current row of a ResultSet. The payment-type fetch helpers share
     * their query code, and each caller chooses getString or getTimestamp through this interface.
     */
    private interface FieldExtractor<T> {
        T extract(ResultSet rs) throws SQLException;
    }
    
    public final void execDummy() throws BasicException {
        dummyExec.exec();
    }
    
    public final java.util.List<AppUser> listPeopleVisible() throws BasicException {

        return m_peoplevisible.list();
    }
    
    /**
     * A leading uppercase C is lowercased before the lookup, so 'C123' is searched as 'c123' and
     * other characters keep their case. A null card throws NullPointerException at startsWith.
     */
    public final AppUser findPeopleByCard(String card) throws BasicException {
        card = card.startsWith("C") ? "c" + card.substring(1) : card;       
        return (AppUser) m_peoplebycard.find(card);
    }

    public final AppUser findPeopleByName(String name) throws BasicException {
        return (AppUser) m_peoplebyname.find(name);
    }
    
    public final AppUser findPeopleById(String id) throws BasicException {
        return (AppUser) m_peoplebyid.find(id);
    }
    
    /**
     * Returns the PERMISSIONS bytes formatted as text by Formats.BYTEA, or null when the query
     * throws BasicException.
     */
    public final String findRolePermissions(String sRole){
        try {
            return Formats.BYTEA.formatValue(rolePermissionsFind.find(sRole));
        }
        catch (BasicException e) {
            return null;
        }
    } 
    
    /**
     * Expects {new password, user id} in that order, matching the placeholders of
     * changePasswordExec.
     */
    public final void execChangePassword(Object[] userdata) throws BasicException {
        changePasswordExec.exec(userdata);
    }
    
    public final void execChangeLicense(Object[] licensedata) throws BasicException {
        changeLicenseExec.exec(licensedata);
    } 
    
    /**
     * Expects {ISSERVER, ISPOS, ISHUB, id}. The cached role flags keep their old values after this
     * runs.
     */
    public final void execChangeType(Object []data) throws BasicException {
        changeTypeExec.exec(data);
    } 

    /**
     * Expects {EXPIRE text, application id}.
     */
    public final void execChangeExpire(Object[] licensedata) throws BasicException {
        changeExpireExec.exec(licensedata);
    }    
    
    /**
     * Expects {START timestamp, application id}.
     */
    public final void execChangeStart(Object[] licensedata) throws BasicException {
        changeStartExec.exec(licensedata);
    }       
    
    /**
     * Swaps in a new empty map, so the next loadResource for any name reads from the database
     * again.
     */
    public final void resetResourcesCache(){
        resourceCache = new HashMap<>();
    }
    
    /**
     * Looks up by the ID column, whatever the parameter is called. A missing row or a query error
     * gives false, and the error is logged at SEVERE.
     */
    public final boolean existResource(String name){
        boolean existR = false;
        try{
            Object[] ot = (Object[]) resourceExistsFind.find(name);
            if(ot != null)
                existR = (Boolean) ot[0];
        } catch (BasicException ex) {
            Logger.getLogger(DataLogicSystem.class.getName()).log(Level.SEVERE, null, ex);
        }
        return existR;
    }

    /**
     * Serves a non-null cache entry; otherwise it queries and caches the result. A BasicException
     * returns null and leaves the cache untouched, so the next call retries.
     */
    private final byte[] loadResource(String name) {
        
        byte[] resource = resourceCache.get(name);
        if (resource == null)
        {
            try {
                resource = (byte[]) resourceContentFind.find(name);
                resourceCache.put(name, resource);
            } catch (BasicException e) {
                resource = null;
            }
        }
        return resource;  
    } 
    
    /**
     * Upsert by name. The update runs first and matches on NAME; only if it changes zero rows is
     * the same array inserted, and only then is the id used. A null or empty id becomes a random
     * UUID. The cache is updated only after the database write succeeds, and a BasicException is
     * swallowed, leaving both unchanged.
     */
    public final void setResource(String id, String name, int type, byte[] data){
        if (com.google.common.base.Strings.isNullOrEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        Object []value = new Object[]{id, name, type, data};
        try {
            if(updateResourceExec.exec(value) == 0){
                insertResourceExec.exec(value);
            }
            resourceCache.put(name, data);
        } catch (BasicException ex) {
            
        }            
    } 

    /**
     * Delegates with a null id, so a newly inserted resource gets a random UUID.
     */
    public final void setResource(String name, int type, byte[] data){
        setResource(null, name, type, data);
    }    

    public final void setResourceAsBinary(String sName, byte[] data){
        setResource(sName, 2, data); // tipo binario = 2
    }
    
    public final byte[] getResourceAsBinary(String sName){
        return loadResource(sName);
    }

    /**
     * Returns the stored bytes rendered as text by Formats.BYTEA, read through the cache.
     */
    public final String getResourceAsText(String sName)  {
        return Formats.BYTEA.formatValue(loadResource(sName));
    }
    
    /**
     * Reads RESTYPE first, then the content as text, and converts by type: 6 to Boolean, 5 to
     * Integer, 4 to Double, 3 to the text itself. Any other type gives null, including the 0 left
     * when the row is missing or the query fails. Text that is not a valid number throws
     * NumberFormatException for types 5 and 4. The cast to T is unchecked, so a wrong T fails only
     * where the caller uses the value.
     */
    public <T> T getResourceByDataType(String resourceName){
        int dataType = 0;
        try{
            Object []ot = (Object []) resourceTypeFind.find(resourceName);
            if(ot != null)
                dataType = (Integer)ot[0];
        } catch (BasicException ex) {}
        
        String content = getResourceAsText(resourceName);
        
        if(dataType == 6)
            return (T)Boolean.valueOf(content);
        else if(dataType == 5)
            return (T)Integer.valueOf(content);
        else if(dataType == 4)
            return (T)Double.valueOf(content);
        else if(dataType == 3)
            return (T)content;
        return null;
    }
    
    public final String getResourceAsXML(String sName)  {
        return Formats.BYTEA.formatValue(loadResource(sName));
    }    

    /**
     * Decodes the bytes with ImageIO. Returns null for a missing resource or an IOException, and
     * ImageIO.read also returns null for bytes in no format it can read.
     */
    public final BufferedImage getResourceAsImage(String sName)  {
        try {
            byte[] img = loadResource(sName);
            return img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
        } catch (IOException e) {
            return null;
        }
    } 

    /**
     * Stores the properties with type 0, and null Properties writes null content. The XML is
     * written with the encoding name "UTF8". An IOException is dropped, so nothing is saved in
     * that case.
     */
    public final void setResourceAsProperties(String sName, Properties p) {
        if (p == null) {
            setResource(sName, 0, null);
        } else {
            try {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                p.storeToXML(o, "Star POS","UTF8");
                setResource(sName, 0, o.toByteArray());
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns an empty Properties when the resource is missing or its XML cannot be loaded, since
     * loadFromXML's format errors are IOExceptions too.
     */
    public final Properties getResourceAsProperties(String sName) {
        Properties p = new Properties();
        try{
            byte[] img = getResourceAsBinary(sName);
            if (img != null)
                p.loadFromXML(new ByteArrayInputStream(img));
        }catch (IOException e) {}
        return p;
    }    
    
     /**
      * Returns the highest HOSTSEQUENCE for the host, or 1 when the host has no CLOSEDCASH rows
      * yet.
      */
     public final int getSequenceCash(String host) throws BasicException {
        Integer i = (Integer)m_sequencecash.find(host);
        return i == null ? 1 : i;
    }   
     
     /**
      * The array holds HOST, HOSTSEQUENCE, DATESTART, DATEEND and Z, looked up by money id.
      */
     public final Object[] findActiveCash(String sActiveCashIndex) throws BasicException {
         // devuelve objeto nulo a menos que exista la caja en CLOSEDCASH

        return (Object[]) m_activecash.find(sActiveCashIndex);
     }
     
     /**
      * The array holds MONEY, HOST, HOSTSEQUENCE, DATESTART, DATEEND and Z for the host's open
      * session.
      */
     public final Object[] findHostActiveCash(String sHost) throws BasicException {
         // devuelve objeto nulo a menos que exista la caja en CLOSEDCASH con datedend en null
        return (Object[]) m_hostactivecash.find(sHost);         
     }    
     
     /**
      * Matches on HOSTSEQUENCE only, with no host filter.
      */
     public final Object[] findSavedCash(Integer sequence) throws BasicException{  
         return (Object[])m_savedcash.find(sequence);
     }
     
     /**
      * Expects {MONEY, HOST, HOSTSEQUENCE, DATESTART, DATEEND}. Z is left for closeCash.
      */
     public final void execInsertCash(Object[] cash) throws BasicException {
        m_insertcash.exec(cash);
    }    

    public final String findLocationName(String iLocation) throws BasicException {
        return (String)locationNameFind.find(iLocation);
    }
    
    /**
     * Tries the POS table first. When the host has no POS row, or its LOCATION is null, it falls
     * back to branchLocationFind with the host bound as both branch id and branch name. That
     * fallback only answers for a branch with exactly one location.
     */
    public final String findLocationID(String host) throws BasicException {
        String locationId = (String)posLocationFind.find(host);
        if(locationId == null)
            locationId = (String)branchLocationFind.find(host, host);
        return locationId;
    }
               
    public final String findCompanyIdActive() throws BasicException {
             // Devuelve nulo si no hay ninguna compañia activa
        return (String)m_companyactivefind.find();
    }  
     
    /**
     * Uses the session passed in, not the stored one, and always targets id 'starpos'. An
     * SQLException is rethrown as RuntimeException carrying its message and cause.
     */
    public final void setAppVersionTo(Session session, String value) {
        try {
            java.sql.PreparedStatement ps = session.getConnection().prepareStatement("update applications set version= ? where id = ?");
            ps.setString(1, value);
            ps.setObject(2, "starpos");
            ps.execute();
            ps.close();
        } catch (java.sql.SQLException ex) {
            throw new  RuntimeException(ex.getMessage(), ex.getCause());
        }
        
    }        
           
    /**
     * The 'localhost' default survives only when the query throws. A host with no v_machines row
     * returns whatever find returns, which replaces the default.
     */
    public final String findHostIP(String host) throws BasicException {
        String sIP = "localhost";
        try{
            sIP = (String)m_hostipfind.find(host);
        }catch(BasicException e){}
        return sIP;
    }  
    
    /**
     * Returns the number of matching active POS rows rather than a yes/no answer.
     */
    public final Integer isUniquePOSBranch(String host) throws BasicException {
        return ((java.lang.Integer) m_uniqueposbranch.find(host)).intValue();
    }     
    
    /**
     * Returns an empty string when the id is neither an active POS nor an active branch.
     */
    public final String findIDPOSControl(String host) throws BasicException {
        String r = (String)m_idposcontrolfind.find(host);
        return r==null? "":r;
    }       
    
    /**
     * Returns an empty string when no machine has that id. DISTINCT collapses repeated names.
     */
    public final String getMachineName(String host) throws BasicException {
        String r = (String)m_machinename.find(host);
        return r==null? "":r;
    }   
    
    /**
     * True when an active POS or branch is registered at that host and database pair.
     */
    public final boolean isIPHostControl(String host, String dataBase) throws BasicException {
        String r = (String)m_hostcontrolfind.find(host, dataBase);
        return r != null;
    }
    
    public final Integer findTicketCount() throws BasicException{
        return (Integer)m_ticketscount.find();
    }
    
    public final Integer findClosedCashCount() throws BasicException{
        return (Integer)m_closedcashcount.find();
    }    
    
    /**
     * Returns null when the host has no LICENSES row.
     */
    public final String findHostLicense(String host) throws BasicException {
        return (String)m_hostlicensefind.find(host);
    }
    
    // idcompany
    public final String getCompanyIdFromLic(String host) throws BasicException {
        return (String)m_companyidlicensefind.find(host);
    }
    
    // name
    public final String getCompanyNameFromLic(String host) throws BasicException {
        return (String)m_companynamelicensefind.find(host);
    } 
    
    //CUIT / documento
    public final String getCompanyDocFromLic(String host) throws BasicException {
        return (String)m_companydoclicensefind.find(host);
    }    
    
    // Valida la licencia del host; si falta y se superan los límites de uso, renombra el recurso del menú
    public final boolean findHostLicval(String host) throws BasicException {
        Integer ticketCount =-1;
        Integer closedcashCount=-1;
        ticketCount = findTicketCount();
        closedcashCount = findClosedCashCount();
        String strlic = (String)m_hostlicensefind.find(host);
        String res ="Menu.Root";
        // A host with a license row always passes. Without one, the result depends on the two
        // counters read above.
        if (strlic == null) {
            if( (ticketCount>8000)||(closedcashCount>120) ) {
                byte[] content = loadResource(res);
                // Array slots: 0 a fresh UUID, 1 the new name (Menu.Root plus a suffix), 2 type 0,
                // 3 the current content, 4 the current name. The rename sentence binds slots 1, 2
                // and 3 for SET and slot 4 for WHERE, so the UUID is never written.
                Object []value = new Object[]{UUID.randomUUID().toString(), res + "_FaltaLaLicenciaParaElHost", 0, content, res};
                try {
                    // A zero update count and a BasicException are both ignored, and the method
                    // returns false in either case.
                    if(updateResourceRenamedExec.exec(value) == 0){
                    }
                } catch (BasicException ex) {
                    
                }
                return false;
            }
        }
        return true;
    }  
    
    // Guarda el par host-licencia
    public final void saveHostLicense(String host, String license, String companyid, String salesorder, String companyname, String companydoc, String identifiers, String modules, String observations) throws BasicException {
        // Upsert keyed by HOST: update first, and insert the same nine values only when no row
        // matched.
        Object[] arguments = new String[]{ host, license, companyid, salesorder, companyname, companydoc, identifiers , modules, observations };
        if (updateLicenseExec.exec(arguments) == 0) {
            insertLicenseExec.exec(arguments);
        }
    }

    /**
     * Reads the active company through a LEFT JOIN, so a company with no matching cities row is
     * still returned. city comes from company.city when it is non-empty, and from cities.name
     * otherwise. Null strings become empty through Strings.nullToEmpty, and an unknown or null
     * taxcategory code falls back to MONOTRIBUTO.
     */
    public CompanyInfo loadCompanyInfo() throws BasicException {
        final StaticSentence sentence = new StaticSentence(session
                                                 , "SELECT  " +
                                                   "company.id, company.name, company.active, company.ereceipt_unit, " +
                                                   "company.taxid, company.ereceipt_publickey, company.ereceipt_privatekey, " +
                                                   "company.ereceipt_certificate, company.gross_income, company.startactivities, " +
                                                   "company.taxcategory, company.address, " +
                                                   "(CASE WHEN company.city <> \'\' AND company.city IS NOT NULL THEN company.city ELSE cities.name END) AS city, " +
                                                   "company.alias, company.cityid " +
                                                   "FROM company " +
                                                   "LEFT JOIN cities ON cities.id = company.cityid  " +
                                                   "WHERE company.active = " + session.DB.TRUE()
                                                 , null
                                                 , (dr) -> new CompanyInfo(
                                                 dr.getString(1), 
                                                 dr.getString(2),
                                                 dr.getBoolean(3),
                                                 Strings.nullToEmpty(dr.getString(4)),
                                                 Strings.nullToEmpty(dr.getString(5)),
                                                 Strings.nullToEmpty(dr.getString(6)),
                                                 Strings.nullToEmpty(dr.getString(7)),
                                                 Strings.nullToEmpty(dr.getString(8)),
                                                 Strings.nullToEmpty(dr.getString(9)),
                                                 dr.getTimestamp(10),
                                                 taxCategoryMap.getOrDefault(dr.getString(11), TaxCategory.MONOTRIBUTO),
                                                 Strings.nullToEmpty(dr.getString(12)),
                                                 Strings.nullToEmpty(dr.getString(13)),
                                                 Strings.nullToEmpty(dr.getString(14)),
                                                 Strings.nullToEmpty(dr.getString(15))
                                                 ));
        
        // Exactly one active company is required. None, or more than one, throws
        // IllegalStateException with the localized message.
        List<Object> objects = sentence.list();
        Preconditions.checkState(
                !objects.isEmpty(),
                AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue"));
        Preconditions.checkState(objects.size() == 1, AppLocal.getIntString("message.morethanonecompanyactive"));
        return (CompanyInfo) objects.get(0);
    }
    
    /**
     * Updates the company by id from the wsaa CompanyInfo, with indexes 0-11 binding the values in
     * the order passed to exec. The tax category is mapped back to its code through the inverse
     * map, so a category missing from the map writes null.
     */
    public void saveCompanyInfo(final ar.com.quabedex.afip.wsaa.data.api.CompanyInfo companyInfo) throws BasicException {
        final PreparedSentence sentence = new PreparedSentence(session
        , "UPDATE company SET name = ?, active = ?, ereceipt_unit = ?, taxid = ?, ereceipt_publickey = ?, ereceipt_privatekey = ?, ereceipt_certificate = ?, gross_income = ?, startactivities = ?, taxcategory = ?, alias = ?  WHERE id = ?"
        , new SerializerWriteBasicExt (new com.telvozo.data.loader.Datas[]{
                    Datas.STRING,
                    Datas.BOOLEAN,
                    Datas.STRING,
                    Datas.STRING,
                    Datas.STRING,
                    Datas.STRING,
                    Datas.STRING, 
                    Datas.STRING,
                    Datas.TIMESTAMP,
                    Datas.STRING,
                    Datas.STRING,
                    Datas.STRING}, 
        new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }));        
        
        final int updateCount = sentence.exec(companyInfo.getName(),                    
                    companyInfo.isActive(),
                    companyInfo.getUnit(),
                    companyInfo.getCuit(),
                    companyInfo.getPublicKey(),
                    companyInfo.getPrivateKey(),
                    companyInfo.getCertificate(),
                    companyInfo.getGrossIncome(),
                    companyInfo.getActivityStartDate(),
                    taxCategoryMap.inverse().get(companyInfo.getTaxCategory()),
                    companyInfo.getAlias(),
                    companyInfo.getId());
        // Throws IllegalStateException unless the update changed exactly one row, for example when
        // the id matches no company.
        Preconditions.checkState(
                updateCount == 1,
                AppLocal.getIntString("message.number.of.active.companies.must.be.one"));
    }
    
    /**
     * Returns a new sentence on each call. It lists every company, active ones first and then by
     * name, with each row read as an Object[] typed by companyDatas.
     */
    public StaticSentence getSentenceListCompanyInfo() {
        return new StaticSentence(this.session
                , "SELECT id, name, description, idtype, taxid, address, city, postal, phone, email, gross_income, ereceipt_unit, "
                + " ereceipt_certificate, active, taxcategory, startactivities, alias, drei, ereceipt_certificate_expdate, cityid FROM company "
                + " order by active desc, name asc "
                , null
                , new SerializerReadBasic(this.companyDatas));
    }
    
    /**
     * Each execution builds the update inside a SentenceExecTransaction. Indexes 1..19 fill the
     * SET columns from name to cityid and index 0, the id, fills the WHERE, so params must be a
     * 20-element array laid out like companyDatas.
     */
    public final SentenceExec getCompanyUpdate() {
        return new SentenceExecTransaction(this.session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
              return (new PreparedSentence(DataLogicSystem.this.session, 
                      "UPDATE company SET name=?, description=?, idtype=?, taxid=?, address=?,  " + 
                      "city=?, postal=?, phone=?, email=?, gross_income=?, ereceipt_unit=?, ereceipt_certificate=?, active=?, taxcategory=?,  " + 
                      "startactivities=?, alias=?, drei=?, ereceipt_certificate_expdate=?, cityid=? WHERE id=?", new SerializerWriteBasicExt(DataLogicSystem.this.companyDatas, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 0 })))
                
                .exec(params);
            }
          };
    }
    
    /**
     * The INSERT lists 19 columns and leaves out ereceipt_certificate, so its index list skips 12:
     * it uses positions 0-11 and then 13-19 of the companyDatas-shaped array.
     */
    public final SentenceExec getCompanyInsert() {
        return new SentenceExecTransaction(this.session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
              return (new PreparedSentence(DataLogicSystem.this.session, 
                      "INSERT INTO company(id, name, description, idtype, taxid, address, " + 
                      "city, postal, phone, email, gross_income, ereceipt_unit, active, taxcategory, startactivities, alias, drei, ereceipt_certificate_expdate, cityid) " + 
                      "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", new SerializerWriteBasicExt(DataLogicSystem.this.companyDatas, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19 })))

                .exec(params);
            }
          };
    }
    
    /**
     * Binds only element 0 of params, the company id.
     */
    public final SentenceExec getCompanyDelete() {
        return new SentenceExecTransaction(this.session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
              return (new PreparedSentence(DataLogicSystem.this.session, 
                      "DELETE FROM company WHERE id = ?", new SerializerWriteBasicExt(new Datas[] { Datas.STRING }, new int[] { 0 })))

                .exec(params);
            }
          };
    }
    
    /**
     * True when a row with that id is active. The ResultSet closes together with its statement at
     * the end of the try.
     */
    public  boolean companyIsActive(String id){
        String qryId = "SELECT * FROM company WHERE id = ? AND active = "+session.DB.TRUE();
        try (PreparedStatement ps = session.getConnection().prepareStatement(qryId)){
                ps.setString(1, id);
                ResultSet rs = ps.executeQuery();
                if (rs != null){
                    if (rs.next()){
                        return true;
                    }
                }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
        return false;
    }

    /**
     * True when any company other than id is active.
     */
    public  boolean anotherCompanyIsActive(String id){
        String qryId = "SELECT * FROM company WHERE id <> ? AND active = "+session.DB.TRUE();
        try (PreparedStatement ps = session.getConnection().prepareStatement(qryId)){
                ps.setString(1, id);
                ResultSet rs = ps.executeQuery();
                if (rs != null){
                    if (rs.next()){
                        return true;
                    }
                }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
        return false;
    }
    
    /**
     * Runs two statements: the target company gets trueOrFalse and every other company gets the
     * opposite. With true, only this company stays active; with false, every other company becomes
     * active. An SQLException in either statement is wrapped in BeanFactoryException, and if the
     * second one fails the first has already run.
     */
    public  void setCompanyActive(String id, boolean trueOrFalse){
        String qry = "UPDATE company SET active = ? WHERE id = ?";
        try (PreparedStatement ps = session.getConnection().prepareStatement(qry)){
            ps.setBoolean(1, trueOrFalse);
            ps.setString(2, id);
            ps.executeUpdate();            
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
        String deactivateOthers = "UPDATE company SET active = ? WHERE id <> ?";
        try (PreparedStatement ps = session.getConnection().prepareStatement(deactivateOthers)){
            ps.setBoolean(1, !trueOrFalse);
            ps.setString(2, id);
            ps.executeUpdate();            
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }  

    /**
     * True when a company row with this id exists, active or not.
     */
    public boolean companyExists(String id) {
        return queryCompanyFlag("SELECT COUNT(*) > 0 AS exists FROM company WHERE id = ?", id);
    }

    /**
     * True when no other company row exists, whether active or not. With companies A and B,
     * isLastCompany("A") is false; after B is deleted it is true.
     */
    public boolean isLastCompany(String id){
        return queryCompanyFlag("SELECT COUNT(*) = 0 AS last_company FROM company WHERE id <> ?", id);
    }

    /**
     * Runs a one-parameter query whose first column is a boolean, and treats no row as false. Both
     * the statement and the result set are closed by try-with-resources.
     */
    private boolean queryCompanyFlag(String query, String id) {
        try (PreparedStatement ps = session.getConnection().prepareStatement(query)) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getBoolean(1);
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    // Verificar si hay alguna compañia activa
    public boolean isAnyCompanyActive() {
        return countActiveCompanies() > 0;
    }

    // Verificar si hay mas de una compañia activa
    public boolean isMoreThanOneCompanyActive() {
        return countActiveCompanies() > 1;
    }

    // Contar la cantidad de compañias activas
    private int countActiveCompanies() {
        int result = 0;
        // Compares active with the text literal 'TRUE', which PostgreSQL casts to boolean, instead
        // of using session.DB.TRUE() like the other queries.
        String query = "SELECT COUNT(*) FROM company WHERE active = 'TRUE'";
        try (PreparedStatement ps = session.getConnection().prepareStatement(query); ResultSet rs = ps.executeQuery()) {
            if (rs != null && rs.next()) {
                result = rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
        return result;
    }
    
    /**
     * Returns the live map, not a copy, so changes made through it affect loadCompanyInfo and
     * saveCompanyInfo.
     */
    public BiMap<String,TaxCategory> getTaxCategoryMap() {
        return taxCategoryMap;
    }   

    public final FunctionLogInfo getLastFunctionLogInfo(String function, String hostName) throws BasicException
    {
        return getLastFunctionLogInfo(function, hostName, null);
    }
    
    /**
     * Finds the newest log row for function and host, optionally limited to a ticket. Function and
     * host each appear twice (outer filter and max-date subquery), and the ticket twice when
     * given, so params repeats each value to match. A null or empty ticket drops both ticket
     * filters. Returns null when nothing is logged; if several rows share the latest date, the
     * first one listed is returned.
     */
    public final FunctionLogInfo getLastFunctionLogInfo(String function, String hostName, String ticket) throws BasicException
    {
        final boolean hasTicket = !Strings.isNullOrEmpty(ticket);
        final Object[] params = hasTicket
                ? new Object[]{ function, hostName, function, hostName, ticket, ticket }
                : new Object[]{ function, hostName, function, hostName };
        final SerializerWriteBasic paramsWriter = hasTicket
                ? new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING)
                : new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING);
        List<Object> objects = new PreparedSentence(session
            , "SELECT date, function, supervisor, description, person, hostname, ticket, transmited " +
                  " FROM functions_logs " +
                    " WHERE function = ? " +
                     " AND hostname = ? " +
                     " AND date = (SELECT max(date) FROM functions_logs WHERE function = ? " +
                                   " AND hostname = ? " + (hasTicket ? " AND ticket = ? " : "") +
                                 ")" + (hasTicket ? " AND ticket = ? " : "")
            , paramsWriter
            , (DataRead dr) -> new FunctionLogInfo(
                dr.getTimestamp(1),
                dr.getString(1+1),
                dr.getString(1+2),
                dr.getString(1+3),
                dr.getString(1+4),
                dr.getString(1+5),
                dr.getString(1+6),
                dr.getBoolean(1+7)
              ) ).list(params);
        
        if (objects.isEmpty()) {
            return null;
        } else {
            return (FunctionLogInfo) objects.get(0);
        }
    }

    /**
     * params must be {dateend, Z, amount_sales, host, money}. Z keeps an existing positive value
     * and otherwise takes the one given: a stored 0 or null with Z = 57 writes 57, while a stored
     * 12 stays 12. The FROM subquery reads the rows of that host and money so the CASE can see
     * their current z.
     */
    public final void closeCash(Object params) throws BasicException {
        Transaction t = new Transaction(session) {
            @Override
            protected Object transact() throws BasicException {
                
                new StaticSentence(session
                    , " UPDATE closedcash SET dateend = ?, Z = (CASE WHEN cc.z IS NOT NULL AND cc.z > 0 THEN cc.z ELSE ? END), amount_sales = ? " + 
                            " FROM (SELECT host, money, z FROM closedcash WHERE closedcash.host = ? AND closedcash.money = ?) AS cc " + 
                            " WHERE closedcash.host = cc.host AND closedcash.money = cc.money "
                    , new SerializerWriteBasic(Datas.TIMESTAMP, Datas.INT, Datas.DOUBLE, Datas.STRING, Datas.STRING) ).exec(params);
                
                // Runs in the same transaction as the update. On a hub that is not a terminal,
                // element 4 (the money id) is passed on to be stamped into SERVERMONEY. Both
                // caches are unboxed here, so getIsHub and getIsTerminal must have been called
                // first.
                if(isHubCache && !isTerminalCache){
                    Object []money = new Object[]{((Object [])params)[4]};
                    updateClosedCashServerMoney(money);
                }                
                return null;
            }
        };
        t.execute();
    }

    /**
     * params must be {dateend, host, money}. Only DATEEND changes; Z is left alone.
     */
    public final void reCloseCash(Object params) throws BasicException {
        Transaction t = new Transaction(session) {
            @Override
            protected Object transact() throws BasicException {
                new StaticSentence(session
                    , "UPDATE CLOSEDCASH SET DATEEND = ? WHERE HOST = ? AND MONEY = ?"
                    , new SerializerWriteBasic(Datas.TIMESTAMP, Datas.STRING, Datas.STRING)).exec(params);
                
                if(isHubCache && !isTerminalCache){
                    // Element 2, the money id, fills both placeholders, so rows with that MONEY
                    // get SERVERMONEY set to their own money id.
                    Object []money = new Object[]{((Object [])params)[2], ((Object [])params)[2]};
                    new StaticSentence(session
                        , " UPDATE CLOSEDCASH SET SERVERMONEY = ? WHERE MONEY = ?",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING)).exec(money);
                }
                return null;
            }
        };
        t.execute();
    }       

    /**
     * The correlated EXISTS ties each outer CLOSEDCASH row to cc by money and to v_machines by
     * host. Only rows with a match whose servermoney is null and whose dateend is set receive the
     * given value.
     */
    private void updateClosedCashServerMoney(Object params) throws BasicException{
        new StaticSentence(session, " UPDATE CLOSEDCASH SET SERVERMONEY = ? " +
                "WHERE "+
                "  exists(select 1 "+
                "  from closedcash cc inner join v_machines pos on closedcash.host = pos.id "+
                "   where closedcash.money = cc.money and servermoney is null and dateend is not null)"
        , new SerializerWriteBasic(Datas.STRING)).exec(params);
    }   
    
    /**
     * Returns a list with one Object[] {name, taxid, idtype, govt id of the tax category} per
     * active company. The scalar subquery gives a null govt id when taxcategory matches no
     * taxcustcategories row.
     */
    public Object getBasicDataCompany() throws BasicException, SQLException {
        return (new StaticSentence(session, 
                "SELECT name, taxid, idtype, (select govt_id from taxcustcategories as tcc " +
                "where tcc.id = taxcategory) as taxcategorygovtid "+
                " FROM company"+
                " WHERE active = "+session.DB.TRUE(), null,
                new SerializerReadBasic(new Datas[] {
                Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING
                }))).list();
    } 
    
    /**
     * Case-insensitive prefix match on the payment-type id; getAccessToken does exactly the same.
     */
    public String getAccessTokenBy(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("accesstoken", paymentTypeKey, true);
    }
    
    public String getAccessToken(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("accesstoken", paymentTypeKey, true);
    }
    
    /**
     * Exact id match, instead of the prefix match used by getAccessToken.
     */
    public String getAccessTokenEqual(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("accesstoken", paymentTypeKey, false);
    }

    /**
     * Writes with an exact id match, so a key that matches no row updates nothing.
     */
    public void setAccessToken(String paymentTypeKey, String accessToken) throws BasicException {
        setPaymentTypeString("accesstoken", paymentTypeKey, false, accessToken);
    }    
    
    public Instant getAccessTokenExpirationEqual(String paymentTypeKey) throws BasicException {
        final Timestamp expiration = fetchPaymentTypeTimestamp("accesstokenexpiration", paymentTypeKey, false);
        // No stored expiration counts as expired, so refreshIfNeeded renews the token.
        return expiration == null ? Instant.EPOCH : expiration.toInstant();
    }

    /**
     * Stored as a millisecond-precision timestamp, so any part of the Instant below a millisecond
     * is lost.
     */
    public void setAccessTokenExpiration(String paymentTypeKey, Instant accessTokenExpiration) throws BasicException {
        setPaymentTypeTimestamp("accesstokenexpiration", paymentTypeKey, false, new java.sql.Timestamp(accessTokenExpiration.toEpochMilli()));
    }   

    public String getRefreshTokenEqual(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("refreshtoken", paymentTypeKey, false);
    }

    public void setRefreshToken(String paymentTypeKey, String refreshToken) throws BasicException {
        setPaymentTypeString("refreshtoken", paymentTypeKey, false, refreshToken);
    }
    
    public String getElectronicCompanyId(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("paymentcompanyid", paymentTypeKey, true);
    }
    
    public String getElectronicCompanyIdEqual(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("paymentcompanyid", paymentTypeKey, false);
    }
    
    public String getPaymenturl(String paymentTypeKey) throws BasicException {
        return fetchPaymentTypeString("paymenturl", paymentTypeKey, true);
    }
	
    private String fetchPaymentTypeString(String field, String paymentTypeKey, boolean iLikeOperator) {
		return fetchPaymentTypeField(field, paymentTypeKey, iLikeOperator, rs -> rs.getString(1));
	}
    
    private Timestamp fetchPaymentTypeTimestamp(String field, String paymentTypeKey, boolean iLikeOperator) {
        return fetchPaymentTypeField(field, paymentTypeKey, iLikeOperator, rs -> rs.getTimestamp(1));
    }
    
    /**
     * Builds 'select <field> from paymenttype where id ilike ?' or the '= ?' form. In the ilike
     * case it binds the key plus '%', so key 'abc' matches 'ABC' and 'abc_2', while the exact form
     * matches only 'abc'. Only the first row returned is read, with no ORDER BY. No row, a null
     * value or a value whose text is empty all give null.
     */
    private <X> X fetchPaymentTypeField(String field, String paymentTypeKey, boolean iLikeOperator, FieldExtractor<X> fieldExtractor) {
        String qry = "select " + field + " from paymenttype where id "+(iLikeOperator? " ilike ":" = ")+"?";
        PreparedStatement ps = null;
        try {
            ps = session.getConnection().prepareStatement(qry);
            ps.setString(1, paymentTypeKey+(iLikeOperator? "%" : "" ));
            final ResultSet rs = ps.executeQuery();            
            if (!rs.next()){
                return null;
            }
            final X data = fieldExtractor.extract(rs);
            return data == null || com.google.common.base.Strings.isNullOrEmpty(data.toString())? null : data;
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    // Datos de Mercado Pago; si hay duplicados se toma el último de la lista
    public String getMPResolvedAccessToken() throws BasicException {
        return getMPResolved("accesstoken", rs -> rs.getString("accesstoken"));
    }
    
    public String getMPResolvedCompanyId() throws BasicException {
        return getMPResolved("paymentcompanyid", rs -> rs.getString("paymentcompanyid"));
    }
    
    public void setMPResolvedAccessToken(String accessToken) throws BasicException {
        setMercadoPagoField("accesstoken", accessToken, Datas.STRING);
    }    
    
    public Instant getMPResolvedAccessTokenExpiration() throws BasicException {
        final Timestamp expiration = getMPResolved("accesstokenexpiration", rs -> rs.getTimestamp("accesstokenexpiration"));
        return expiration == null ? Instant.EPOCH : expiration.toInstant();
    }
    
    public void setMPResolvedAccessTokenExpiration(Instant accessTokenExpiration) throws BasicException {
        setMercadoPagoField("accesstokenexpiration", new java.sql.Timestamp(accessTokenExpiration.toEpochMilli()), Datas.TIMESTAMP);
    }    
                
    public String getMPResolvedRefreshToken() throws BasicException {
        return getMPResolved("refreshtoken", rs -> rs.getString("refreshtoken"));
    }

    public void setMPResolvedRefreshToken(String refreshToken) throws BasicException {
        setMercadoPagoField("refreshtoken", refreshToken, Datas.STRING);
    }  
    
    public String getMPResolvedPaymenturl(String paymentTypeKey) throws BasicException {
        return getMPResolved("paymenturl", rs -> rs.getString("paymenturl"));
    }
	
    /**
     * Resolves the field against the payment type whose key comes from
     * PaymentTypesEnum.MERCADO_PAGO.
     */
    public <X> X getMPResolved(String field, FieldExtractor<X> fieldExtractor) throws BasicException {
        return fetchMercadoPagoField(field, PaymentTypesEnum.MERCADO_PAGO.getValue(), fieldExtractor);
    }    

    /**
     * Matches ids by case-insensitive prefix, keeps only rows with a paymentcompanyid and sorts by
     * id descending, then reads just the first row. The row with the greatest id wins: when 'k'
     * and 'k2' both match, 'k2' is read. The extractor reads by column name from the select * row,
     * and null or empty values become null.
     */
    private <X> X fetchMercadoPagoField(String field, String paymentTypeKey, FieldExtractor<X> fieldExtractor) {
        final String qry = "select * from paymenttype where id ilike ? and paymentcompanyid is not null order by id desc; ";
        PreparedStatement ps = null;        
        try {
            ps = session.getConnection().prepareStatement(qry);
            ps.setString(1, paymentTypeKey + "%");
            final ResultSet rs = ps.executeQuery();            
            if (!rs.next()) {
                return null;
            }
            final X data = fieldExtractor.extract(rs);
            return data == null || com.google.common.base.Strings.isNullOrEmpty(data.toString())? null : data;
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }    
    
    private void setMercadoPagoField(String field, Object value, com.telvozo.data.loader.Datas valueDatas) {
        setMercadoPagoFieldWithKey(field, PaymentTypesEnum.MERCADO_PAGO.getValue(), value, valueDatas);
    }
    
    /**
     * The target row is chosen by the subquery: the greatest id that matches its literal prefix
     * pattern and has a paymentcompanyid. BasicException is rethrown as BeanFactoryException.
     */
    private void setMercadoPagoFieldWithKey(String field, String paymentTypeKey, Object value, com.telvozo.data.loader.Datas valueDatas) {
        try {
            new StaticSentence(session, 
                    " update paymenttype set "+field
                   +" = ? where   id ilike (select id from paymenttype            where id ilike 'mercadopago%' and paymentcompanyid is not null            order by id desc limit 1)",
            new SerializerWriteBasic(valueDatas, Datas.STRING)).exec(value, paymentTypeKey);
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    private void setPaymentTypeString(String field, String paymentTypeKey, boolean iLikeOperator, String value) {
			setPaymentTypeValue(field, paymentTypeKey, iLikeOperator, value, Datas.STRING);
    }
    
    private void setPaymentTypeTimestamp(String field, String paymentTypeKey, boolean iLikeOperator, java.sql.Timestamp value) {
        setPaymentTypeValue(field, paymentTypeKey, iLikeOperator, value, Datas.TIMESTAMP);
    }
    
    /**
     * Same key rules as fetchPaymentTypeField. The field name is concatenated into the SQL, while
     * the value and the key are bound.
     */
    private void setPaymentTypeValue(String field, String paymentTypeKey, boolean iLikeOperator, Object value, com.telvozo.data.loader.Datas valueDatas) {
        try {
            new StaticSentence(session, 
                    " update paymenttype set "+field+" = ? where " 
                    + "  id "+(iLikeOperator? " ilike ":" = ")+"?",
            new SerializerWriteBasic(valueDatas, Datas.STRING)).exec(value, paymentTypeKey);
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * Returns null when the company id is not found or its expiry date is null.
     */
    public java.util.Date getElectronicCertificateExpirationDate(String company) {
        String qry = "select ereceipt_certificate_expdate from company where id = ?";
        PreparedStatement ps = null;
        try {
            ps = session.getConnection().prepareStatement(qry);
            ps.setString(1, company);
            final ResultSet rs = ps.executeQuery();            
            if (!rs.next()) return null;
            return rs.getTimestamp(1);
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }
    

    /**
     * params must be {printerid, z, zdate, total, money}, typed string, int, timestamp, double and
     * string, and is inserted inside its own Transaction.
     */
    public final void saveFiscalPrinterZeta(Object params) throws BasicException {
        Transaction t = new Transaction(session) {
            @Override
            protected Object transact() throws BasicException {
                new StaticSentence(session,
                        "INSERT INTO fiscalprinters_zetas(printerid, z, zdate, total, money) VALUES(?,?,?,?,?);",
                        new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.TIMESTAMP, Datas.DOUBLE, Datas.STRING)).exec(params);
                return null;
            }
        };
        t.execute();
    }

    /**
     * params must be {printerid, form, filename, datefrom, dateto}, with both dates as timestamps.
     */
    public final void saveFiscalPrinterDownloads(Object params) throws BasicException {
        Transaction t = new Transaction(session) {
            @Override
            protected Object transact() throws BasicException {
                new StaticSentence(session,
                        "INSERT INTO fiscalprinters_downloads(printerid, form, filename, datefrom, dateto) VALUES(?,?,?,?,?);",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.TIMESTAMP)).exec(params);
                return null;
            }
        };
        t.execute();
    }

    /**
     * Matches all four keys exactly. The dates become timestamps that keep their time part, so
     * they must equal the values saved by saveFiscalPrinterDownloads. A null date binds SQL NULL,
     * which = never matches. Returns an empty string when no download is recorded.
     */
    public String getFiscalReportDownloadedFileName(java.util.Date datefrom, java.util.Date dateto, String printer, String form) {
        final String qry = " SELECT filename "+
            " FROM fiscalprinters_downloads "+
            " WHERE printerid = ? "+
            " AND form = ? "+
            " AND datefrom = ? "+
            " AND dateto = ? ";
            
        PreparedStatement ps = null;        
        try {
            ps = session.getConnection().prepareStatement(qry);
            ps.setString(1, printer);
            ps.setString(2, form);
            ps.setTimestamp(3, datefrom == null ? null : new Timestamp(datefrom.getTime()));
            ps.setTimestamp(4, dateto == null ? null : new Timestamp(dateto.getTime()));
            final ResultSet rs = ps.executeQuery();            
            if (!rs.next()){
                return "";
            }
            return rs.getString(1);
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * Returns an empty string when the server gives no version.
     */
    public final String getPostgreSQLVersion() throws BasicException {
        String r = (String)serverVersionFind.find();
        return r == null? "":r;
    }
    
    /**
     * Drops the last five characters when the setting is longer than five, so 'D:\pg\data' becomes
     * 'D:\pg'. A null setting returns an empty string.
     */
    public final String getPostgreSQLPath() throws BasicException {
        String r = (String)dataDirectoryFind.find();
        //Removiendo el \data del path de configuracion del posgres
        if(!Strings.isNullOrEmpty(r) && r.length() > 5)
            r = r.substring(0, r.length()-5);
        return r == null? "":r;
    }    
    
    /**
     * Runs the SQL with no parameters, and an SQLException becomes a RuntimeException.
     */
    public void executeSql(String sql) {
        try (PreparedStatement statement = session.getConnection().prepareStatement(sql)){
            statement.execute();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Binds each param as a string at positions 1..n, in order.
     */
    public void executeSql(String sql, String ...params) {
        try (PreparedStatement statement = session.getConnection().prepareStatement(sql)){
            for (int n = 0; n < params.length; n++) {
                statement.setString(n+1, params[n]);
            }
            statement.execute();            
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    

    /**
     * Reads columns 1-4 by position, so the locations table must start with id, name, address and
     * branch. Returns null when no row matches.
     */
    public LocationInfo getLocation(String id){
        String sql = " SELECT * FROM locations WHERE id = ? ";
        LocationInfo li =null;
        try(PreparedStatement ps = session.getConnection().prepareStatement(sql)){
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            if(rs != null){
                if(rs.next()){
                    li = new LocationInfo();
                    li.setID(rs.getString(1));
                    li.setName(rs.getString(2));
                    li.setAddress(rs.getString(3));
                    li.setBranch(rs.getString(4));
                }
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
        return li;
    }
    
    /**
     * Same mapping as getLocation. LIMIT 1 with no ORDER BY returns any one location of the
     * branch, or null when it has none.
     */
    public LocationInfo getBranchLocation(String branchID){
        String sql = " SELECT * FROM locations WHERE branch = ? LIMIT 1 ";
        LocationInfo li =null;
        try(PreparedStatement ps = session.getConnection().prepareStatement(sql)){
            ps.setString(1, branchID);
            ResultSet rs = ps.executeQuery();
            if(rs != null){
                if(rs.next()){
                    li = new LocationInfo();
                    li.setID(rs.getString(1));
                    li.setName(rs.getString(2));
                    li.setAddress(rs.getString(3));
                    li.setBranch(rs.getString(4));
                }
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
        return li;
    }
    
    /**
     * All four placeholders take tableName. The statement is scroll-insensitive because the rows
     * are counted first and rs.beforeFirst() then rewinds to fill an array of exactly that size,
     * which a forward-only result set would reject.
     */
    public Row getColumnsFromTable(String tableName) {
        // ROW_NUMBER gives each column a running position alongside ordinal_position. Primary key,
        // unique index and auto-increment (a default starting with nextval) come back as booleans,
        // and max_length comes back as 0 when the column has no length limit.
        final String query = "SELECT (ROW_NUMBER() OVER ()) AS position, " +
        " ordinal_position, " +
        " column_name, " +
        " data_type, " +
        " is_nullable, " +
        " (CASE WHEN column_name IN (SELECT column_name " +
        " FROM information_schema.key_column_usage " +
        " WHERE table_name = ? AND constraint_name IN ( SELECT constraint_name " +
        " FROM information_schema.table_constraints " +
        " WHERE table_name = ? AND constraint_type = 'PRIMARY KEY')) THEN TRUE ELSE FALSE END) AS is_primary_key, " +
        "(CASE WHEN column_default LIKE 'nextval%' THEN TRUE ELSE FALSE END) AS is_auto_increment, " +
        " (CASE WHEN character_maximum_length IS NULL THEN 0 ELSE character_maximum_length END) AS max_length, " +
        " (CASE WHEN column_name IN (SELECT att.attname " +
        " FROM pg_class AS tbl " +
        " JOIN pg_index AS ind ON tbl.oid = ind.indrelid " +
        " JOIN pg_attribute AS att ON att.attnum = ANY(ind.indkey) AND att.attrelid = tbl.oid " +
        " WHERE tbl.relname = ? " +
        " AND ind.indisunique = true) THEN TRUE ELSE FALSE END) AS has_unique_index " +
        " FROM information_schema.columns " +
        " WHERE table_name = ? " +
        " ORDER BY ordinal_position";

        // Stays null only if executeQuery returns null. An unknown table yields a Row with zero
        // fields.
        Row row = null;

        try (
            PreparedStatement stmt = session.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ) {
            stmt.setString(1, tableName);
            stmt.setString(2, tableName);
            stmt.setString(3, tableName);
            stmt.setString(4, tableName);
            ResultSet rs = stmt.executeQuery();
            if (rs != null) {
                int rowCount = 0;

                while (rs.next()) {
                    rowCount++;
                }

                rs.beforeFirst();
                Field[] fields = new Field[rowCount];
                int index = 0;

                while (rs.next()) {
                    int position = rs.getInt("position");
                    int ordinalPosition = rs.getInt("ordinal_position");
                    String columnName = rs.getString("column_name");
                    String dataType = rs.getString("data_type");
                    boolean isNullable = rs.getBoolean("is_nullable");
                    boolean isPrimaryKey = rs.getBoolean("is_primary_key");
                    boolean isAutoIncrement = rs.getBoolean("is_auto_increment");
                    int maxLength = rs.getInt("max_length");
                    boolean hasUniqueIndex = rs.getBoolean("has_unique_index");

                    fields[index] = new Field(
                        position, ordinalPosition,columnName
                        ,mapPostgreSQLDataTypeToDatas(dataType),mapPostgreSQLDataTypeToFormats(dataType)
                        ,isNullable,isPrimaryKey,isAutoIncrement,maxLength,hasUniqueIndex
                    );

                    index++;
                }
                row = new Row(fields);
            }
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }

        return row;
    }

    /**
     * Unlisted types, such as date, time or numeric, map to Datas.OBJECT.
     */
    public Datas mapPostgreSQLDataTypeToDatas(String dataType) {
        switch (dataType) {
            case "integer":
            case "bigint":
                return Datas.INT;
            case "character varying":
            case "text":
                return Datas.STRING;
            case "double precision":
                return Datas.DOUBLE;            
            case "boolean":
                return Datas.BOOLEAN;
            case "timestamp without time zone":
            case "timestamp with time zone":
                return Datas.TIMESTAMP;
            case "bytea":
                return Datas.BYTES;
            default:
                return Datas.OBJECT;
        }
    }

    /**
     * Unlike the Datas mapping, date and time types get their own formats here. Anything unlisted
     * maps to Formats.NULL.
     */
    public Formats mapPostgreSQLDataTypeToFormats(String dataType) {
        switch (dataType) {
            case "integer":
            case "bigint":
                return Formats.INT;
            case "character varying":
            case "text":
                return Formats.STRING;
            case "double precision":
                return Formats.DOUBLE;
            case "boolean":
                return Formats.BOOLEAN;
            case "timestamp without time zone":
            case "timestamp with time zone":
                return Formats.TIMESTAMP;
            case "date":
                return Formats.DATE;
            case "time without time zone":
            case "time with time zone":
                return Formats.TIME;
            case "bytea":
                return Formats.BYTEA;

            default:
                return Formats.NULL;                
        }
    }
    
    /**
     * Delegates with the active-only filter off.
     */
    public boolean validateIfValueExists(@Nonnull final String tableName,@Nonnull final Map<String, Object> primaryKeysMap
            ,@Nonnull final String fieldName,@Nonnull final String fieldValue){
        return validateIfValueExists(tableName,primaryKeysMap,fieldName,fieldValue, false);
    }  
    
    /**
     * Counts rows whose fieldName equals fieldValue ignoring case, leaving out the row identified
     * by primaryKeysMap, so the record's own row never counts. For table products, key {id: 7} and
     * code 'ab', the SQL is SELECT COUNT(*) FROM products WHERE lower(code::character varying) =
     * lower(?) AND lower(id::character varying) <> lower(?), with 'ab' and 7 bound.
     */
    public boolean validateIfValueExists(@Nonnull final String tableName,@Nonnull final Map<String, Object> primaryKeysMap
            ,@Nonnull final String fieldName, @Nonnull final String fieldValue, boolean validateOnlyActives){
        
        final StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
        sql.append(tableName).
            append(" WHERE lower(").append(fieldName).append("::character varying)").
            append(" = lower(?)");
        if (validateOnlyActives)
            sql.append("AND active = TRUE ");

        // entrySet here and values below iterate the same unmodified map in the same order, so
        // each placeholder gets its own key's value.
        for (Map.Entry<String, Object> entry : primaryKeysMap.entrySet()) {
            sql.append(" AND lower(").append(entry.getKey()).append("::character varying)")
            .append(" <> lower(?)");
        }

        try (final PreparedStatement statement = session.getConnection().prepareStatement(sql.toString())) {
            statement.setString(1, fieldValue);
            int parameterIndex = 2;
            
            for (Object value: primaryKeysMap.values())
                statement.setObject(parameterIndex++, value);
            
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    final int count = resultSet.getInt(1);
                    return count > 0;
                }
            }
        } catch (SQLException e) {
            
        }
        // An SQLException is swallowed and gives false, the same result as no match.
        return false;
    }
    
    /**
     * Each execution runs select current_time inside a SentenceExecTransaction and returns the int
     * from exec, not the time itself.
     */
    public final SentenceExec getHora() {
        return new SentenceExecTransaction(session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                return new PreparedSentence(session, "select current_time").exec();
            }
        };
    }   
    
    /**
     * Returns column 1 of the first row as text, or null when there are no rows. All params are
     * bound as strings.
     */
    public String getResultFromQuery(String sql, String ...params) {
        try (PreparedStatement statement = session.getConnection().prepareStatement(sql)){
            for (int n = 0; n < params.length; n++) {
                statement.setString(n+1, params[n]);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    return resultSet.getString(1);
                }
            }            
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return null;
    } 
    
    /**
     * pg_database_size is cast to varchar and parsed as a BigInteger. The database must exist,
     * because no row gives null and new BigInteger(null) throws NullPointerException.
     */
    public BigInteger getDBSize(String dbName){
        final String query = " SELECT pg_database_size(t1.datname)::varchar AS db_size "
                            + " FROM pg_database t1 "
                            + " WHERE t1.datname = ? "
                            + " ORDER BY pg_database_size(t1.datname) DESC; ";
        return new BigInteger(getResultFromQuery(query, dbName));
    }
    
}

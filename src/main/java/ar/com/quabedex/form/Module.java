/*
 * Guice wiring for the price consultant. configure binds the loaded config, makes
 * JFrmPriceConsultant the singleton behind AppView, uses the keyboard scanner as ProductScanner,
 * and chooses a serial scanner implementation from a config property. Provider methods build one
 * Session from the config and one DataLogicSales and one DataLogicSystem per injector. Both are
 * obtained through getBean and initialised with that Session before being handed out.
 */
package ar.com.quabedex.form;

import ar.com.quabedex.comm.port.serial.SerialPortLib;
import ar.com.quabedex.scanner.AbstractGenericScannerComm;
import ar.com.quabedex.scanner.jcommserial.GenericScannerCommJCommSerial;
import ar.com.quabedex.scanner.rxtx.GenericScannerCommRXTX;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.AppViewConnection;
import com.telvozo.pos.forms.BeanFactory;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.BeanFactoryObj;
import com.telvozo.pos.forms.BeanFactoryScript;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class Module extends AbstractModule
{
	/**
	 * Cache of bean factories keyed by bean name, filled lazily by getBean.
	 */
	private final Map<String, BeanFactory> beanFactories = new HashMap<>();
	private final AppConfig config;
	private Provider<AppView> appView;
	
    public Module(AppConfig config)
    {
        this.config = config;
    }

    @Override
    protected void configure()
    {
        bind(AppProperties.class).toInstance(config);
        bind(AppConfig.class).toInstance(config);
        bind(JFrmPriceConsultant.class).in(Singleton.class);
        bind(AppView.class).to(JFrmPriceConsultant.class).in(Singleton.class);
        // This provider can only resolve once the injector exists, so getBean calls appView.get()
        // lazily rather than during configure.
        appView = getProvider(AppView.class);
        bind(ProductScanner.class).to(KeyboardProductScanner.class);
        // Only the exact text of SerialPortLib.RXTX selects the RXTX implementation. Any other
        // value, or a missing property, selects JCommSerial.
        if (SerialPortLib.RXTX.toString().equals(config.getProperty("lib.serial.port.comm")))
		{
			// The instance is created while the module configures, and that single instance is
			// shared by every injection.
			bind(AbstractGenericScannerComm.class).toInstance(new GenericScannerCommRXTX());
		}
		else
		{
			bind(AbstractGenericScannerComm.class).toInstance(new GenericScannerCommJCommSerial());
		}
    }

    @Provides
    @Singleton
    public Session getSession(AppConfig config)
    {
        try
        {
            return AppViewConnection.createSession(config);
        }
        catch (BasicException ex)
        {
            // Wraps the checked BasicException so the failure surfaces as a Guice provisioning
            // error.
            throw new RuntimeException(ex);
        }
    }

    @Provides
    @Singleton
    public DataLogicSales getDataLogicSales(Session session)
    {
        // @Singleton makes this method run once per injector, so init is called only once on the
        // shared instance.
        DataLogicSales dls = (DataLogicSales) getBean("com.telvozo.pos.forms.DataLogicSales");
        dls.init(session);
        return dls;
    }

    @Provides
    @Singleton
    public DataLogicSystem getDataLogicSystem(Session session)
    {
        DataLogicSystem dls = (DataLogicSystem) getBean("com.telvozo.pos.forms.DataLogicSystem");
        dls.init(session);
        return dls;
    }

    public Object getBean(String beanfactory) throws BeanFactoryException
    {
        beanfactory = normalizeBeanName(beanfactory);

        BeanFactory bf = beanFactories.get(beanfactory);

        if (bf == null) {
            // Names starting with "/" are treated as script paths and given to BeanFactoryScript.
            if (beanfactory.startsWith("/"))
            {
                bf = new BeanFactoryScript(beanfactory);
            }
            else
            {
                try
                {
                    Class bfclass = Class.forName(beanfactory);
					// A class that implements BeanFactory is created with its no-arg constructor.
					// Any other class must have a public constructor taking AppView; it receives
					// the singleton frame, and the resulting object is wrapped in BeanFactoryObj.
					if (BeanFactory.class.isAssignableFrom(bfclass))
					{
						bf = (BeanFactory)bfclass.newInstance();
					}
					else
					{
						Constructor constMyView = bfclass.getConstructor(new Class[] {AppView.class});
						Object bean = constMyView.newInstance(new Object[] {appView.get()});
						bf = new BeanFactoryObj(bean);
					}
                }
                catch (Exception e)
                {
                    // Any reflection failure, such as an unknown class or a missing constructor,
                    // is rethrown as BeanFactoryException, and nothing is cached for that name.
                    throw new BeanFactoryException(e);
                }
            }
            // Later calls with the same name reuse this factory. bf.getBean() still runs on every
            // call.
            beanFactories.put(beanfactory, bf);
        }

        return bf.getBean();
    }
    
    /**
     * Returns the given name unchanged, null included.
     */
    private static String normalizeBeanName(String classname)
    {
        String newclass = classname;
        
        return newclass == null
                ? classname
                : newclass;
    }

}

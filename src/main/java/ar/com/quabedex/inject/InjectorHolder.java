package ar.com.quabedex.inject;

import com.google.inject.AbstractModule;
import com.google.inject.ConfigurationException;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para obtener la instancia a la injección de dependencias. La
 * inyección de dependencias se configura a través de Guice. Puede pedirse
 * instancias de cualquier objeto pasandole la clase correspondiente. Si la
 * clase especificada no tiene inyección no retorna ninguna instancia, es una forma
 * de no poner inyección a todos lo objetos.
 *
 * Tambien se puede configuración mediante este objeto una instancia a una
 * clase, usando este método, siempre que la instancia proporcionada tenga los
 * atributos con inyección!
 *
 */
public class InjectorHolder {

    /**
     * Lista de inyectores para utilizar en caso! hijo.
     */
    private static List<Injector> injectors = new ArrayList<>();

    /**
     * Padre inyector. El principal.
     */
    private static Injector injector;

    /**
     * Constructor privado para evitar instancias de clase.
     */
    private InjectorHolder() {
    }

    /**
     * Intenta obtener una instancia del tipo de clase solicitada.
     * @param <T> Tipo de clase a solicitar.
     * @param type Clase a solicitar.
     * @return Instancia del dato solicitado si pudo crearse, null en otro caso.
     */
    public static <T> T getInstance(Class<T> type) {
        // Injectors are tried in insertion order: the parent from setInjector first, then the
        // child injectors added by bindClass. The first non-null result wins; an empty list or no
        // match returns null.
        T instance=null;
        for(Injector i: injectors) {
            instance=tryGetInstance(i,type);
            if(instance!=null){
                break;
            }
        }
        return instance;
    }

    public static Injector getInjector() {
        return injector;
    }

    /**
     * Replaces the parent but also appends it to the list, so a previous parent stays in the list
     * and is still tried ahead of later children.
     */
    public static void setInjector(Injector injector) {
        InjectorHolder.injector = injector;
        injectors.add(injector);
    }

    /**
     * Asocia una primera instancia de una clase a inyectar.
     * @param clazz Clase base.
     * @param instance Instancia a crear!.
     */
    public static void bindClass(final Class clazz,final Object instance,boolean injectMembers) {
        // Needs setInjector to have been called first; getInjector() and injector are read
        // directly here.
        if(injectMembers){
            getInjector().injectMembers(instance); 
        }
        
        // Because the parent stays earlier in the list, getInstance reaches this child binding
        // only when earlier injectors throw ConfigurationException for the type.
        // A class bound again (another user after a new login) replaces the child that bound it before.
        injectors.removeIf(j -> j != injector && j.getBindings().containsKey(Key.get(clazz)));
        Injector i=injector.createChildInjector(new AbstractModule() {
          @Override
          protected void configure() {
              bind(clazz).toInstance(instance);
          }
        });
        injectors.add(i);
    }
    
    public static void bindClass(final Class clazz,final Object instance) {
        bindClass(clazz, instance, false);
    }

    /**
     * Only ConfigurationException becomes null, so the search moves on to the next injector. Any
     * other exception propagates to the caller.
     */
    private static <T> T tryGetInstance(Injector i, Class<T> type) {
        T result;
        try {
            result= i.getInstance(type);
        } catch(ConfigurationException ex) {
            result=null;
        }
        return result;
}

}

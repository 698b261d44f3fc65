package ar.com.quabedex.keyboard;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.exception.ExceptionUtils;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.xml.SimpleParser;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.sales.delivery.JPanelTicketDelivery;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptFactory;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads keyboard entries from an XML resource and turns each into a binding that calls a public
 * method of the component or runs a BeanShell script.
 */
public class ResourceKeyboardEventDefintionBuilder {

	private final Component component;
	private final String resource;
	private final DataLogicSystem dataLogic;
	private final Map<String, Object> parameters;

	public ResourceKeyboardEventDefintionBuilder(Component component, String resource, DataLogicSystem dlSystem) {
		this.component = component;
		this.resource = resource;
		this.dataLogic = dlSystem;
		parameters = new HashMap<>();
	}

	/**
	 * Agrega el parametro name con su respectivo valor values, el cual sera visible en el script ejecutado 
	 */
	public ResourceKeyboardEventDefintionBuilder addParameter(String name, Object value) {
		// Handlers read this map when a key fires, so parameters added after build are still seen.
		parameters.put(name, value);
		return this;
	}

	/**
	 * Metodo con el que se debe crear y empezar a setear la definicion de eventos para adherir en el momento deseado. Este devolvera
	 * todas las configuraciones creadas segun el resource provisto para luego adherirlo en la ubicacion que se prefiera.
	 */
	public List<KeyboardEventDefintion> build() {

		final List<KeyboardEventDefintion> definitions = new LinkedList<>();

		new SimpleParser()
				.addHandler("keyboard", (Map<String, String> attributes) -> {
					if (AppInfo.isResto() && component instanceof JPanelTicketDelivery) {
						// Si el atributo esta null o vacio se habilita; si no, se usa su valor booleano
						final String enableInDeliveryKey = attributes.get("enableInDelivery");
						// A missing or empty value enables the binding; otherwise only "true", in
						// any letter case, enables it.
						final boolean enableInDelivery = (Strings.isNullOrEmpty(enableInDeliveryKey))
								|| (!Strings.isNullOrEmpty(enableInDeliveryKey) && Boolean.parseBoolean(enableInDeliveryKey));
						if (enableInDelivery) {
							addDefinition(definitions, attributes);
						}
					} else {
						addDefinition(definitions, attributes);
					}
				}).parse(dataLogic.getResourceAsXML(resource));

		return definitions;
	}

	private void addDefinition(List<KeyboardEventDefintion> definitions, Map<String, String> attributes) {
		KeyboardEventHandler handler = null;
		//Puede ser o metodo o script y depende va a ser el handler
		final String function = attributes.get("function");
		final String parameter = attributes.get("parameter");
		final String code = attributes.get("code");
		final String key = attributes.get("key");
		// Si tiene modifiers los obtengo, sino obtengo los que estan seteados en el Properties
		final String modifiers = attributes.get("modifiers");

		if (function != null) {
			handler = createMethodHandler(key, function, parameter);
		}
		// When both function and code are set the script wins; with neither, the entry is dropped.
		if (code != null) {
			handler = createScriptHandler(key, code);
		}
		if (handler != null) {
			definitions.add(new KeyboardEventDefintion(getKeyCode(key),
					modifiers != null ? getKeyModifiers(modifiers) : XPos.getKeyModifierFromProperties(),
					handler));
		}
	}

	private KeyboardEventHandler createScriptHandler(String key, String code) {
		return (keyEv) -> {
			try {
				// The script resource is loaded on every key press.
				final String scriptCode = dataLogic.getResourceAsXML(code);
				final ScriptEngine script = ScriptFactory.getScriptEngine("beanshell");
				// Set before the parameters, so a parameter named "component" replaces it.
				script.put("component", component);
				for (Map.Entry<String, Object> entry : parameters.entrySet()) {
					script.put(entry.getKey(), entry.getValue());
				}
				script.eval(scriptCode);
			} catch (Exception ex) {
				throw ExceptionUtils.convert(ex);
			}
		};
	}

	private KeyboardEventHandler createMethodHandler(String key, String function, String parameter) {
		return (keyEv) -> {
			try {
				if (parameter != null) {
					final Class<?>[] parameterTypes = new Class<?>[]{String.class};
					final Object[] arguments = new Object[]{parameter};
					// getMethod finds only public methods; with a parameter, the method must take
					// one String.
					component.getClass().getMethod(function, parameterTypes).invoke(component, arguments);
				} else {
					component.getClass().getMethod(function).invoke(component);
				}
			} catch (Exception ex) {
				throw ExceptionUtils.convert(ex);
			}
		};
	}

	/**
	 * Permite transformar las teclas literales al codigo especifico de la tecla que estamos queriendo obtener.
	 *
	 * @param keyValue la tecla a configurar.
	 * @return el codigo numerico con el que pueda ser trabajado luego.
	 */
	public static int getKeyCode(String keyValue) {
		try {
			// Example: "F5" resolves to KeyEvent.VK_F5; an unknown name throws.
			return KeyEvent.class.getField("VK_" + keyValue).getInt(null);
		} catch (Exception ex) {
			throw ExceptionUtils.convert(ex);
		}
	}

	/**
	 * Permite transformar los modifiers de forma literal al codigo especifico que corresponda a esa literalidad de modifier.
	 *
	 * @param stringModifiers los modifiers a configurar para adherir a la key.
	 * @return el codigo numerico con el que pueda ser trabajado luego.
	 */
	public static int getKeyModifiers(String stringModifiers) {
		try {
			int modifiers = 0;
			if (stringModifiers != null) {
				// Example: "CTRL_DOWN,SHIFT_DOWN" gives CTRL_DOWN_MASK | SHIFT_DOWN_MASK. Tokens
				// are not trimmed, so a space after a comma fails the lookup. Null or empty gives
				// 0.
				StringTokenizer st = new StringTokenizer(stringModifiers, ",");
				while (st.hasMoreTokens()) {
					modifiers = modifiers | KeyEvent.class.getField(st.nextToken() + "_MASK").getInt(null);
				}
			}
			return modifiers;
		} catch (Exception ex) {
			throw ExceptionUtils.convert(ex);
		}
	}

}

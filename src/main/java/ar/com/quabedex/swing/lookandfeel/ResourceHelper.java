package ar.com.quabedex.swing.lookandfeel;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Helper for retrieving resources in the context of StarPos look and feel.
 * 
 */
public class ResourceHelper {
	
	private static String defaultImagesPath ="/com/telvozo/images/";
	private static String starPosImagesPath ="/ar/com/quabedex/images/";

	private ResourceHelper() {
		
	}

	/**
	 * Provides the icon corresponding to the given resource.
	 * 
	 * @param resource with the content to be retrieved.
	 * @return icon corresponding to given content, defined on environment resources
	 * or default TelvoZo resources.
	 */
	public static ImageIcon getIcon(String resource) {
		return getIcon(resource, isLookAndFeel(UIManager.getLookAndFeel(), StarPosLookAndFeel.class));
	}
	
	/**
	 * Provides the icon corresponding to the given resource, taken from the StarPos
	 * location or from the default location.
	 * 
	 * @param resource with the content to be retrieved.
	 * @param useStarPos whether the StarPos location is to be used. 
	 * @return icon corresponding to given content, defined on environment resources
	 * or default TelvoZo resources.
	 */
	public static ImageIcon getIcon(String resource, boolean useStarPos) {
		final String path = (useStarPos ? starPosImagesPath : defaultImagesPath);
		// Strips the default prefix, so "/com/telvozo/images/ok.png" becomes "ok.png" and can be
		// looked up under either base path.
		String cleanResource = resource.replaceAll(defaultImagesPath,"");
		// getResource returns null when nothing exists at the built path.
		return new ImageIcon(ResourceHelper.class.getResource(path + cleanResource));
	}
	
	private static boolean isLookAndFeel(final Object object, Class<?> aClass) {
		// Compares class names, so only the exact class matches, not subclasses.
		return null != object && aClass.getName().equals(object.getClass().getName());
	}

	public static String pathImages() {
		return (isLookAndFeel(UIManager.getLookAndFeel(), StarPosLookAndFeel.class) ? starPosImagesPath : defaultImagesPath) ;
	}
	
	public static String pathResourceAsStream() {
		// Drops the leading slash, giving a root-relative path for class-loader lookups.
		return (isLookAndFeel(UIManager.getLookAndFeel(), StarPosLookAndFeel.class) ? starPosImagesPath.substring(1, starPosImagesPath.length()) : defaultImagesPath.substring(1, defaultImagesPath.length())) ;
	}

}

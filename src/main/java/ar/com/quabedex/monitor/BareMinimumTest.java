package ar.com.quabedex.monitor;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.lobobrowser.html.gui.HtmlPanel;

/**
 * Standalone main that keeps fetching one image over HTTP and painting it at the frame's top-left
 * corner.
 */
public class BareMinimumTest {
    static JFrame frame;

    static URL imageUrl;

    final static String username = "USERNAME_PLACEHOLDER";
    
    final static String password = "PASSWORD_PLACEHOLDER";

    public static void main(String[] args) throws Exception {
        frame = new JFrame();

        new HtmlPanel();
        frame.setSize(600, 400);
        frame.setVisible(true);

        // Set before the first fetch so the connection can answer an authentication challenge with
        // these credentials.
        Authenticator.setDefault(new MyAuthenticator());
        
        imageUrl = new URL("http://203.0.113.125/jpg/image.jpg");
        
        

        // Returns at once because the loop runs on a background thread, so the line below prints
        // right away.
        refreshImageLoop();
        
        
        System.out.println("chau");
    }
    
    
    // reads the image on a background thread, draws it on the frame on the event thread and schedules itself again
    static void refreshImageLoop(){
    	new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					final BufferedImage image = ImageIO.read(imageUrl);
					SwingUtilities.invokeAndWait(new Runnable(){
						@Override
						public void run() {
							frame.getContentPane().getGraphics().drawImage(image,0,0,null);
						}
					});
		            
						// Rescheduled only after a successful read and paint; any exception is
						// logged and stops the loop.
						refreshImageLoop();
				} catch (Exception ex) {
					Logger.getLogger(BareMinimumTest.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
    		
    	}).start();
    }

    static class MyAuthenticator extends Authenticator {
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            // Return the information (a data holder that is used by Authenticator)
            System.err.println("Feeding username and password for " + getRequestingScheme());
            return (new PasswordAuthentication(username, password.toCharArray()));
        }
    }

}

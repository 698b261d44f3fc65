/*
 * Converts images to and from Base64 text by joining ImageIO with Guava's BaseEncoding streams,
 * and returns null instead of throwing when an I/O error occurs.
 */
package ar.com.beldelix;

import com.google.common.io.BaseEncoding;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.imageio.ImageIO;

public class Imagen {

    public static String imgToBase64String(final RenderedImage img, final String formatName) {
        try (StringWriter out = new StringWriter())
        { 
            // Encoded characters go into the StringWriter, which is read only after the encoder is
            // closed.
            OutputStream encoded = BaseEncoding.base64().encodingStream(out);
            ImageIO.write(img, formatName, encoded);
            // closing the encoder writes the last buffered bytes and padding
            encoded.close();
            return out.toString();
        } catch (IOException ex) {
            return null;
        }
            
    }

    public static BufferedImage base64StringToImg(final String base64String) {
        if (base64String == null) {
            // Null input returns null before any decoding starts.
            return null;
        }
        try (StringReader in = new StringReader(base64String)) {
            // ImageIO.read also returns null when no installed reader recognises the decoded
            // bytes.
            return ImageIO.read(BaseEncoding.base64().decodingStream(in));
        } catch (IOException ex) {
            return null;
        }
    }
}

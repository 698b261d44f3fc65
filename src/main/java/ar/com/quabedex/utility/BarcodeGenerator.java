/*
 * Turns text into a barcode image with ZXing. The shorter overloads fill in a 60x30 size and the
 * type "GENERIC", and all of them end in the four-argument method. That method resolves the type,
 * picks a ZXing format and writer, encodes the text to a BitMatrix and converts it to a
 * BufferedImage. The width, height, format, matrix and writer live in static fields that every
 * call overwrites, so all callers share them.
 */
package ar.com.quabedex.utility;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DigitoVerificador;
import ar.com.beldelix.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEANWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvozo.pos.forms.AppLocal;

import java.awt.image.BufferedImage;

public class BarcodeGenerator { 

  private static final int defaultWidth = 60;
  private static final int defaultHeight = 30;
  private static int width;
  private static int height;
  private static BarcodeFormat format;
  private static BitMatrix matrix;
  private static Writer writer;
  /**
   * Created lazily on first use by getValidator and then reused by every later call.
   */
  private static DigitoVerificador validator;

  private static DigitoVerificador getValidator() {
    if (validator == null)
      validator = new DigitoVerificador();
    return validator;
  }

  public static BufferedImage generateBarcode(String barcodeText) throws Exception {
    return generateBarcode(barcodeText, defaultWidth, defaultHeight, "GENERIC");
  }

  public static BufferedImage generateBarcode(String barcodeText, int width, int height)
      throws Exception {
    return generateBarcode(barcodeText, width, height, "GENERIC");
  }

  public static BufferedImage generateBarcode(String barcodeText, String barcodeType)
      throws Exception {
    return generateBarcode(barcodeText, defaultWidth, defaultHeight, barcodeType);
  }

  public static BufferedImage generateBarcode(String barcodeText, int width, int height,
      String barcodeType) throws Exception {
    // Cleared first so that a failed encode returns null instead of the previous call's image.
    matrix = null;

    BarcodeGenerator.width = width;
    BarcodeGenerator.height = height;

    // Picks a type by length and check digit. A 13-character text that passes the validator
    // becomes EAN13, an 8-character one becomes EAN8, and anything else becomes CODE128. If the
    // validator throws NumberFormatException, the type stays "GENERIC", which the switch also maps
    // to CODE128.
    if (barcodeType.equals("GENERIC")) {
      try {
        if (barcodeText.length() == 13 && getValidator().isValid(barcodeText))
          barcodeType = "EAN13";
        else {
          if (barcodeText.length() == 8 && getValidator().isValid(barcodeText))
            barcodeType = "EAN8";
          else
            barcodeType = "CODE128";
        }
      } catch (NumberFormatException e) {
      }
    }

    // Texts shorter than three characters give null, and this is checked only after the type has
    // been resolved.
    if (barcodeText.length() < 3)
      return null;

    switch (barcodeType) {
      case "EAN13":
        format = BarcodeFormat.EAN_13;
        writer = new EAN13Writer();
        break;
      case "GENERIC":
      case "CODE128":
        format = BarcodeFormat.CODE_128;
        writer = new Code128Writer();
        break;
      case "EAN8":
        format = BarcodeFormat.EAN_8;
        writer = new EAN8Writer();
        break;
      case "CODE39":
        format = BarcodeFormat.CODE_39;
        writer = new Code39Writer();
        break;
      case "CODE93":
        format = BarcodeFormat.CODE_93;
        writer = new Code93Writer();
        break;
      case "UPCA":
        format = BarcodeFormat.UPC_A;
        writer = new UPCAWriter();
        break;
      case "UPCE":
        format = BarcodeFormat.UPC_E;
        writer = new UPCEWriter();
        break;
      case "UPCEAN":
        format = BarcodeFormat.UPC_EAN_EXTENSION;
        // Esta clase es abstracta.
        writer = new UPCEANWriter() {

          // UnsupportedOperationException is not caught by the IllegalArgumentException handler
          // below, so choosing UPCEAN always ends in an exception thrown to the caller.
          @Override
          public boolean[] encode(String string) {
            throw new UnsupportedOperationException(AppLocal.getIntString("message.general.error"));
          }
        };
        break;
      case "CODABAR":
        format = BarcodeFormat.CODABAR;
        writer = new CodaBarWriter();
        break;
      case "QR":
        format = BarcodeFormat.QR_CODE;
        writer = new QRCodeWriter();
        // The width and height assigned here are the parameters, which shadow the static fields.
        // Only the parameters reach encode, so a default 60x30 request becomes 300x300 for QR
        // while the static fields stay at 60x30.
        if (isDefaultSize()) {
          width = 300;
          height = 300;
        }
        break;
      case "PDF417":
        format = BarcodeFormat.PDF_417;
        writer = new PDF417Writer();
        if (isDefaultSize()) {
          width = 300;
          height = 80;
        }
        break;
      case "AZTEC":
        format = BarcodeFormat.AZTEC;
        writer = new AztecWriter();
        break;
      case "DATAMATRIX":
        format = BarcodeFormat.DATA_MATRIX;
        writer = new DataMatrixWriter();
        break;
      case "ITF":
        format = BarcodeFormat.ITF;
        writer = new ITFWriter();
        break;
      default:
        format = BarcodeFormat.CODE_128;
        writer = new Code128Writer();
        break;
    }
    // A writer rejecting the text with IllegalArgumentException, such as a wrong length for EAN,
    // shows a localized error and returns null. Other exceptions reach the caller.
    try {
      matrix = writer.encode(barcodeText, format, width, height);
    } catch (IllegalArgumentException ex) {
      XPos.messageError(AppUtils.resolveMessage("message.invalid.barcode", barcodeText));
    }
    if (matrix == null)
      return null;
    return MatrixToImageWriter.toBufferedImage(matrix);
  }

  /**
   * Reads the static fields set at the start of generateBarcode and compares them with 60 and 30,
   * the same numbers as the defaults.
   */
  private static boolean isDefaultSize() {
    return width == 60 && height == 30;
  }
}

/*
 * Holds one process-wide CliSiTef adapter, bound to the native library when the class loads, and
 * lets callers configure it only once. The first configure call passes the connection parameters
 * to the native interactive configuration and remembers them along with the Result. Later calls
 * configure nothing: they check that each parameter equals the remembered one and return the first
 * Result.
 */
package ar.com.quabedex.clisitef.impl.pentaho;

import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.NativeCliSiTef;
import ar.com.quabedex.clisitef.api.lib.Result;
import ar.com.quabedex.clisitef.impl.lib.CliSiTefAdapter;

import com.sun.jna.Native;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class CliSiTefHelper {

  private static final CliSiTef CLI_SI_TEF;
  /**
   * Flips from false to true on the first configure call and is never reset.
   */
  private static final AtomicBoolean initialized;
  private static String siTefIP;
  private static String merchantID;
  private static String terminalID;
  private static String cuit;
  private static String cuitsv;
  /**
   * Result of the first configuration, returned by every later configure call.
   */
  private static Result result;

  static {
    System
        .load("D:\\GIT\\electronicpayment\\ar.com.quabedex.clisitef.lib\\CliSiTefPlus\\CliSiTef64I.dll");
    CLI_SI_TEF = new CliSiTefAdapter(Native.loadLibrary(
        "CliSiTef64I", NativeCliSiTef.class));
    initialized = new AtomicBoolean(Boolean.FALSE);
  }

  public static synchronized Result configure(@Nonnull final String siTefIP,
                                 @Nonnull final String merchantID,
                                 @Nonnull String terminalID,
                                 @Nonnull String cuit,
                                 @Nonnull String cuitsv) {
    Objects.requireNonNull(siTefIP);
    Objects.requireNonNull(merchantID);
    Objects.requireNonNull(terminalID);
    Objects.requireNonNull(cuit);
    Objects.requireNonNull(cuitsv);
    // getAndSet returns the previous value, so only the call that finds false enters the
    // configuring branch; synchronized keeps later callers from reading the stored values before
    // they are written.
    final boolean isInitialized = initialized.getAndSet(Boolean.TRUE);
    if (!isInitialized) {
      result = getCliSiTef()
          .configuraIntSiTefInterativoEx(siTefIP, merchantID, terminalID, cuit, cuitsv);
      CliSiTefHelper.siTefIP = siTefIP;
      CliSiTefHelper.merchantID = merchantID;
      CliSiTefHelper.terminalID = terminalID;
      CliSiTefHelper.cuit = cuit;
      CliSiTefHelper.cuitsv = cuitsv;
    } else {
      validateParameter("siTefIP", CliSiTefHelper.siTefIP, siTefIP);
      validateParameter("merchantID", CliSiTefHelper.merchantID, merchantID);
      validateParameter("terminalID", CliSiTefHelper.terminalID, terminalID);
      validateParameter("cuit", CliSiTefHelper.cuit, cuit);
      validateParameter("cuitsv", CliSiTefHelper.cuitsv, cuitsv);
    }
    return result;
  }

  public static CliSiTef getCliSiTef() {
    return CLI_SI_TEF;
  }

  public static void sleep(int seconds) {
    try {
      // Widening to long before multiplying avoids int overflow; for example, 3,000,000 seconds
      // becomes 3,000,000,000 ms instead of wrapping to a negative value.
      Thread.sleep(seconds * 1000L);
    } catch (InterruptedException e) {
      // Wraps the interrupt in an unchecked exception, so callers need no throws clause.
      throw new RuntimeException(e);
    }
  }

  private static void validateParameter(String name, String oldValue, String newValue) {
    // Objects.equals treats two nulls as equal and needs no null check on oldValue.
    if (!Objects.equals(oldValue, newValue)) {
      throw new IllegalArgumentException("Parameter " + name + " was changed. Old value:"
                                         + oldValue
                                         + ", new value "
                                         + newValue);
    }
  }
}

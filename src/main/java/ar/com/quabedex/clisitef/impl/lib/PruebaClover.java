/*
 * Manual test program that drives the Clover configuration directly through the adapter against
 * the native library. It loads the DLL, configures the library with values from a fixed in-class
 * environment, and requires SUCCESS from configuration and CONTINUE from starting the Clover
 * function. It then sends a fixed series of continuation strings, printing each request and
 * response. The last empty sends are spaced five seconds apart. medir is a timing helper that
 * wraps any call.
 */
package ar.com.quabedex.clisitef.impl.lib;

import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.Function;
import ar.com.quabedex.clisitef.api.lib.NativeCliSiTef;
import ar.com.quabedex.clisitef.api.lib.Result;
import ar.com.quabedex.clisitef.impl.business.CloverCliSiTefManager;

import com.sun.jna.Native;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public class PruebaClover {

    static {
        // The static block loads the DLL from an absolute path when the class initializes, before
        // main asks JNA for the same library by name.
        System.load("D:\\GIT\\electronicpayment\\ar.com.quabedex.clisitef.lib\\win32-x86-64\\CliSiTef64I.dll");
    }

    public static void main(String[] args) throws InterruptedException {

        // JNA builds the NativeCliSiTef proxy from the library name, and the adapter wraps it.
        CliSiTefAdapter cliSiTefAdapter = new CliSiTefAdapter(Native.load("CliSiTef64I", NativeCliSiTef.class));

        CloverEnvironmentManager environmentManager = new DummyEnvironment();

        new CloverCliSiTefManager(cliSiTefAdapter, environmentManager);
        Result result = cliSiTefAdapter.configuraIntSiTefInterativoEx(environmentManager.getSiTefAddress(),
                environmentManager.getMerchantId(),
                environmentManager.getTerminalId(),
                environmentManager.getCuit(),
                environmentManager.getCuitSv());

        // Configuration must return SUCCESS. Any other kind stops the program with the result in
        // the message.
        if (result.getKind() != Result.ResultKind.SUCCESS) {
            throw new IllegalArgumentException("Initialization failure. Result: " + result);
        }

        result = cliSiTefAdapter.iniciaFuncaoSiTefInterativo(Function.CLOVER_CONFIGURATION,
                BigDecimal.ZERO,
                "",
                LocalDate.now(),
                LocalTime.now(),
                environmentManager.getOperator(),
                null);
        // Starting the function must return CONTINUE, which means the library expects continuation
        // calls. Anything else stops the program.
        if(result.getKind() != Result.ResultKind.CONTINUE) {
            throw new IllegalArgumentException("Matanga " + result);
        }
        System.out.println(result);

        // Responses are printed but not checked, so the whole sequence runs whatever the library
        // asks for in between.
        enviar(cliSiTefAdapter, "");

        enviar(cliSiTefAdapter, "123");

        enviar(cliSiTefAdapter, "192.168.10.145:12345");

        enviar(cliSiTefAdapter, "");
        Thread.sleep(5000);
        enviar(cliSiTefAdapter, "");
        Thread.sleep(5000);
        enviar(cliSiTefAdapter, "");
        Thread.sleep(5000);
        enviar(cliSiTefAdapter, "");
    }

    private static void enviar(CliSiTefAdapter cliSiTefAdapter, String data) {

        System.out.println("-------------------------------");
        System.out.println("Enviando");
        System.out.println(data);
        // continueTransaction pads the text into a minimum-size transfer buffer. The returned
        // buffer is printed as a string.
        CliSiTef.ContinuaFuncaoResult continuaFuncaoResult = cliSiTefAdapter.continueTransaction(data);
        System.out.println("Recibido");
        System.out.println(continuaFuncaoResult);
        System.out.println(continuaFuncaoResult.getBufferAsString());
    }

    /**
     * Runs the callback and returns its result. It prints the name before the call and the elapsed
     * milliseconds after it.
     */
    private static <T> T medir(String name, Supplier<T> callback) {

        long now = System.currentTimeMillis();
        System.out.println("Iniciando  " + name);
        T result = callback.get();
        System.out.println("Finalizado  " + name + " " + (System.currentTimeMillis() - now));
        return result;
    }

    /**
     * Every getter returns a constant, so the library configuration and operator are identical on
     * each run.
     */
    private static class DummyEnvironment implements CloverEnvironmentManager {

        @Nullable
        @Override
        public String getSupervisorCode() {
            return "0000";
        }

        @Nullable
        @Override
        public String getDeviceAddress() {
            return "192.168.10.145:12345";
        }

        @Nullable
        @Override
        public String getSiTefAddress() {
            return "192.168.10.145:12345";
        }

        @Nullable
        @Override
        public String getMerchantId() {
            return "ARGTST00";
        }

        @Nullable
        @Override
        public String getTerminalId() {
            return "AR000001";
        }

        @Nullable
        @Override
        public String getCuit() {
            return "30000000007";
        }

        @Nullable
        @Override
        public String getCuitSv() {
            return "30000000007";
        }

        @Nullable
        @Override
        public String getOperator() {
            return "idCajero";
        }
    }
}

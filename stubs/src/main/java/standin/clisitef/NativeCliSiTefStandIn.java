package standin.clisitef;

import ar.com.quabedex.clisitef.api.lib.NativeCliSiTef;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the CliSiTef native library (CliSiTef64I_clover / CliSiTef64I_pinpad, reached through
 * JNA as {@link NativeCliSiTef}), which talks to a SiTef server and a Clover device or PIN pad.
 *
 * <p>Chosen with the system property {@code starpos.clisitef.native=standin.clisitef.NativeCliSiTefStandIn}.
 * A started payment or refund keeps asking the cashier to wait for the card until the operator of the
 * stand-in says what the cardholder did: {@link #approve()} or {@link #decline()} (or, when the system
 * property {@code starpos.clisitef.standin.port} is set, {@code POST /approve} or {@code POST /decline}
 * on that localhost port). An approved transaction reports its transaction id, authorization code,
 * batch number and receipts and ends in success; a declined one ends denied by the host; a cancel
 * from the cashier ends cancelled by the operator. Nothing is approved by itself.</p>
 */
public class NativeCliSiTefStandIn implements NativeCliSiTef {

    private static final int CONTINUE = 10000;
    private static final int DENIED_BY_HOST = 5;
    private static final int CANCELLED_BY_OPERATOR = -2;
    private static final int NOT_CONFIGURED = -1;
    private static final int CLOVER_CONFIGURATION = 1904;

    private static final int CMD_VERIFY_FIELD = 0;
    private static final int CMD_TELLER_MESSAGE = 1;
    private static final int CMD_TELLER_AND_CUSTOMER_MESSAGE = 3;
    private static final int NO_FIELD = -1;

    private static final List<NativeCliSiTefStandIn> INSTANCES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger(100);
    private static HttpServer operatorServer;

    private enum Decision { NONE, APPROVED, DECLINED }

    private boolean configured;
    private Transaction current;

    private static final class Transaction {
        final int function;
        final String amount;
        final Deque<Object[]> steps = new ArrayDeque<>();
        Decision decision = Decision.NONE;
        boolean announced;
        int finalResult = CONTINUE;

        Transaction(int function, String amount) {
            this.function = function;
            this.amount = amount;
        }
    }

    public NativeCliSiTefStandIn() {
        INSTANCES.add(this);
        startOperatorPort();
    }

    /** Operator: the cardholder's card was accepted on the open transaction. */
    public static boolean approve() {
        return decide(Decision.APPROVED);
    }

    /** Operator: the card was refused on the open transaction. */
    public static boolean decline() {
        return decide(Decision.DECLINED);
    }

    private static boolean decide(Decision decision) {
        for (NativeCliSiTefStandIn instance : INSTANCES) {
            synchronized (instance) {
                if (instance.current != null && instance.current.decision == Decision.NONE
                        && instance.current.function != CLOVER_CONFIGURATION) {
                    instance.current.decision = decision;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized int ConfiguraIntSiTefInterativoEx(String ip_empresa_sitef, String id_loja, String id_operador,
                                                          String numero_terminal, String endereco_sitef) {
        configured = !isEmpty(ip_empresa_sitef) && !isEmpty(id_loja) && !isEmpty(id_operador);
        return configured ? 0 : NOT_CONFIGURED;
    }

    @Override
    public synchronized int IniciaFuncaoSiTefInterativo(long id_pdv, String numero_cupom, String tipo_cupom,
                                                        String data_fiscal, String hora_fiscal, String valor_cupom,
                                                        String cupom_fiscal) {
        if (!configured) {
            return NOT_CONFIGURED;
        }
        // id_pdv is the function code and numero_cupom the amount, as the adapter passes them
        current = new Transaction((int) id_pdv, numero_cupom);
        return CONTINUE;
    }

    @Override
    public int ContinuaFuncaoSiTefInterativo(IntByReference ProximoComando, IntByReference TipoCampo,
                                             ShortByReference TamanhoMinimo, ShortByReference TamanhoMaximo,
                                             Pointer Buffer, long TamanhoBuffer, long ContinuaNavegacao) {
        synchronized (this) {
            Transaction t = current;
            if (t == null) {
                return -9;
            }
            if (t.finalResult != CONTINUE) {
                return t.finalResult;
            }
            if (ContinuaNavegacao == -1 || ContinuaNavegacao == 2) {
                current = null;
                return CANCELLED_BY_OPERATOR;
            }
            if (t.function == CLOVER_CONFIGURATION) { // the device is set up without a card
                current = null;
                return 0;
            }
            if (!t.announced) {
                t.announced = true;
                return step(ProximoComando, TipoCampo, Buffer, TamanhoBuffer, CMD_TELLER_AND_CUSTOMER_MESSAGE, NO_FIELD,
                        (t.function == 0 ? "Venta" : "Anulacion") + " $ " + t.amount);
            }
            if (t.decision == Decision.APPROVED && t.steps.isEmpty()) {
                int id = SEQUENCE.incrementAndGet();
                t.steps.add(new Object[]{2333, String.valueOf(id)});
                t.steps.add(new Object[]{135, Integer.toHexString(id * 7919).toUpperCase()});
                t.steps.add(new Object[]{2622, "1"});
                t.steps.add(new Object[]{4077, String.valueOf(id)});
                t.steps.add(new Object[]{121, "COMPROBANTE CLIENTE\n$ " + t.amount + "\nAPROBADA " + id});
                t.steps.add(new Object[]{122, "COMPROBANTE COMERCIO\n$ " + t.amount + "\nAPROBADA " + id});
                t.steps.add(new Object[]{5005, String.valueOf(id)});
                t.decision = null;
            }
            if (t.decision == null) {
                Object[] next = t.steps.poll();
                if (next != null) {
                    return step(ProximoComando, TipoCampo, Buffer, TamanhoBuffer, CMD_VERIFY_FIELD, (Integer) next[0],
                            (String) next[1]);
                }
                t.finalResult = 0;
                return 0;
            }
            if (t.decision == Decision.DECLINED) {
                t.finalResult = DENIED_BY_HOST;
                return DENIED_BY_HOST;
            }
        }
        // waiting for the card: let the cashier see it and ask again a moment later
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return step(ProximoComando, TipoCampo, Buffer, TamanhoBuffer, CMD_TELLER_MESSAGE, NO_FIELD,
                "Inserte, deslice o acerque la tarjeta");
    }

    @Override
    public synchronized int FinalizaFuncaoSiTefInterativoEx(short Confirmar, Pointer DocumentoFiscalMFE,
                                                            Pointer DocumentoVinculado, Pointer ParametrosAdicionais,
                                                            String idTransacao) {
        current = null;
        return configured ? 0 : NOT_CONFIGURED;
    }

    @Override
    public int EnviaInformacoesSiTef(String TipoInfo, String info) {
        return configured && TipoInfo != null ? 0 : -3;
    }

    private static int step(IntByReference command, IntByReference fieldType, Pointer buffer, long size,
                            int commandCode, int fieldCode, String text) {
        command.setValue(commandCode);
        fieldType.setValue(fieldCode);
        if (buffer != null && size > 0) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            int length = (int) Math.min(bytes.length, size - 1);
            buffer.write(0, bytes, 0, length);
            buffer.setByte(length, (byte) 0);
        }
        return CONTINUE;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static synchronized void startOperatorPort() {
        String port = System.getProperty("starpos.clisitef.standin.port");
        if (port == null || operatorServer != null) {
            return;
        }
        try {
            operatorServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port)), 0);
            operatorServer.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                boolean done = "POST".equals(exchange.getRequestMethod())
                        && ("/approve".equals(path) ? approve() : "/decline".equals(path) && decline());
                byte[] answer = (done ? "{\"ok\":true}" : "{\"ok\":false}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(done ? 200 : 409, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            operatorServer.setExecutor(null);
            operatorServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the CliSiTef stand-in operator port " + port, e);
        }
    }
}

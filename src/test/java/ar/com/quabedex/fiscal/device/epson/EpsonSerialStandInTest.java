package ar.com.quabedex.fiscal.device.epson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.comm.port.serial.SerialPortHandler;
import ar.com.quabedex.comm.port.serial.SerialPortPluginModule;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders.FiscalModelsEnum;
import ar.com.quabedex.fiscal.device.factory.PrinterStates;
import ar.com.quabedex.fiscal.device.factory.StatusLabel;
import ar.com.quabedex.fiscal.patterns.EpsonFiscalPrinter220ExtendedProtocol;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.inject.Guice;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.DeviceTicket;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Epson extended protocol through the project's port, device and printer classes against the
 * serial stand-in (stubs/devices/serial_devices.py). The stand-in opens a pseudo-terminal and links
 * it under a port name the program accepts (/dev/ttyUSBn), which the settings then name; a free
 * name and a writable /dev are needed, else the tests are skipped.
 */
class EpsonSerialStandInTest {

    private static final Properties SETTINGS = new Properties();
    private static final List<StandIn> STAND_INS = new ArrayList<>();

    /**
     * A stand-in process, its port link and what it printed (one line per command it answered).
     */
    private static final class StandIn {
        Process process;
        Path link;
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
    }

    @BeforeAll
    static void settings() {
        SETTINGS.setProperty("machine.fiscal.port", "9600,8,1,NONE,NONE");
        AppProperties props = new AppProperties() {
            @Override
            public String getHost() {
                return "test";
            }

            @Override
            public File getConfigFile() {
                return null;
            }

            @Override
            public String getProperty(String key) {
                return SETTINGS.getProperty(key);
            }

            @Override
            public void setProperty(String key, String value) {
                SETTINGS.setProperty(key, value);
            }

            @Override
            public void save() {
            }

            @Override
            public void saveAndBackUp() {
            }
        };
        // The application window stands as the AppView the transport reads its settings from.
        AppView app = (AppView) Proxy.newProxyInstance(AppView.class.getClassLoader(), new Class<?>[]{AppView.class},
                (proxy, method, args) -> "getProperties".equals(method.getName()) ? props : null);
        InjectorHolder.setInjector(Guice.createInjector(b -> {
            b.bind(AppProperties.class).toInstance(props);
            b.bind(AppView.class).toInstance(app);
        }, new SerialPortPluginModule().getModule()));
    }

    @AfterAll
    static void stopStandIns() throws Exception {
        for (StandIn s : STAND_INS) {
            s.process.destroy();
            s.process.waitFor(5, TimeUnit.SECONDS);
            Files.deleteIfExists(s.link);
        }
    }

    /**
     * Starts the stand-in on the first free port name and returns it once its port is linked.
     */
    private static StandIn start(String... args) throws Exception {
        Path link = null;
        for (String name : new String[]{"/dev/ttyUSB3", "/dev/ttyUSB2", "/dev/ttyUSB1", "/dev/ttyUSB0"}) {
            Path p = Paths.get(name);
            if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS) && Files.isWritable(p.getParent())) {
                link = p;
                break;
            }
        }
        Assumptions.assumeTrue(link != null, "no free, writable serial port name for the stand-in");
        List<String> cmd = new ArrayList<>(List.of("python3", "stubs/devices/serial_devices.py", "epson", link.toString()));
        cmd.addAll(List.of(args));
        StandIn s = new StandIn();
        s.link = link;
        s.process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        STAND_INS.add(s);
        BufferedReader out = new BufferedReader(new InputStreamReader(s.process.getInputStream()));
        String first = out.readLine();
        assertTrue(first != null && first.startsWith(link.toString()), "stand-in did not start: " + first);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    s.log.add(line);
                }
            } catch (Exception e) {
                // the stand-in was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        return s;
    }

    /**
     * The port named in machine.fiscal.printer, as the program reads it.
     */
    private static String configure(StandIn s) {
        SETTINGS.setProperty("machine.fiscal.printer", "EPSON_220F_EP:" + s.link + ",3000,60,");
        return new DeviceTicket(InjectorHolder.getInstance(AppProperties.class)).getFiscalPrinterPort();
    }

    /**
     * The printer class as DeviceFiscalPrinterDecorator builds it for this model and port.
     */
    private static EpsonFiscalPrinter220ExtendedProtocol printer(StandIn s) {
        EpsonFiscalPrinter220ExtendedProtocol printer = new EpsonFiscalPrinter220ExtendedProtocol(FiscalModelsEnum.EPSON_220F_EP, configure(s), 3000);
        printer.setNotifier(new StatusLabel(PrinterStates.OK));
        return printer;
    }

    @Test
    void framesAndChecksumsGoBothWays() throws Exception {
        String port = configure(start());
        AbstractSerialPortSource source = InjectorHolder.getInstance(SerialPortHandler.class).getSerialFiscalPortSource(port);
        source.setPortParams(InjectorHolder.getInstance(AppProperties.class));
        EpsonFiscalDeviceExtendedProtocol device = (EpsonFiscalDeviceExtendedProtocol) new EpsonFiscalDeviceSource(source)
                .getEpsonFiscalDeviceExtendedProtocol(FiscalModelsEnum.EPSON_220F_EP);
        device.setTimeout(3000);
        device.open();
        try {
            // A text with bytes the frame uses (FS, ETX) goes escaped; a bad frame or checksum
            // would be refused (NAK) until the device gives up.
            FiscalPacket header = device.generateRequest(0x0508);
            header.setString(1, "1");
            header.setString(2, "A\u001cB\u0003C");
            assertEquals(0, device.execute(header).getIntCode(2));

            FiscalPacket date = device.execute(device.generateRequest(0x0502));
            assertEquals(new SimpleDateFormat("ddMMyy").format(new Date()), date.getString(3));
        } finally {
            device.close();
        }
    }

    @Test
    void xReportIsPrinted() throws Exception {
        StandIn s = start();
        EpsonFiscalPrinter220ExtendedProtocol printer = printer(s);
        try {
            printer.printXReport();
        } finally {
            printer.closePort();
        }
        Thread.sleep(200);
        assertTrue(s.log.stream().anyMatch(l -> l.startsWith("0802/0001")), String.valueOf(s.log));
    }

    @Test
    void lockedFiscalMemoryStopsThePrinter() throws Exception {
        EpsonFiscalPrinter220ExtendedProtocol printer = printer(start("locked"));
        try {
            FiscalGeneralException e = assertThrows(FiscalGeneralException.class, printer::printXReport);
            assertEquals(AppLocal.getIntString("message.fiscalprinter.blocked"), e.getMessage());
        } finally {
            printer.closePort();
        }
    }

    @Test
    void aReturnCodeOfTheCodesTableStopsTheCommand() throws Exception {
        EpsonFiscalPrinter220ExtendedProtocol printer = printer(start());
        try {
            // Closing a non-fiscal document that was never opened: the printer answers 0x0101.
            FiscalGeneralException e = assertThrows(FiscalGeneralException.class, printer::endNonFiscal);
            assertEquals(FiscalReturnCodesEpson.FiscalReturnCodesEnum.COMMAND_INVALID_FOR_CURRENT_STATE.getMessage(), e.getMessage());
        } finally {
            printer.closePort();
        }
    }
}

package ar.com.quabedex.etl;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.context.XParams;
import ar.com.quabedex.context.XPos;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.pentaho.di.core.logging.KettleLogStore;
import org.pentaho.di.core.logging.KettleLoggingEventListener;

/** A transmission job of trx/ run the way the transmission screens run it. */
class TransmissionJobTest {

    @Test
    void salesJobReportsSuccessAndItsLogLines() {
        List<String> log = new ArrayList<>();
        KettleLoggingEventListener listener = e -> log.add(String.valueOf(e.getMessage()));
        KettleLogStore.getAppender().addLoggingEventListener(listener);
        try {
            assertTrue(XPos.runJob("trx/sales.kjb", "<SELECTED> POS001", new XParams()
                    .put("dbfrom.hostname", "localhost").put("dbfrom.database", "pos")
                    .put("dbto.hostname", "server").put("dbto.database", "central")
                    .put("datefrom", "2026-12-01").put("dateto", "2026-12-14")));
        } finally {
            KettleLogStore.getAppender().removeLoggingEventListener(listener);
        }
        assertTrue(log.stream().anyMatch(l -> l.contains("<SELECTED> POS001")), log.toString());
        assertTrue(log.stream().anyMatch(l -> l.contains("sales from localhost/pos to server/central, 2026-12-01 to 2026-12-14")), log.toString());
    }
}

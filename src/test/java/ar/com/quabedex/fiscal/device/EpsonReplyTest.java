/*
 * Checks how the project's packet classes read a printer reply over both transports: a JSON reply
 * parsed by Gson into HttpJsonResponse, and a serial extended-protocol packet filled field by
 * field. In both cases the return code is mapped to an error through FiscalReturnCodesEpson.
 */
package ar.com.quabedex.fiscal.device;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import org.junit.jupiter.api.Test;

/**
 * An Epson reply, as the fiscal printer stand-in sends it, read by the project's packets.
 */
class EpsonReplyTest {

    @Test
    void returnCodeOfJsonReplyIsTheCodesTableError() {
        HttpJsonResponse reply = new Gson().fromJson(
                "{\"printer status\":\"0000\",\"fiscal status\":\"C080\",\"return code\":\"0202\",\"fields\":[]}",
                HttpJsonResponse.class);
        HttpResponseFiscalPacket packet = new HttpResponseFiscalPacket("Cp437", 1997, reply);
        assertEquals(FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_COMMAND,
                new FiscalReturnCodesEpson().getReturnCode(packet.getReturnCodeList().get(0)));
    }

    @Test
    void rawStatusWordsOfSerialReply() {
        BasicFiscalPacketExtendedProtocol packet = new BasicFiscalPacketExtendedProtocol("Cp437", 1997);
        // Fields 0 to 3 hold the printer status, the fiscal status, the return code and a numeric
        // value, as the assertions below read them.
        packet.set(0, new byte[]{0, 0});
        packet.set(1, new byte[]{(byte) 0xC0, (byte) 0x81});
        packet.set(2, new byte[]{0x01, 0x01});
        packet.set(3, "12100".getBytes());
        // The fiscal status comes back as 16 binary digits, the first byte first.
        assertEquals("1100000010000001", packet.fiscalStatus());
        assertEquals(FiscalReturnCodesEpson.FiscalReturnCodesEnum.COMMAND_INVALID_FOR_CURRENT_STATE,
                new FiscalReturnCodesEpson().getReturnCode(packet.getReturnCodeList().get(0)));
        // Field 3 reads as 12100, and dividing by 100 gives 121.0.
        assertEquals(121.0, packet.getDouble(3) / 100.0);
    }
}

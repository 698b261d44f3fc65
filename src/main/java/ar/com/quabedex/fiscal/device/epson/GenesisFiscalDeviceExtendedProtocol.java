/*
 * Reads one reply frame from a fiscal printer over a serial port, and builds Genesis-type packets
 * for requests and replies. readDataFrame skips bytes until STX, takes the next byte as the
 * sequence number, splits the data at FS into packet fields, stops at ETX and compares the
 * trailing checksum with one summed over every byte from STX through ETX. A bad checksum sends NAK
 * and reads again until the timeout runs out. A good one is answered with ACK unless the sequence
 * byte is 0x80. The loop ends only on a good frame whose sequence byte matches serialNumber.
 */
package ar.com.quabedex.fiscal.device.epson;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.device.BasicFiscalPacketGenesis;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.bouncycastle.util.Arrays;

public class GenesisFiscalDeviceExtendedProtocol extends EpsonFiscalDeviceExtendedProtocol {

	public GenesisFiscalDeviceExtendedProtocol(final SerialCommPort port,
			final int timeout,
			final boolean extendedProtocol,
			final boolean handleExtendedProtocol,
			final int maxTries,
			final String encoding,
			final int baseRolloverYear) {
		super(port, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
	}

	@Override
	public BasicFiscalPacketGenesis createFiscalPacket() {
		return new BasicFiscalPacketGenesis(encoding, baseRolloverYear);
	}

	@Override
	public BasicFiscalPacketGenesis generateRequest(final int command) {
		// Requests made with one command use CMD_EXT as their second command byte.
		return generateRequest(command, CMD_EXT);
	}

	@Override
	public BasicFiscalPacketGenesis generateRequest(final int command, final int command2) {
		BasicFiscalPacketGenesis fp = createFiscalPacket();
		generateByteCommands(fp, command, command2);
		// lastCMD keeps only the first command, whatever command2 was.
		lastCMD = command;
		return fp;
	}

	@Override
	protected void readDataFrame(final FiscalPacket response) throws IOException {
		byte paquete = (byte) 0x0ff;
		List<Byte> bytesParaInterpretar = Lists.<Byte> newArrayList();

		boolean isChecksumOk = true;
		long startTime = System.currentTimeMillis();

		do {
			// A new checksum is made for each attempt, so bytes from a rejected frame never count
			// toward the next one.
			BasicFiscalDevice.CheckSum cs = new BasicFiscalDevice.CheckSum();
			byte cmd = read();

			while (cmd != STX) {
				// la impresora pide esperar
				if (cmd == (byte) 0x14 || cmd == (byte) 0x12) {
					System.out.println(String.format(" @@@@@  WAIT !!!! : %x", cmd));
					cmd = read();
					continue;
				}
				// descarta cualquier byte espureo.
				System.out.println(String.format(" return : %x", cmd));
				cmd = read(false);
				continue;
			}
			cs.add(cmd); // Primer caracter recibido, (STX)
			paquete = cs.add(read()); // Segundo, es el SeqNum

			// Fields from a rejected frame are dropped before the next attempt fills the packet
			// again.
			bytesParaInterpretar.clear();
			response.clear();

			byte data = cs.add(read());
			int indexPacket = 0;

			while (data != ETX) {
				// A 27 byte is summed but not kept. The byte after it goes into the field as data
				// even if it equals FS or ETX.
				if (data == 27) {
					bytesParaInterpretar.add(cs.add(read()));
				} else if (data == FS) {
					// setFieldFromDataFrame returns the next field index, so fields are stored in
					// the order FS separates them.
					indexPacket = setFieldFromDataFrame(response, bytesParaInterpretar, indexPacket);
				} else {
					bytesParaInterpretar.add(data);
				}
				data = cs.add(read());
			}
			// The field before ETX has no FS after it, so it is stored here.
			setFieldFromDataFrame(response, bytesParaInterpretar, indexPacket);

			byte[] bytes = readChecksum();
			isChecksumOk = Arrays.areEqual(bytes, cs.getCheckSum());

			if (!isChecksumOk) {
				// The timeout is checked only after a bad checksum, counting from the first read.
				// With a negative timeout nothing is thrown, and NAK and retry repeat without end.
				if (System.currentTimeMillis() - startTime >= timeout && timeout >= 0) {
					getLogger().logHostDebug(
							String.format("Tiempo lectura: %s, esperado: %s", System.currentTimeMillis() - startTime, timeout) +
							" : " + response.toString());
					throw new FiscalPortTimeoutException();
				}

				writeAndLog(NAK);
			} else {
				// A frame whose sequence byte is 0x80 gets no ACK, and by the loop condition it
				// never ends the read.
				if (paquete != (byte) 0x80) {
					write(ACK);
				}
				else {
					if (paquete != (byte) serialNumber) {
						int messageNumber = 0;
						XPos.addLoggerDebug(messageNumber, response.toString());
					}
				}
			}
		} while ((paquete == (byte) 0x80) || ((paquete != (byte) serialNumber) || !isChecksumOk));

		if (paquete != (byte) serialNumber) {
			getLogger().logHostDebug(
					String.format("Error en serialNumber: %s, esperado: %s", paquete,
							(byte) serialNumber) + " : " + response.toString());
		}
		Preconditions.checkState(paquete == (byte) serialNumber,
				"Error en serialNumber: %s, esperado: %s", paquete,
				(byte) serialNumber);
	}

}

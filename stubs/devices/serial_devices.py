#!/usr/bin/env python3
"""Stand-in for the serial devices of a till: the Epson fiscal printer (extended protocol), the
Hasar fiscal printer (second generation, serial), a scale, a bar-code scanner and an ESC/POS ticket
printer. Each one is a pseudo-terminal whose slave end is linked under a port name the program
accepts (/dev/ttyUSB0..3, /dev/ttyS0..4), so it is reached through the settings alone, e.g.
machine.fiscal.printer=EPSON_220F_EP:/dev/ttyUSB3,3000,60, and machine.fiscal.port=9600,8,1,NONE,NONE.

usage: serial_devices.py epson  /dev/ttyUSB3 [locked]
       serial_devices.py hasar  /dev/ttyUSB2
       serial_devices.py scale  /dev/ttyUSB1 [dialog1|samsungesp|generic] [kg]
       serial_devices.py scanner /dev/ttyUSB0 CODE [CODE...]
       serial_devices.py escpos /dev/ttyS4 OUTFILE
Frames: STX SEQ fields-separated-by-FS ETX and a checksum of four uppercase hex digits of the
16-bit sum of the bytes STX..ETX (as the project's BasicFiscalDevice.CheckSum writes it).
"""
import datetime
import os
import pty
import sys
import time
import tty

STX, ETX, ACK, DC2, NAK, ESC, FS = 0x02, 0x03, 0x06, 0x12, 0x15, 0x1B, 0x1C
SPECIAL = {0x02, 0x03, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F}


def open_port(link):
    master, slave = pty.openpty()
    tty.setraw(slave)
    name = os.ttyname(slave)
    try:
        os.symlink(name, link)
    except FileExistsError:
        sys.exit(f"{link} is taken: remove it or name another port")
    print(f"{link} -> {name}", flush=True)
    return master


def read1(fd):
    b = os.read(fd, 1)
    if not b:
        raise EOFError
    return b[0]


def checksum(data):
    return b"%04X" % (sum(data) & 0xFFFF)


def read_frame(fd):
    """(seq, fields, ok) of the next frame; ESC makes the next byte literal."""
    while read1(fd) != STX:
        pass
    raw = bytearray([STX])
    seq = read1(fd)
    raw.append(seq)
    fields, cur = [], bytearray()
    while True:
        b = read1(fd)
        raw.append(b)
        if b == ESC:
            c = read1(fd)
            raw.append(c)
            cur.append(c)
        elif b == FS:
            fields.append(bytes(cur))
            cur = bytearray()
        elif b == ETX:
            fields.append(bytes(cur))
            break
        else:
            cur.append(b)
    chk = bytes(read1(fd) for _ in range(4))
    return seq, fields, chk == checksum(raw)


def build_frame(seq, fields):
    raw = bytearray([STX, seq])
    for i, f in enumerate(fields):
        if i:
            raw.append(FS)
        for b in f:
            if b in SPECIAL:
                raw.append(ESC)
            raw.append(b)
    raw.append(ETX)
    return bytes(raw) + checksum(raw)


def send_reply(fd, frame):
    for _ in range(5):
        os.write(fd, frame)
        try:
            if read1(fd) != NAK:
                return
        except EOFError:
            return


def iva_added(amount, rate, base):
    """The amount with the IVA of the rate (percent) added when it was sent without it (base price, as on an invoice A)."""
    return amount * (1 + float(rate) / 100) if base else amount


class FiscalState:
    """What a fiscal printer keeps: the day, the document being printed, the counters."""

    def __init__(self):
        self.serial = "STUBFP0000000001"   # as a real serial: six letters, ten digits (the fiscal printers screen checks it)
        self.pos = 1
        self.day_open = False
        self.doc = 0            # document in progress, 0 none
        self.doc_type = None
        self.subtotal = 0.0     # of the document in progress
        self.last_z = 0
        self.numbers = {}       # last number per document type
        self.day_totals = {}    # type -> [count, amount]
        self.zetas = []         # (number, date, day totals) of each closed day
        self.locked = False     # fiscal memory locked: the printer refuses to work
        self.download = []      # chunks of the report being downloaded
        self.letter = "T"       # of the document in progress
        self.gov = "083"        # AFIP code of the document in progress


# ---------------------------------------------------------------- Epson, extended protocol
EPSON_LETTER = {0x0A: "T", 0x0B: "B", 0x0D: "B", 0x10: "X"}
EPSON_DOC_STATE = {0x0A: 1, 0x0B: 2, 0x0D: 3, 0x10: 10, 0x0E: 10}
RC_OK, RC_INVALID_STATE, RC_INVALID_COMMAND = 0, 257, 514


def epson_execute(st, cmd, ext, args):
    """(return code, data fields) for one command."""
    now = datetime.datetime.now()
    hi, lo = cmd >> 8, cmd & 0xFF
    if cmd == 0x0001:
        return RC_OK, []
    if cmd == 0x0005:
        return RC_OK, ["0", st.serial, "1", "00", str(st.pos)] if ext == 0 else [st.serial]
    if cmd == 0x0402:
        return RC_OK, [st.serial]
    if cmd == 0x0502:
        return RC_OK, [now.strftime("%d%m%y"), now.strftime("%H%M%S")]
    if cmd in (0x0501, 0x0504, 0x0508, 0x050A, 0x050E, 0x0707, 0x0770, 0x0910):
        return RC_OK, []
    if cmd in (0x0509, 0x050B):
        return RC_OK, ["-"]
    if cmd == 0x0771:
        return RC_OK, ["0"]
    if cmd == 0x0507:
        return RC_OK, ["1", "1", "1", "1", str(st.pos)]
    gov = args[0].decode("cp437") if args else "910"
    if cmd == 0x080A:                       # data of the fiscal day (its date ddMMyy): 910 = no Z pending; else the day totals of the type
        if gov == "910":
            return RC_OK, ["910", now.strftime("%d%m%y"), str(st.last_z), "N"]
        count, amount = st.day_totals.get(gov, [0, 0.0])
        return RC_OK, [gov or "0", now.strftime("%d%m%y"), str(st.last_z), "N", "0", "0", str(count), "0", "%d" % round(amount * 100), "0", "0", "0", "0"]
    if cmd == 0x0830:                       # last Z and last number of the document type (AFIP code), the open one's included
        return RC_OK, [str(st.last_z), "0", "0", "0", str(st.numbers.get(gov, 0))]
    if cmd == 0x08F0:                       # copy of a document printed (AFIP code, number); 2066 = no such document
        try:
            return (RC_OK, []) if 0 < int(args[1]) <= st.numbers.get(gov, 0) else (2066, [])
        except (IndexError, ValueError):
            return 520, []
    if cmd == 0x08F4:                       # the copy goes on: "N", no more to print
        return RC_OK, ["-", "N"]
    if cmd in (0x08F5, 0x08F6):             # end / cancel the copy
        return RC_OK, []
    if cmd == 0x0801:                       # Z: closes the fiscal day
        if st.doc:
            return RC_INVALID_STATE, []
        st.last_z += 1
        st.zetas.append((st.last_z, now.date(), dict(st.day_totals)))
        st.day_open = False
        st.day_totals = {}
        return RC_OK, [str(st.last_z)]
    if cmd in (0x0802, 0x0803):             # X
        return RC_OK, [str(st.last_z + 1)]
    if cmd in (0x0951, 0x0952):             # electronic report by dates (ddMMyy) or by Z numbers
        try:
            a, b = args[0].decode(), args[1].decode()
            if cmd == 0x0951:
                lo_, hi_ = (datetime.datetime.strptime(x, "%d%m%y").date() for x in (a, b))
                days = [z for z in st.zetas if lo_ <= z[1] <= hi_]
                end = hi_
            else:
                days = [z for z in st.zetas if int(a) <= z[0] <= int(b)]
                end = days[-1][1] if days else now.date()
        except (IndexError, ValueError):
            return 520, []
        form = {0: "F8010", 2: "F8011", 4: "F8012"}.get(ext, "F8010")
        lines = ["%s Z %d %s" % (form, z[0], z[1].strftime("%Y%m%d")) +
                 "".join(" %s:%d:%.2f" % (k, v[0], v[1]) for k, v in sorted(z[2].items())) for z in days]
        text = "\r\n".join(lines) or form
        st.download = [text[i:i + 200] for i in range(0, len(text), 200)]
        return RC_OK, ["%s.20000000001.%s.%s.%d.pem" % (form, st.serial, end.strftime("%Y%m%d"), len(st.zetas))]
    if cmd == 0x0970:                       # next chunk; "N" when there is no more
        if st.download:
            chunk = st.download.pop(0)
            return RC_OK, [chunk, "S" if st.download else "N"]
        return RC_OK, ["N", "N"]
    if cmd in (0x0971, 0x0972):             # end / cancel the download
        st.download = []
        return RC_OK, []
    if hi in (0x0A, 0x0B, 0x0D, 0x0E, 0x10):
        if lo == 0x01:                      # open
            if st.doc:
                return RC_INVALID_STATE, []
            st.day_open, st.doc, st.doc_type, st.subtotal = True, EPSON_DOC_STATE[hi], hi, 0.0
            # the letter: A for a registered customer (fiscal condition I, field 8), else B
            st.letter = EPSON_LETTER.get(hi, "X") if len(args) < 8 else "A" if args[7] == b"I" else "B"
            st.gov = {0x0A: "110" if ext & 0x4000 else "083", 0x0B: "081" if st.letter == "A" else "082",
                      0x0D: "112" if st.letter == "A" else "113"}.get(hi, "910")
            # the number is given when the document opens
            st.numbers[st.gov] = st.numbers.get(st.gov, 0) + 1
            return RC_OK, []
        if lo == 0x0A:                      # query: number of the open document (else the next one) and letter
            return RC_OK, [str(st.numbers.get(st.gov, 0) + (0 if st.doc_type == hi else 1)), st.letter if st.doc_type == hi else EPSON_LETTER.get(hi, "X")]
        if not st.doc or st.doc_type != hi:
            return RC_INVALID_STATE, []
        if lo == 0x02:                      # item: units and price with 4 implied decimals
            try:
                units = int(args[5]) / 10000.0
                price = int(args[6]) / 10000.0
                rate = int(args[7]) / 10000.0 if len(args) > 7 and args[7] else 0.0
            except (IndexError, ValueError):
                return 520, []
            # extension 1 a negative item; 6 and 7 a discount and a surcharge (64 added on a remito)
            sign = -1 if (ext & 0x3F) in (1, 6) else 1
            # a tique (0x0A) is sent with the price with taxes, the other documents without
            st.subtotal += sign * units * price * (1 if hi == 0x0A else 1 + rate)
            return RC_OK, []
        if lo == 0x03:                      # subtotal in cents
            return RC_OK, ["%d" % round(st.subtotal * 100)]
        if lo == 0x20:                      # perception: name, amount in cents
            try:
                st.subtotal += int(args[1]) / 100.0
            except (IndexError, ValueError):
                return 520, []
            return RC_OK, []
        if lo in (0x04, 0x05, 0x30):
            return RC_OK, []
        if lo == 0x06:                      # close: the number given
            tot = st.day_totals.setdefault(st.gov, [0, 0.0])
            tot[0] += 1
            tot[1] += st.subtotal
            st.doc, st.doc_type = 0, None
            return RC_OK, [str(st.numbers[st.gov])]
        if lo == 0x07:                      # cancel
            st.doc, st.doc_type = 0, None
            return RC_OK, []
        if hi == 0x0E:                      # non-fiscal lines
            return RC_OK, []
    return RC_INVALID_COMMAND, []


def epson(link, state=""):
    fd = open_port(link)
    st = FiscalState()
    st.locked = state == "locked"
    while True:
        try:
            seq, fields, ok = read_frame(fd)
        except EOFError:
            time.sleep(0.1)
            continue
        if not ok or len(fields) < 2:
            os.write(fd, bytes([NAK]))
            continue
        os.write(fd, bytes([ACK]))
        cmd = int.from_bytes(fields[0], "big")
        ext = int.from_bytes(fields[1], "big")
        rc, data = epson_execute(st, cmd, ext, fields[2:])
        # bits 15-14: 11 fiscal mode, 00 locked
        fiscal = (0x0000 if st.locked else 0xC000) | (0x0080 if st.day_open else 0) | (st.doc & 0x0F)
        reply = [b"\x00\x00", fiscal.to_bytes(2, "big"), rc.to_bytes(2, "big")] + [d.encode("cp437") for d in data]
        print(f"{cmd:04X}/{ext:04X} {[a.decode('cp437', 'replace') for a in fields[2:]]} -> rc {rc} {data}", flush=True)
        send_reply(fd, build_frame(seq, reply))


# ---------------------------------------------------------------- Hasar, second generation serial
def hasar_execute(st, cmd, args):
    """(fiscal status, data fields from field 3 on) for one one-byte command."""
    if cmd == 0x2A:     # status: auxiliary state, internal state (2 day not started, 3 in the day, 4 selling)
        return 0x0600, ["0000", "4" if st.doc else "3" if st.day_open else "2", "0", "0", str(st.numbers.get("83", 0))]
    if cmd == 0x37:     # fiscal day: last Z, ..., date of the day (yyMMdd)
        return 0x0600, ["0", str(st.last_z)] + ["0"] * 6 + [datetime.datetime.now().strftime("%y%m%d")]
    if cmd == 0x73:     # fiscalization data: f5 serial, f6 point of sale (the emitter), f9 its IVA condition
        return 0x0600, ["0000", "1", st.serial, str(st.pos), "1", "1", "I"]
    if cmd == 0x59:     # date and time
        now = datetime.datetime.now()
        return 0x0600, [now.strftime("%y%m%d"), now.strftime("%H%M%S")]
    if cmd == 0x40:     # open: the AFIP code of the document
        st.doc, st.subtotal, st.day_open = 1, 0.0, True
        st.doc_type = args[0].lstrip("0") if args else "83"
        return 0x2600, []
    if cmd == 0x42:     # item: description, quantity, price, IVA condition and rate; f6 m subtracts; f10 B price without IVA
        try:
            amount = iva_added(abs(float(args[1]) * float(args[2])), args[4], args[9] == "B")
            st.subtotal += -amount if args[5] == "m" else amount
        except (IndexError, ValueError):
            return 0x0E00 | 0x0800, []
        return 0x2600, []
    if cmd in (0x6D, 0x61) and st.doc:     # discount (operation B) or surcharge (f8 B: without its IVA); perception: its amount
        try:
            st.subtotal += (-1 if args[-1] == "B" else 1) * iva_added(float(args[1]), args[3], args[7] == "B") if cmd == 0x6D else float(args[3])
        except (IndexError, ValueError):
            return 0x2600 | 0x0800, []
        return 0x2600, []
    if cmd == 0x43:
        return 0x2600, ["0", "%.2f" % st.subtotal]
    if cmd == 0x45:     # close: number
        st.numbers["83"] = st.numbers.get("83", 0) + 1
        tot = st.day_totals.setdefault("NC" if st.doc_type in ("3", "8", "13", "110", "112", "113") else "DF", [0, 0.0])
        tot[0] += 1
        tot[1] += st.subtotal
        st.doc = 0
        return 0x0600, [str(st.numbers["83"])]
    if cmd == 0xAF:     # copy of a document printed: its AFIP code, number
        try:
            return (0x0600, []) if 0 < int(args[1]) <= st.numbers.get("83", 0) else (0x0600 | 0x0800, [])
        except (IndexError, ValueError):
            return 0x0600 | 0x0800, []
    if cmd == 0x98:     # cancel the document in progress
        if not st.doc:
            return 0x0600 | 0x0800, []
        st.doc = 0
        return 0x0600, []
    if cmd == 0x39:     # X or Z report (first field)
        if args and args[0] == "X":
            return 0x0600, [str(st.last_z + 1)]
        st.last_z += 1
        st.day_open = False
        # f3 number, f6 sales, f10 their VAT, f11 perceptions, f13 cancelled; f14 credit notes, f18, f19, f21
        df, nc = st.day_totals.get("DF", [0, 0.0]), st.day_totals.get("NC", [0, 0.0])
        st.day_totals = {}
        return 0x0600, [str(st.last_z), "0", "0", "%.2f" % df[1], "0", "0", "0", "0.00", "0.00", "0", "0",
                        "%.2f" % nc[1], "0", "0", "0", "0.00", "0.00", "0", "0"]
    if cmd in (0x44, 0x41, 0x49, 0x54, 0x5D, 0x61, 0x62, 0x63, 0x6D, 0x93, 0x97, 0x9E):
        return (0x2600 if st.doc else 0x0600), []
    return 0x0600 | 0x0800, []          # bit 11: command invalid for the state


def hasar(link):
    fd = open_port(link)
    st = FiscalState()
    while True:
        try:
            seq, fields, ok = read_frame(fd)
        except EOFError:
            time.sleep(0.1)
            continue
        if not ok or not fields or not fields[0]:
            os.write(fd, bytes([NAK]))
            continue
        os.write(fd, bytes([ACK]))
        cmd = fields[0][0]
        fiscal, data = hasar_execute(st, cmd, [f.decode("latin-1") for f in fields[1:]])
        reply = [bytes([cmd]), b"0000", b"%04X" % fiscal] + [d.encode("latin-1") for d in data]
        print(f"{cmd:02X} {fields[1:]} -> {fiscal:04X} {data}", flush=True)
        send_reply(fd, build_frame(seq, reply))


# ---------------------------------------------------------------- scale, scanner, ESC/POS
def scale(link, kind="dialog1", kg="1.250"):
    fd = open_port(link)
    grams = str(int(round(float(kg) * 1000)))
    while True:
        if kind == "generic":          # the scale sends by itself
            os.write(fd, b"\x02" + kg.encode() + b"\r")
            time.sleep(0.2)
            continue
        try:
            b = read1(fd)
        except EOFError:
            time.sleep(0.1)
            continue
        if kind == "dialog1" and b == 0x05:      # ENQ -> grams, RS
            os.write(fd, grams.encode() + b"\x1e")
        elif kind == "samsungesp" and b == 0x24:  # '$' -> kg, CR
            os.write(fd, kg.encode() + b"\r")


def scanner(link, *codes):
    """Scans the codes in turn, one every 3 seconds (the reader may open the port at any time)."""
    fd = open_port(link)
    while True:
        for code in codes:
            time.sleep(3)
            os.write(fd, code.encode() + b"\r")


def escpos(link, outfile):
    fd = open_port(link)
    with open(outfile, "ab") as out:
        while True:
            try:
                data = os.read(fd, 4096)
            except OSError:
                time.sleep(0.1)
                continue
            out.write(data)
            out.flush()


if __name__ == "__main__":
    if len(sys.argv) < 3:
        print(__doc__)
        sys.exit(2)
    {"epson": epson, "hasar": hasar, "scale": scale, "scanner": scanner, "escpos": escpos}[sys.argv[1]](*sys.argv[2:])

#!/usr/bin/env python3
"""Stand-in for the network printers, on one localhost HTTP port:
  - Epson fiscal printer with the JSON interface: POST /ext and /ext/batch
    (machine.fiscal.printer=EPSON_900F_VESTA_v101:HTTP,3000,60,  machine.fiscal.printer.ip=http://localhost:8089)
  - Hasar second-generation fiscal printer: POST /fiscal.json
    (machine.fiscal.printer=HASAR_1000F:HTTP,3000,60,  machine.fiscal.printer.ip=http://localhost:8089/)
  - Epson ePOS-Print ticket printer: POST /cgi-bin/epos/service.cgi (machine.printer=epos:localhost:8089)
The Epson commands are run by the same state machine as the serial stand-in (serial_devices.py).

usage: http_printers.py [PORT] [USED]   (default 8089; USED: the Epson printer is one in use, that already
       printed that many documents of each type: its numbers go on from there)
"""
import base64
import datetime
import io
import json
import zipfile
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

from serial_devices import FiscalState, epson_execute, iva_added

EPSON = FiscalState()
HASAR = FiscalState()
HASAR.last_error = ("0", "", "")
HASAR.pending = None          # reply kept while the printer reports ControladorOcupado


def epson_one(req):
    cmd = int(req.get("command", "0"), 16)
    ext = int(req.get("command_extension", "0"), 16)
    rc, data = epson_execute(EPSON, cmd, ext, [f.encode("cp437") for f in req.get("fields", [])])
    fiscal = 0xC000 | (0x0080 if EPSON.day_open else 0) | (EPSON.doc & 0x0F)
    return {"printer status": "0000", "fiscal status": "%04X" % fiscal, "return code": "%04X" % rc, "fields": data}


def with_iva(args, amount):
    """An amount sent without its IVA (base price mode, as on an invoice A) with its IVA added."""
    return iva_added(amount, args.get("AlicuotaIVA", "0"), args.get("ModoBaseTotal") in ("ModoPrecioBase", "B"))


def estado(error=None):
    fiscal = []
    if HASAR.doc:
        fiscal += ["DocumentoAbierto", "DocumentoFiscalAbierto"]
    if error:
        fiscal.append("ErrorEjecucion")
    return {"Impresora": [], "Fiscal": fiscal}


def hasar_command(name, args):
    """The reply object for one command, or an error text when it cannot run now."""
    now = datetime.datetime.now()
    st = HASAR
    if name == "ConsultarEstado":
        return {"EstadoInterno": "EnJornadaFiscal" if st.day_open else "InicioJornadaFiscal", "EstadoAuxiliar": [],
                "NumeroUltimoComprobante": str(st.numbers.get(args.get("CodigoComprobante", ""), 0))}
    if name == "ConsultarUltimoError":
        code, desc, ctx = st.last_error
        return {"UltimoError": code, "Descripcion": desc, "Contexto": ctx, "NumeroParametro": "0", "NombreParametro": ""}
    if name == "ConsultarFechaHora":
        return {"Fecha": now.strftime("%y%m%d"), "Hora": now.strftime("%H%M%S")}
    if name == "ConsultarDatosInicializacion":
        return {"Registro": st.serial, "NumeroPos": str(st.pos), "ResponsabilidadIVA": "ResponsableInscripto",
                "CUIT": "30000000007", "RazonSocial": "PRUEBA", "IngBrutos": "0", "FechaInicioActividades": "010101"}
    if name == "ConsultarCapacidadZetas":
        return {"UltimaZeta": str(st.last_z), "FechaJornadaActual": now.strftime("%y%m%d"), "CantidadDeZetasRemanentes": "2000"}
    if name == "ConsultarVersion":
        return {"Version": "1.00", "NombreProducto": "FISCAL", "Marca": "H"}
    if name == "AbrirDocumento":
        if st.doc:
            return "Documento ya abierto"
        kind = args.get("CodigoComprobante", "")
        st.doc, st.doc_type, st.subtotal, st.day_open = 1, kind, 0.0, True
        return {"NumeroComprobante": str(st.numbers.get(kind, 0) + 1)}
    if name in ("ImprimirItem", "ImprimirAjuste", "ImprimirPago", "ImprimirOtrosTributos", "ConsultarSubtotal",
                "ImprimirTextoFiscal", "ImprimirConceptoRecibo", "ImprimirAnticipoBonificacionEnvases") and not st.doc:
        return "Comando invalido para el estado actual"
    if name == "ImprimirItem":
        # ModoRestaMonto (a voided line, an offer) takes the amount off the document
        sign = -1 if args.get("OperacionMonto") in ("ModoRestaMonto", "m") else 1
        try:
            st.subtotal += sign * with_iva(args, abs(float(args.get("Cantidad", "0")) * float(args.get("PrecioUnitario", "0"))))
        except ValueError:
            return "Campo numerico invalido"
        return {}
    if name in ("ImprimirAnticipoBonificacionEnvases", "ImprimirOtrosTributos"):
        # a discount (operation B) or surcharge with its IVA; a perception
        st.subtotal += (-1 if args.get("Operacion") == "B" else 1) * with_iva(args, float(args.get("Monto", args.get("Importe", "0"))))
        return {}
    if name == "ImprimirAjuste":
        sign = -1 if "Descuento" in args.get("Operacion", "") else 1
        st.subtotal += sign * float(args.get("Monto", "0"))
        return {}
    if name == "ConsultarSubtotal":
        return {"Subtotal": "%.2f" % st.subtotal, "MontoIVA": "0.00", "CantidadItems": "1"}
    if name == "CerrarDocumento":
        if not st.doc:
            return "Comando invalido para el estado actual"
        st.numbers[st.doc_type] = st.numbers.get(st.doc_type, 0) + 1
        credit = st.doc_type.startswith("NotaDeCredito") or st.doc_type in ("003", "008", "013", "110", "112", "113")
        tot = st.day_totals.setdefault("NC" if credit else "DF", [0, 0.0])
        tot[0] += 1
        tot[1] += st.subtotal
        number = st.numbers[st.doc_type]
        st.doc, st.doc_type = 0, None
        return {"NumeroComprobante": str(number), "CantidadDePaginas": "1"}
    if name == "Cancelar":
        st.doc, st.doc_type = 0, None
        return {}
    if name == "CerrarJornadaFiscal":
        if st.doc:
            return "Documento abierto"
        if args.get("Reporte") != "ReporteZ":
            return {"Reporte": "ReporteX", "Numero": str(st.last_z + 1)}
        st.last_z += 1
        df = st.day_totals.get("DF", [0, 0.0])
        nc = st.day_totals.get("NC", [0, 0.0])
        st.zetas.append((st.last_z, now.date(), st.day_totals))
        st.day_totals, st.day_open = {}, False
        return {"Reporte": "ReporteZ", "Numero": str(st.last_z), "Fecha": now.strftime("%y%m%d"),
                "DF_Total": "%.2f" % df[1], "DF_TotalIVA": "0.00", "DF_TotalTributos": "0.00",
                "DF_CantidadEmitidos": str(df[0]), "DF_CantidadCancelados": "0",
                "NC_Total": "%.2f" % nc[1], "NC_TotalIVA": "0.00", "NC_TotalTributos": "0.00",
                "NC_CantidadEmitidos": str(nc[0]), "NC_CantidadCancelados": "0"}
    if name == "ObtenerPrimerBloqueReporteElectronico":
        # the electronic report of the dates (yyMMdd): a zip with one file per form, sent Ascii85
        # encoded in blocks; each next block is asked for until the final one
        a, b = args.get("FechaInicial", ""), args.get("FechaFinal", "")
        zetas = [z for z in st.zetas if a <= z[1].strftime("%y%m%d") <= b]
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w") as z:
            for form in ("F8010", "F8011", "F8012"):
                z.writestr("%s.30000000007.%s.20%s.pem" % (form, st.serial, b),
                           "\r\n".join("%s Z %d %s" % (form, n, d.strftime("%Y%m%d")) for n, d, _ in zetas) or form)
        text = base64.a85encode(buf.getvalue()).decode()
        st.download = [text[i:i + 400] for i in range(0, len(text), 400)]
        return {"Registro": "BloqueInformacion", "Informacion": st.download.pop(0)}
    if name == "ObtenerSiguienteBloqueReporteElectronico":
        if st.download:
            return {"Registro": "BloqueInformacion", "Informacion": st.download.pop(0)}
        return {"Registro": "BloqueFinal", "Informacion": ""}
    return {}


def hasar_one(body):
    name, args = next(iter(body.items()))
    if name == "ConsultarEstadoEspera" and HASAR.pending:
        reply, HASAR.pending = HASAR.pending, None
        return reply
    result = hasar_command(name, args or {})
    if isinstance(result, str):
        HASAR.last_error = ("1", result, name)
        return {name: {"Estado": estado(error=True)}}
    result["Estado"] = estado()
    reply = {name: result}
    if name == "CerrarJornadaFiscal" and args.get("Reporte") == "ReporteZ":
        # a Z takes long: the printer first answers that it is busy
        HASAR.pending = reply
        return {"ControladorOcupado": {"Estado": estado()}}
    return reply


class Handler(BaseHTTPRequestHandler):

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        path = self.path.split("?")[0]
        if path.endswith("/ext/batch"):
            out = json.dumps([epson_one(r) for r in json.loads(body)], separators=(",", ":"))
            ctype = "application/json"
        elif path.endswith("/ext"):
            out = json.dumps(epson_one(json.loads(body)), separators=(",", ":"))
            ctype = "application/json"
        elif path.endswith("fiscal.json"):
            out = json.dumps(hasar_one(json.loads(body)), separators=(",", ":"))
            ctype = "application/json"
        elif path.endswith("/cgi-bin/epos/service.cgi"):
            ok = len(body) > 0
            out = ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/">'
                   '<s:Body><response xmlns="http://www.epson-pos.com/schemas/2011/03/epos-print" success="%s" code="%s" status="251658262"/>'
                   '</s:Body></s:Envelope>') % (("true", "") if ok else ("false", "SchemaError"))
            ctype = "text/xml; charset=utf-8"
        else:
            self.send_error(404)
            return
        print(self.path, body.decode("utf-8", "replace"), "->", out, flush=True)
        data = out.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    if len(sys.argv) > 2:
        EPSON.numbers = dict.fromkeys(("083", "081", "082", "112", "113", "110"), int(sys.argv[2]))
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

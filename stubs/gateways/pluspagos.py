"""Stand-in for the PlusPagos QR payment REST API (session, POS "cajas", QR orders, transactions,
refunds), on localhost.

Keeps sessions, POS, orders, transactions and refunds in memory. An order stays PENDIENTE until the
operator of this stand-in says what the payer did:
    POST /_operator/orders/{ordenId|last}/approve   the payer paid -> APROBADA, a REALIZADA transaction
    POST /_operator/orders/{ordenId|last}/reject    the payment was refused -> RECHAZADA
    POST /_operator/refunds/{transaccionComercioId}/approve
    POST /_operator/expire-sessions                 forget every session token (next call gets 401)
Nothing is paid by itself. Amounts come in cents ("MontoTotal") and are given back in pesos.

Point the paymenttype row "pluspagos" (paymenturl) at http://127.0.0.1:<port>/ .
Run: python3 pluspagos.py --port 8092
"""
import itertools
import secrets
from datetime import datetime, timedelta
from decimal import Decimal

from standin_http import StandIn, HttpError

DATE = '%Y-%m-%dT%H:%M:%S'


def ok(data, message='OK'):
    return {'status': True, 'code': 200, 'message': message, 'data': data}


def fail(http, message):
    return HttpError(http, {'status': False, 'code': http, 'message': message})


class PlusPagos(StandIn):

    def __init__(self):
        super().__init__()
        self.sessions = set()
        self.ids = itertools.count(501)
        self.pos = {}
        self.orders = {}
        self.transactions = {}
        self.refunds = {}
        self.route('POST', '/sesion', self.session)
        self.route('POST', '/caja', self.create_pos)
        self.route('GET', '/caja', self.get_pos)
        self.route('DELETE', '/caja', self.delete_pos)
        self.route('POST', '/order/([^/]+)', self.create_order)
        self.route('GET', '/order', self.get_order)
        self.route('DELETE', '/order', self.delete_order)
        self.route('DELETE', '/order/([^/]+)', self.delete_pos_order)
        self.route('GET', '/transaction/search', self.search_transaction)
        self.route('POST', '/refund', self.refund)
        self.route('POST', '/_operator/orders/([^/]+)/(approve|reject)', self.operator_order)
        self.route('POST', '/_operator/refunds/([^/]+)/approve', self.operator_refund)
        self.route('POST', '/_operator/expire-sessions', self.expire_sessions)

    def session(self, req):
        body = req.body or {}
        if not body.get('guid') or not body.get('frase'):
            raise fail(401, 'Credenciales invalidas')
        token = secrets.token_hex(16)
        self.sessions.add(token)
        result = ok(token)
        result['secretKey'] = secrets.token_hex(8)
        return result

    def expire_sessions(self, req):
        self.sessions.clear()
        return ok(None)

    def check(self, req):
        auth = req.headers.get('Authorization', '')
        if not auth.startswith('Bearer ') or auth[7:] not in self.sessions:
            raise fail(401, 'Sesion invalida')

    # -- POS

    def pos_dto(self, code):
        base = '/qr/' + code
        return {'qr': {'image': base + '.png', 'pdfTemplate': base + '.pdf'}}

    def create_pos(self, req):
        self.check(req)
        body = req.body or {}
        code = body.get('Codigo')
        if not code or not body.get('Nombre'):
            raise fail(400, 'Codigo y Nombre requeridos')
        if code in self.pos:
            raise fail(400, 'La caja ya existe')
        self.pos[code] = {'id': next(self.ids), 'code': code, 'name': body['Nombre'],
                          'branch': body.get('NumeroSucursal'), 'fixed': body.get('Fixed_Amount')}
        return ok(self.pos_dto(code))

    def find_pos(self, req):
        code = req.arg('codigo')
        if code is None and req.arg('cajaId') is not None:
            code = next((c for c, p in self.pos.items() if str(p['id']) == req.arg('cajaId')), None)
        if code not in self.pos:
            raise fail(404, 'Caja inexistente')
        return code

    def get_pos(self, req):
        self.check(req)
        return ok(self.pos_dto(self.find_pos(req)))

    def delete_pos(self, req):
        self.check(req)
        del self.pos[self.find_pos(req)]
        return ok('OK')

    # -- orders

    def order_dto(self, o):
        return {k: o[k] for k in ('ordenId', 'idTransaccionInterno', 'UrlNotificacion', 'montoTotal', 'productos',
                                  'cajaId', 'fechaCreacion', 'fechaExpiracion', 'nombreCaja', 'estado', 'qrCaja')}

    def create_order(self, req, code):
        self.check(req)
        if code not in self.pos:
            raise fail(404, 'Caja inexistente')
        body = req.body or {}
        if not body.get('MontoTotal') or not body.get('IdTransaccionInterno'):
            raise fail(400, 'MontoTotal e IdTransaccionInterno requeridos')
        if any(o['idTransaccionInterno'] == body['IdTransaccionInterno'] and not o['deleted']
               for o in self.orders.values()):
            raise fail(400, 'Ya existe una orden con ese IdTransaccionInterno')
        oid = next(self.ids)
        created = datetime.now()
        self.orders[oid] = {
            'ordenId': oid, 'idTransaccionInterno': body['IdTransaccionInterno'],
            'UrlNotificacion': body.get('UrlNotificacion'),
            'montoTotal': str(Decimal(int(body['MontoTotal'])) / 100), 'cents': int(body['MontoTotal']),
            'productos': body.get('Productos') or '', 'cajaId': self.pos[code]['id'], 'caja': code,
            'fechaCreacion': created.strftime(DATE), 'fechaExpiracion': (created + timedelta(minutes=10)).strftime(DATE),
            'nombreCaja': self.pos[code]['name'], 'estado': 'PENDIENTE', 'qrCaja': '/qr/' + code + '.png',
            'deleted': False,
        }
        return ok(self.order_dto(self.orders[oid]))

    def find_order(self, key):
        if key == 'last':
            pending = [o for o in self.orders.values() if o['estado'] == 'PENDIENTE' and not o['deleted']]
            if not pending:
                raise fail(404, 'No hay ordenes pendientes')
            return pending[-1]
        order = self.orders.get(int(key)) if str(key).isdigit() else None
        if order is None:
            raise fail(404, 'Orden inexistente')
        return order

    def get_order(self, req):
        self.check(req)
        if req.arg('ordenId') is not None:
            return ok(self.order_dto(self.find_order(req.arg('ordenId'))))
        internal = req.arg('idTransaccionInterno')
        found = [o for o in self.orders.values() if o['idTransaccionInterno'] == internal and not o['deleted']]
        if not found:
            raise fail(404, 'Orden inexistente')
        return ok(self.order_dto(found[-1]))

    def delete_order(self, req):
        self.check(req)
        order = self.find_order(req.arg('OrdenId'))
        if order['deleted'] or order['estado'] == 'APROBADA':
            raise fail(400, 'La orden no puede eliminarse')
        order['deleted'] = True
        return ok('OK')

    def delete_pos_order(self, req, code):
        self.check(req)
        open_orders = [o for o in self.orders.values() if o['caja'] == code and o['estado'] == 'PENDIENTE' and not o['deleted']]
        if not open_orders:
            raise fail(404, 'La caja no tiene orden abierta')
        open_orders[0]['deleted'] = True
        return ok('OK')

    # -- transactions and refunds

    def search_transaction(self, req):
        self.check(req)
        tx = self.transactions.get(int(req.arg('ordenId') or 0))
        if tx is None:
            raise fail(404, 'Transaccion inexistente')
        return ok({'transaccion': tx})

    def refund(self, req):
        self.check(req)
        store_tx = (req.body or {}).get('transaccionComercioId')
        tx = next((t for t in self.transactions.values() if t['transaccionComercioId'] == store_tx), None)
        if tx is None or tx['estado'] != 'REALIZADA':
            raise fail(400, 'Transaccion no reembolsable')
        self.refunds[store_tx] = {'EstadoTransaccionId': 3, 'EstadoTransaccion': 'REALIZADA',
                                  'EstadoDevolucionId': 1, 'EstadoDevolucion': 'DEVOLUCION_PENDIENTE_APROBACION'}
        return ok(self.refunds[store_tx])

    def operator_refund(self, req, store_tx):
        refund = self.refunds.get(store_tx)
        if refund is None:
            raise fail(404, 'Devolucion inexistente')
        refund.update({'EstadoTransaccionId': 9, 'EstadoTransaccion': 'DEVUELTA',
                       'EstadoDevolucionId': 2, 'EstadoDevolucion': 'DEVOLUCION_APROBADA'})
        tx = next(t for t in self.transactions.values() if t['transaccionComercioId'] == store_tx)
        tx.update({'estado': 'DEVUELTA', 'estadoId': 9})
        return ok(refund)

    def operator_order(self, req, key, action):
        order = self.find_order(key)
        if order['estado'] != 'PENDIENTE' or order['deleted']:
            raise fail(409, 'La orden no esta pendiente')
        if action == 'reject':
            order['estado'] = 'RECHAZADA'
            return ok(self.order_dto(order))
        order['estado'] = 'APROBADA'
        tid = next(self.ids)
        amount = order['montoTotal']
        self.transactions[order['ordenId']] = {
            'transaccionId': tid, 'estado': 'REALIZADA', 'estadoId': 3, 'fecha': datetime.now().strftime(DATE),
            'moneda': 'ARS', 'monto': amount, 'montoBruto': amount, 'productos': order['productos'],
            'metodoPago': 'QR', 'sucursal': '', 'medioPagoId': '1', 'medioPagoNombre': 'QR', 'medioPago': 'QR',
            'transaccionComercioId': 'TC%d' % tid, 'cuotas': 1, 'informacion': '',
            'result': {'codigo': '0', 'descripcion': 'Aprobada'}, 'informacionAdicional': '',
            'productoTransaccion': [],
            'informacionPagador': {'email': 'payer@example.com', 'nombre': 'Payer', 'tipoDocumento': 'DNI',
                                   'numeroDocumento': str(20000000 + tid)},
            'fechaPago': datetime.now().strftime(DATE), 'detalle': '',
        }
        return ok(self.order_dto(order))


if __name__ == '__main__':
    PlusPagos().serve(__doc__)

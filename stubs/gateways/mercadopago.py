"""Stand-in for the MercadoPago REST API (stores, POS, in-store QR orders, merchant orders, payments,
refunds, Point Smart payment intents and devices) together with its companion notification server
(REST part under /notification/: companyStatus, log, mp/caclientid, mp/ca, mp/refreshca), on
localhost. Its gRPC push channel is NotificationMonitorStandIn (stubs/src/main/java/standin/notification):
the tokens got at mp/ca go to it (--push URL, its token address) and on to the tills that listen; it
gets no webhooks, so the cashier confirms a payment.

Keeps accounts, tokens, stores, POS, orders, intents, payments and refunds in memory. Nothing is paid by
itself; the operator of this stand-in says what the payer did:
    POST /_operator/accounts/{user_id}            open an account: gives access and refresh tokens
    POST /_operator/expire-tokens                 every access token stops working (answers 401)
    POST /_operator/orders/{external_reference|last}/approve | reject
    POST /_operator/intents/{intent_id|last}/terminal | approve | reject
    POST /_operator/devices/{device_id}?pos_id=..|user_id=..  a Point device of an account (on a POS)
    POST /_operator/authorize/{user_id}           the account owner accepts on the next /authorization page
    POST /_operator/companies/{paymentType}/{id}  the company's service subscription is paid
companyStatus is the service subscription gate of the notification server: a company is not enabled
({"ok": false}) until that operator call.

Settings: -Dstarpos.mercadopago.url=http://127.0.0.1:<port>/ and
          -Dstarpos.payment.notification.url=http://127.0.0.1:<port>/notification/
Run: python3 mercadopago.py --port 8090 [--push http://127.0.0.1:<token port>/]
"""
import itertools
import json
import secrets
import sys
from datetime import datetime, timezone
from decimal import Decimal

import hashlib
from urllib.parse import urlencode
from urllib.request import Request, urlopen

from standin_http import StandIn, HttpError, Raw, png

NOTIF = '/notification/'


def now():
    return datetime.now(timezone.utc).isoformat(timespec='seconds')


def error(status, code, message):
    return HttpError(status, {'error': code, 'message': message, 'status': status})


class MercadoPago(StandIn):

    def __init__(self):
        super().__init__()
        self.ids = itertools.count(7001)
        self.access = {}    # access token -> user id
        self.refresh = {}   # refresh token -> user id
        self.codes = {}     # authorization code -> user id
        self.stores = {}
        self.pos = {}
        self.orders = {}
        self.intents = {}
        self.payments = {}
        self.devices = {}
        self.refund_keys = set()
        self.logs = []
        self.enabled = set()
        r = self.route
        r('POST', '/users/([^/]+)/stores', self.create_store)
        r('GET', '/users/([^/]+)/stores/search', self.search_stores)
        r('DELETE', '/users/([^/]+)/stores/([^/]+)', self.delete_store)
        r('POST', '/pos', self.create_pos)
        r('GET', '/pos', self.search_pos)
        r('DELETE', '/pos/([^/]+)', self.delete_pos)
        r('POST', '/mpmobile/instore/qr/([^/]+)/([^/]+)', self.create_order)
        r('DELETE', '/mpmobile/instore/qr/([^/]+)/([^/]+)', self.delete_order)
        r('GET', '/merchant_orders/search', self.search_orders)
        r('GET', '/merchant_orders/([^/]+)', self.get_order)
        r('GET', '/v1/payments/search', self.search_payments)
        r('GET', '/v1/payments/([^/]+)', self.get_payment)
        r('POST', '/v1/payments/([^/]+)/refunds', self.refund)
        r('POST', '/point/integration-api/devices/([^/]+)/payment-intents', self.create_intent)
        r('GET', '/point/integration-api/payment-intents/([^/]+)', self.get_intent)
        r('DELETE', '/point/integration-api/devices/([^/]+)/payment-intents/([^/]+)', self.delete_intent)
        r('GET', '/point/integration-api/devices', self.search_devices)
        r('PATCH', '/point/integration-api/devices/([^/]+)', self.change_mode)
        r('POST', NOTIF + 'companyStatus', self.company_status)
        r('POST', NOTIF + 'log', self.log)
        r('POST', NOTIF + 'mp/caclientid', self.client_id)
        r('GET', NOTIF + 'mp/ca', self.authorization_code)
        r('POST', NOTIF + 'mp/refreshca', self.refresh_token)
        r('POST', '/_operator/accounts/([^/]+)', self.open_account)
        r('POST', '/_operator/expire-tokens', self.expire_tokens)
        r('POST', '/_operator/orders/([^/]+)/(approve|reject)', self.operator_order)
        r('POST', '/_operator/intents/([^/]+)/(terminal|approve|reject)', self.operator_intent)
        r('POST', '/_operator/devices/([^/]+)', self.add_device)
        r('POST', '/_operator/authorize/([^/]+)', self.operator_authorize)
        r('POST', '/_operator/companies/([^/]+)/([^/]+)', self.enable_company)
        r('GET', '/authorization', self.authorization_page)
        r('GET', '/qr/([^/]+)\\.png', self.qr_image)

    # -- tokens

    def issue(self, user):
        access, refresh = 'APP_USR-' + secrets.token_hex(12), 'TG-' + secrets.token_hex(12)
        self.access[access] = user
        self.refresh[refresh] = user
        return {'access_token': access, 'refresh_token': refresh, 'user_id': user, 'expires_in': 15552000}

    def open_account(self, req, user):
        return self.issue(user)

    def expire_tokens(self, req):
        self.access.clear()
        return {}

    def user(self, req, expected=None):
        auth = req.headers.get('Authorization', '')
        user = self.access.get(auth[7:]) if auth.startswith('Bearer ') else None
        if user is None:
            raise error(401, 'unauthorized', 'invalid access token')
        if expected is not None and expected != user:
            raise error(403, 'forbidden', 'token of another user')
        return user

    # -- stores and POS

    def create_store(self, req, user):
        self.user(req, user)
        body = req.body or {}
        if not body.get('name') or not body.get('external_id'):
            raise error(400, 'bad_request', 'name and external_id are required')
        if any(s['external_id'] == body['external_id'] and s['user'] == user for s in self.stores.values()):
            raise error(400, 'bad_request', 'external_id already used')
        sid = next(self.ids)
        self.stores[sid] = dict(body, id=sid, user=user)
        return {k: v for k, v in self.stores[sid].items() if k != 'user'}

    def search_stores(self, req, user):
        self.user(req, user)
        found = [{k: v for k, v in s.items() if k != 'user'} for s in self.stores.values()
                 if s['user'] == user and s['external_id'] == req.arg('external_id')]
        return {'paging': {'total': len(found), 'offset': 0, 'limit': 50}, 'results': found}

    def delete_store(self, req, user, sid):
        self.user(req, user)
        if int(sid) not in self.stores:
            raise error(404, 'not_found', 'store not found')
        del self.stores[int(sid)]
        return 204, None

    def create_pos(self, req):
        user = self.user(req)
        body = req.body or {}
        store = self.stores.get(int(body.get('store_id') or 0))
        if store is None or store['user'] != user:
            raise error(400, 'bad_request', 'store_id not found')
        if any(p['external_id'] == body.get('external_id') for p in self.pos.values()):
            raise error(400, 'bad_request', 'external_id already used')
        pid = next(self.ids)
        base = 'http://%s:%d/qr/%d' % (req.handler.server.server_address + (pid,))
        self.pos[pid] = dict(body, id=pid, user=user, qr={'image': base + '.png', 'template_image': base + '-t.png'})
        return {k: v for k, v in self.pos[pid].items() if k != 'user'}

    def search_pos(self, req):
        user = self.user(req)
        found = [{k: v for k, v in p.items() if k != 'user'} for p in self.pos.values()
                 if p['user'] == user and p['external_id'] == req.arg('external_id')
                 and (req.arg('external_store_id') is None or p.get('external_store_id') == req.arg('external_store_id'))]
        return {'paging': {'total': len(found), 'offset': 0, 'limit': 50}, 'results': found}

    def delete_pos(self, req, pid):
        self.user(req)
        if int(pid) not in self.pos:
            raise error(404, 'not_found', 'pos not found')
        del self.pos[int(pid)]
        return 204, None

    def pos_by_external(self, user, external_id):
        for p in self.pos.values():
            if p['user'] == user and p['external_id'] == external_id:
                return p
        raise error(404, 'not_found', 'pos not found: ' + external_id)

    # -- QR orders

    def order_view(self, o):
        return {k: v for k, v in o.items() if k not in ('user', 'pos')}

    def create_order(self, req, user, external_id):
        self.user(req, user)
        pos = self.pos_by_external(user, external_id)
        body = req.body or {}
        items = body.get('items') or []
        if not items or not body.get('external_reference'):
            raise error(400, 'bad_request', 'items and external_reference are required')
        for o in self.orders.values():
            if o['pos'] == pos['id'] and o['status'] == 'opened' and not o['cancelled']:
                o['cancelled'] = True
        total = sum(Decimal(str(i['unit_price'])) * int(i['quantity']) for i in items)
        oid = next(self.ids)
        self.orders[oid] = {'id': oid, 'external_reference': body['external_reference'], 'items': items,
                            'status': 'opened', 'cancelled': False, 'notification_url': body.get('notification_url'),
                            'total_amount': str(total), 'paid_amount': 0, 'payments': [], 'order_status': 'payment_required',
                            'payer': None, 'user': user, 'pos': pos['id'], 'date_created': now()}
        return self.order_view(self.orders[oid])

    def delete_order(self, req, user, external_id):
        self.user(req, user)
        pos = self.pos_by_external(user, external_id)
        for o in self.orders.values():
            if o['pos'] == pos['id'] and o['status'] == 'opened' and not o['cancelled']:
                o['cancelled'] = True
        return 204, None

    def search_orders(self, req):
        user = self.user(req)
        found = [self.order_view(o) for o in self.orders.values() if o['user'] == user
                 and o['external_reference'] == req.arg('external_reference')
                 and (req.arg('status') is None or o['status'] == req.arg('status'))]
        found.reverse()
        return {'elements': found, 'total': len(found)}

    def get_order(self, req, oid):
        user = self.user(req)
        o = self.orders.get(int(oid)) if oid.isdigit() else None
        if o is None or o['user'] != user:
            raise error(404, 'not_found', 'merchant order not found')
        return self.order_view(o)

    # -- payments

    def new_payment(self, user, amount, reference, status):
        pid = str(next(self.ids))
        self.payments[pid] = {'id': pid, 'status': status, 'status_detail': 'accredited' if status == 'approved' else 'cc_rejected_other_reason',
                              'transaction_amount': str(amount), 'transaction_amount_refunded': 0, 'installments': 1,
                              'payment_method_id': 'account_money', 'authorization_code': secrets.token_hex(3),
                              'external_reference': reference, 'date_created': now(),
                              'payer': {'id': 900000 + int(pid)}, 'user': user}
        return self.payments[pid]

    def payment_view(self, p):
        return {k: v for k, v in p.items() if k != 'user'}

    def get_payment(self, req, pid):
        user = self.user(req)
        p = self.payments.get(pid)
        if p is None or p['user'] != user:
            raise error(404, 'not_found', 'payment not found')
        return self.payment_view(p)

    def search_payments(self, req):
        user = self.user(req)
        found = [self.payment_view(p) for p in self.payments.values()
                 if p['user'] == user and p['external_reference'] == req.arg('external_reference')]
        return {'paging': {'total': len(found), 'offset': 0, 'limit': 30}, 'results': found}

    def refund(self, req, pid):
        user = self.user(req)
        p = self.payments.get(pid)
        if p is None or p['user'] != user:
            raise error(404, 'not_found', 'payment not found')
        key = (pid, req.headers.get('X-Idempotency-Key'))
        if key in self.refund_keys:
            return 201, None
        if p['status'] != 'approved':
            raise error(400, 'bad_request', 'payment cannot be refunded')
        self.refund_keys.add(key)
        p['status'], p['transaction_amount_refunded'] = 'refunded', p['transaction_amount']
        for o in self.orders.values():
            if any(op['id'] == pid for op in o['payments']) and all(
                    self.payments[op['id']]['status'] == 'refunded' for op in o['payments']):
                o['order_status'] = 'reverted'
        return 201, None

    # -- Point Smart

    def device(self, user, device_id):
        d = self.devices.get(device_id)
        if d is None or d['user'] != user:
            raise error(404, 'not_found', 'device not found')
        return d

    def create_intent(self, req, device_id):
        user = self.user(req)
        self.device(user, device_id)
        body = req.body or {}
        if not isinstance(body.get('amount'), int) or body['amount'] <= 0:
            raise error(400, 'bad_request', 'amount must be a positive number of cents')
        if any(i['device_id'] == device_id and i['state'] in ('OPEN', 'ON_TERMINAL', 'PROCESSING') for i in self.intents.values()):
            raise error(409, '2205', 'device has a pending payment intent')
        iid = secrets.token_hex(8)
        self.intents[iid] = {'id': iid, 'device_id': device_id, 'amount': body['amount'], 'state': 'OPEN',
                             'additional_info': body.get('additional_info'), 'payment': None, 'user': user}
        return self.intent_view(self.intents[iid])

    def intent_view(self, i):
        return {k: v for k, v in i.items() if k not in ('user', 'device_id')}

    def intent(self, user, iid):
        if iid == 'last':
            pending = [i for i in self.intents.values() if i['state'] in ('OPEN', 'ON_TERMINAL', 'PROCESSING')]
            iid = pending[-1]['id'] if pending else None
        i = self.intents.get(iid)
        if i is None or (user is not None and i['user'] != user):
            raise error(404, 'not_found', 'payment intent not found')
        return i

    def get_intent(self, req, iid):
        return self.intent_view(self.intent(self.user(req), iid))

    def delete_intent(self, req, device_id, iid):
        i = self.intent(self.user(req), iid)
        if i['state'] in ('ON_TERMINAL', 'PROCESSING'):
            raise error(409, '103', 'payment intent is being processed on the terminal')
        if i['state'] == 'OPEN':
            i['state'] = 'CANCELED'
        return self.intent_view(i)

    def search_devices(self, req):
        user = self.user(req)
        found = [{k: v for k, v in d.items() if k != 'user'} for d in self.devices.values() if d['user'] == user
                 and (req.arg('store_id') is None or d['store_id'] == req.arg('store_id'))
                 and (req.arg('pos_id') is None or str(d['pos_id']) == req.arg('pos_id'))]
        return {'devices': found, 'paging': {'total': len(found), 'offset': 0, 'limit': 50}}

    def change_mode(self, req, device_id):
        d = self.device(self.user(req), device_id)
        mode = (req.body or {}).get('operating_mode')
        if mode not in ('PDV', 'STANDALONE'):
            raise error(400, 'bad_request', 'operating_mode must be PDV or STANDALONE')
        d['operating_mode'] = mode
        return {'operating_mode': mode}

    def add_device(self, req, device_id):
        pos = self.pos.get(int(req.arg('pos_id') or 0))
        user = pos['user'] if pos else req.arg('user_id')
        if user is None:
            raise error(400, 'bad_request', 'pos_id or user_id required')
        self.devices[device_id] = {'id': device_id, 'pos_id': pos['id'] if pos else None,
                                   'store_id': str(pos.get('store_id')) if pos else None,
                                   'external_pos_id': pos['external_id'] if pos else None,
                                   'operating_mode': 'PDV', 'user': user}
        return {k: v for k, v in self.devices[device_id].items() if k != 'user'}

    # -- notification server

    def company_status(self, req):
        body = req.body or {}
        return {'ok': (body.get('paymentType'), body.get('id')) in self.enabled}

    def enable_company(self, req, payment_type, company):
        self.enabled.add((payment_type, company))
        return {}

    def log(self, req):
        self.logs.append(req.body)
        return {}

    def client_id(self, req):
        return 'standin-client-' + str((req.body or {}).get('paymentType'))

    def authorization_code(self, req):
        code, state = req.arg('code'), req.arg('state')
        user = self.codes.pop(code, None) if code else None
        if user is None:
            raise error(400, 'bad_request', 'unknown authorization code for ' + str(state))
        tokens = self.issue(user)
        if PUSH:  # the server pushes them to the tills of the company (state: its key) on topic token
            urlopen(Request(PUSH + 'token', json.dumps(dict(tokens, company=state)).encode(), {'Content-Type': 'application/json'}))
        return tokens

    def refresh_token(self, req):
        body = req.body or {}
        user = self.refresh.get(body.get('refreshToken'))
        if user is None:
            raise error(400, 'invalid_grant', 'unknown refresh token')
        access = 'APP_USR-' + secrets.token_hex(12)
        self.access[access] = user
        return {'accessToken': access, 'expiresIn': 15552000}

    # -- authorization page and QR images

    def operator_authorize(self, req, user):
        self.pending_authorization = user
        return {}

    def authorization_page(self, req):
        user = getattr(self, 'pending_authorization', None)
        if user is None or not req.arg('redirect_uri') or not req.arg('client_id'):
            raise error(403, 'forbidden', 'the account owner did not authorize the application')
        self.pending_authorization = None
        code = 'TG-' + secrets.token_hex(8)
        self.codes[code] = user
        location = req.arg('redirect_uri') + '?' + urlencode({'code': code, 'state': req.arg('state') or ''})
        return 302, Raw(location=location)

    def qr_image(self, req, name):
        digest = hashlib.sha256(name.encode()).digest()
        rows = [[(digest[(y * 21 + x) % 32] >> (x % 8)) & 1 for x in range(21)] for y in range(21)]
        return Raw(png(rows), 'image/png')

    # -- operator: what the payer did

    def operator_order(self, req, key, action):
        if key == 'last':
            opened = [o for o in self.orders.values() if o['status'] == 'opened' and not o['cancelled']]
            if not opened:
                raise error(404, 'not_found', 'no open order')
            o = opened[-1]
        else:
            o = next((o for o in self.orders.values() if o['external_reference'] == key and not o['cancelled']), None)
            if o is None:
                raise error(404, 'not_found', 'order not found')
        if o['status'] != 'opened':
            raise error(409, 'conflict', 'order already closed')
        p = self.new_payment(o['user'], o['total_amount'], o['external_reference'],
                             'approved' if action == 'approve' else 'rejected')
        o['payments'].append({'id': p['id'], 'total_paid_amount': p['transaction_amount'] if action == 'approve' else 0,
                              'status': p['status']})
        if action == 'approve':
            o.update(status='closed', paid_amount=o['total_amount'], order_status='paid', payer=p['payer'])
        return self.order_view(o)

    def operator_intent(self, req, key, action):
        i = self.intent(None, key)
        if i['state'] not in ('OPEN', 'ON_TERMINAL', 'PROCESSING'):
            raise error(409, 'conflict', 'intent already finished')
        if action == 'terminal':
            i['state'] = 'ON_TERMINAL'
            return self.intent_view(i)
        amount = Decimal(i['amount']) / 100
        p = self.new_payment(i['user'], amount, (i['additional_info'] or {}).get('external_reference'),
                             'approved' if action == 'approve' else 'rejected')
        i.update(state='FINISHED', payment={'id': p['id']})
        return self.intent_view(i)


PUSH = None
if __name__ == '__main__':
    if '--push' in sys.argv:
        i = sys.argv.index('--push')
        PUSH = sys.argv[i + 1]
        del sys.argv[i:i + 2]
    MercadoPago().serve(__doc__)

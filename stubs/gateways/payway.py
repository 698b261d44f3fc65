"""Stand-in for the Prisma / Payway "paystore_terminals" REST API (card and QR payments on a Payway
terminal, reversals, refunds and batch close), on localhost.

Keeps tokens, payments, reversals, refunds and settlements in memory. A payment stays requested until
the operator of this stand-in says what the terminal did:
    POST /_operator/payments/{id|last}/approve   the card was accepted -> WAITING_CONFIRMATION
    POST /_operator/payments/{id|last}/decline   the card was refused  -> DECLINED
    POST /_operator/reversals/{payment_id|last}/approve | decline
    POST /_operator/refunds/{refund_id|last}/approve | decline
Confirmation (PUT .../confirmations) then moves an accepted payment to CONFIRMED. A batch close moves
on one step per search (SETTLEMENT_REQUEST -> PROCESSING_SETTLEMENT -> CONFIRMED) and totals the
confirmed payments of the terminal. Nothing is approved by itself.

Point the paymenttype row PRISMA (paymenturl) at http://127.0.0.1:<port>/ .
Run: python3 payway.py --port 8091
"""
import itertools
import secrets
from datetime import datetime, timezone

from standin_http import StandIn, HttpError

BASE = '/v1/paystore_terminals/'
PENDING = ('PAYMENT_REQUEST', 'PROCESSING_PAYMENT')


def now():
    return datetime.now(timezone.utc).isoformat(timespec='seconds')


def error(status, code, title, http=400):
    return HttpError(http, {'errors': [{'code': code, 'status': status, 'title': title}]})


class Payway(StandIn):

    def __init__(self):
        super().__init__()
        self.tokens = set()
        self.ids = itertools.count(1001)
        self.payments = {}
        self.reversals = {}
        self.refunds = {}
        self.settlements = {}
        self.route('GET', '/v1/oauth/accesstoken', self.token)
        self.route('POST', BASE + 'terminal_payments/payments/searches', self.search_payments)
        self.route('POST', BASE + 'terminal_payments/payments', self.start_payment)
        self.route('GET', BASE + 'terminal_payments/payments/([^/]+)', self.get_payment)
        self.route('PUT', BASE + 'terminal_payments/payments/([^/]+)/cancellations', self.undo_payment)
        self.route('PUT', BASE + 'terminal_payments/payments/([^/]+)/confirmations', self.confirm_payment)
        self.route('POST', BASE + 'terminal_reversals/reversals/searches', self.search_reversals)
        self.route('POST', BASE + 'terminal_reversals/reversals', self.start_reversal)
        self.route('GET', BASE + 'terminal_reversals/reversals/([^/]+)', self.get_reversal)
        self.route('PUT', BASE + 'terminal_reversals/reversals/([^/]+)/cancellations', self.undo_reversal)
        self.route('POST', BASE + 'terminal_refunds/refunds/searches', self.search_refunds)
        self.route('POST', BASE + 'terminal_refunds/refunds', self.start_refund)
        self.route('GET', BASE + 'terminal_refunds/refunds/([^/]+)', self.get_refund)
        self.route('PUT', BASE + 'terminal_refunds/refunds/([^/]+)/cancellations', self.undo_refund)
        self.route('POST', BASE + 'terminal_settlements/settlements/searches', self.search_settlements)
        self.route('POST', BASE + 'terminal_settlements/settlements', self.start_settlement)
        self.route('GET', BASE + 'terminal_settlements/settlements/([^/]+)', self.get_settlement)
        self.route('POST', '/_operator/(payments|reversals|refunds)/([^/]+)/(approve|decline)', self.operator)
        self.route('POST', '/_operator/expire-tokens', self.expire_tokens)

    # -- authentication

    def token(self, req):
        auth = req.headers.get('Authorization', '')
        if not auth.startswith('Basic ') or len(auth) <= 6:
            raise error('401', 'AUTH-001', 'Invalid credentials', 401)
        token = secrets.token_hex(16)
        self.tokens.add(token)
        return {'token_type': 'Bearer', 'access_token': token, 'expires_in': '3600'}

    def expire_tokens(self, req):
        self.tokens.clear()
        return {}

    def check(self, req):
        auth = req.headers.get('Authorization', '')
        if not auth.startswith('Bearer ') or auth[7:] not in self.tokens:
            raise error('401', 'AUTH-002', 'Invalid token', 401)
        if not req.arg('cuit_cuil'):
            raise error('404', 'OWN-001', 'Owner not found', 404)

    # -- searches

    @staticmethod
    def matches(record, filters):
        for f in filters or []:
            field, op, values = f.get('field'), f.get('operation'), f.get('values') or []
            if field == 'req_terminal_id':
                field = 'terminal_id'
            value = record.get(field)
            if op == 'EQ' and value != (values[0] if values else None):
                return False
            if op == 'IN' and value not in values:
                return False
            if op == 'BTW' and value is not None and len(values) == 2:
                when = datetime.fromisoformat(value)
                low = datetime.fromisoformat(values[0].replace('Z', '+00:00'))
                high = datetime.fromisoformat(values[1].replace('Z', '+00:00'))
                if not low <= when <= high:
                    return False
        return True

    def search(self, req, records, wrap):
        self.check(req)
        filters = (req.body or {}).get('filters')
        return {'content_response': [wrap(r) for r in records.values() if self.matches(r, filters)]}

    # -- payments

    def start_payment(self, req):
        self.check(req)
        data = (req.body or {}).get('payment_request_data') or {}
        if not data.get('payment_amount'):
            raise error('400', 'PAY-MT-001', 'payment_amount required')
        terminal = ((data.get('terminals_list') or [{}])[0]).get('terminal_id')
        if any(p['terminal_id'] == terminal and p['payment_status'] in PENDING + ('WAITING_CONFIRMATION',)
               for p in self.payments.values()):
            raise error('409', 'PAY-MT-006', 'Terminal busy: payment in process', 409)
        pid = str(next(self.ids))
        self.payments[pid] = {
            'payment_id': pid, 'payment_status': 'PAYMENT_REQUEST', 'payment_request_date': now(),
            'payment_date': now(), 'payment_status_date': now(), 'cuit_cuil': req.arg('cuit_cuil'),
            'terminal_id': terminal, 'merchant_id': 'M' + (terminal or ''),
            'payment_amount': data.get('payment_amount'), 'change_amount': data.get('change_amount'),
            'installments_number': data.get('installments_number') or 1,
            'card_brand_product': data.get('card_brand_product'),
            'terminal_operation_method': data.get('terminal_operation_method'),
        }
        return {'payment_data': self.payments[pid]}

    def payment(self, pid):
        if pid == 'last':
            pending = [p for p in self.payments.values() if p['payment_status'] in PENDING]
            if not pending:
                raise error('404', 'PAY-MT-404', 'No pending payment', 404)
            return pending[-1]
        if pid not in self.payments:
            raise error('404', 'PAY-MT-404', 'Payment not found', 404)
        return self.payments[pid]

    def set_status(self, record, field, status):
        record[field] = status
        record[field + '_date'] = now()

    def search_payments(self, req):
        return self.search(req, self.payments, lambda p: {'payment_data': p})

    def get_payment(self, req, pid):
        self.check(req)
        return {'payment_data': self.payment(pid)}

    def undo_payment(self, req, pid):
        self.check(req)
        p = self.payment(pid)
        if p['payment_status'] == 'PROCESSING_PAYMENT':
            raise error('409', 'PAY-MT-006', 'Payment in process', 409)
        if p['payment_status'] in ('PAYMENT_REQUEST', 'WAITING_CONFIRMATION'):
            self.set_status(p, 'payment_status', 'UNDONE')
        return {'payment_data': p}

    def confirm_payment(self, req, pid):
        self.check(req)
        p = self.payment(pid)
        if p['payment_status'] != 'WAITING_CONFIRMATION':
            raise error('409', 'PAY-MT-007', 'Payment not waiting confirmation', 409)
        self.set_status(p, 'payment_status', 'CONFIRMED')
        p['tax_receipt_content'] = ((req.body or {}).get('payment_request_confirmation') or {}).get('tax_receipt_content')
        return {'payment_data': p}

    # -- reversals (full refund of a confirmed payment)

    def start_reversal(self, req):
        self.check(req)
        data = (req.body or {}).get('reversal_request_data') or {}
        p = self.payment(data.get('payment_id'))
        if p['payment_status'] != 'CONFIRMED':
            raise error('409', 'REV-001', 'Payment cannot be reversed', 409)
        r = {'payment_id': p['payment_id'], 'reversal_status': 'REVERSAL_REQUEST', 'reversal_request_date': now(),
             'terminal_id': p['terminal_id'], 'cuit_cuil': p['cuit_cuil']}
        self.reversals[p['payment_id']] = r
        return {'reversal_request_data': data, 'reversal_data': r}

    def reversal(self, pid):
        if pid == 'last':
            pending = [r for r in self.reversals.values() if r['reversal_status'] == 'REVERSAL_REQUEST']
            pid = pending[-1]['payment_id'] if pending else None
        if pid not in self.reversals:
            raise error('404', 'REV-404', 'Reversal not found', 404)
        return self.reversals[pid]

    def search_reversals(self, req):
        return self.search(req, self.reversals, lambda r: {'reversal_data': r})

    def get_reversal(self, req, pid):
        self.check(req)
        return {'reversal_data': self.reversal(pid)}

    def undo_reversal(self, req, pid):
        self.check(req)
        r = self.reversal(pid)
        if r['reversal_status'] == 'REVERSAL_REQUEST':
            self.set_status(r, 'reversal_status', 'REVERSAL_UNDONE')
        return {'reversal_data': r}

    # -- refunds by amount

    def start_refund(self, req):
        self.check(req)
        data = req.body or {}
        if not data.get('refund_amount'):
            raise error('400', 'REF-001', 'refund_amount required')
        rid = 'R' + str(next(self.ids))
        terminal = ((data.get('terminals_list') or [{}])[0]).get('terminal_id')
        self.refunds[rid] = {'refund_id': rid, 'refund_status': 'REFUND_REQUEST', 'refund_request_date': now(),
                             'refund_amount': data['refund_amount'], 'terminal_id': terminal,
                             'cuit_cuil': req.arg('cuit_cuil')}
        return {'refund_data': self.refunds[rid]}

    def refund(self, rid):
        if rid == 'last':
            pending = [r for r in self.refunds.values() if r['refund_status'] == 'REFUND_REQUEST']
            rid = pending[-1]['refund_id'] if pending else None
        if rid not in self.refunds:
            raise error('404', 'REF-404', 'Refund not found', 404)
        return self.refunds[rid]

    def search_refunds(self, req):
        return self.search(req, self.refunds, lambda r: {'refund_data': r})

    def get_refund(self, req, rid):
        self.check(req)
        return {'refund_data': self.refund(rid)}

    def undo_refund(self, req, rid):
        self.check(req)
        r = self.refund(rid)
        if r['refund_status'] == 'REFUND_REQUEST':
            self.set_status(r, 'refund_status', 'UNDONE')
        return {'refund_data': r}

    # -- batch close

    def start_settlement(self, req):
        self.check(req)
        sid = 'S' + str(next(self.ids))
        self.settlements[sid] = {'settlement_id': sid, 'settlement_status': 'SETTLEMENT_REQUEST',
                                 'settlement_request_date': now(), 'terminal_id': req.arg('terminal_id'),
                                 'cuit_cuil': req.arg('cuit_cuil'),
                                 'print_receipt': req.arg('print_receipt') == 'true'}
        return {'settlements_data': self.settlements[sid]}

    def advance_settlement(self, s):
        if s['settlement_status'] == 'SETTLEMENT_REQUEST':
            self.set_status(s, 'settlement_status', 'PROCESSING_SETTLEMENT')
        elif s['settlement_status'] == 'PROCESSING_SETTLEMENT':
            closed = [p for p in self.payments.values()
                      if p['terminal_id'] == s['terminal_id'] and p['payment_status'] == 'CONFIRMED' and not p.get('batch_number')]
            batch = str(next(self.ids))
            for p in closed:
                p['batch_number'] = int(batch)
            total = sum(int(p['payment_amount']) for p in closed)
            s['batch_number'] = batch
            s['merchant_receipt_detail'] = 'CIERRE DE LOTE %s\nOPERACIONES: %d\nTOTAL: %d.%02d' % (
                batch, len(closed), total // 100, total % 100)
            self.set_status(s, 'settlement_status', 'CONFIRMED')

    def search_settlements(self, req):
        result = self.search(req, self.settlements, lambda s: s)
        for s in result['content_response']:
            self.advance_settlement(s)
        return {'content_response': [{'settlements_data': s} for s in result['content_response']]}

    def get_settlement(self, req, sid):
        self.check(req)
        if sid not in self.settlements:
            raise error('404', 'SET-404', 'Settlement not found', 404)
        return {'settlements_data': self.settlements[sid]}

    # -- operator of the stand-in: what happened on the terminal

    def operator(self, req, kind, key, action):
        if kind == 'payments':
            p = self.payment(key)
            if p['payment_status'] not in PENDING:
                raise error('409', 'OP-1', 'Payment not pending', 409)
            if action == 'approve':
                p['authorized_payment_amount'] = p['payment_amount']
                p['authorization_code'] = secrets.token_hex(3).upper()
                p['bin'] = '450799'
                p['transaction_receipt'] = next(self.ids)
                p['client_receipt_detail'] = 'PAYWAY\nCOMPRA\nTOTAL %s' % p['payment_amount']
                p['merchant_receipt_detail'] = p['client_receipt_detail']
                self.set_status(p, 'payment_status', 'WAITING_CONFIRMATION')
            else:
                self.set_status(p, 'payment_status', 'DECLINED')
            return {'payment_data': p}
        if kind == 'reversals':
            r = self.reversal(key)
            if action == 'approve':
                r['reversal_transaction_receipt'] = next(self.ids)
                r['authorization_code'] = secrets.token_hex(3).upper()
                self.set_status(r, 'reversal_status', 'REVERSED')
                self.set_status(self.payments[r['payment_id']], 'payment_status', 'UNDONE')
            else:
                self.set_status(r, 'reversal_status', 'REVERSAL_DECLINED')
            return {'reversal_data': r}
        r = self.refund(key)
        if action == 'approve':
            r['refund_transaction_receipt'] = next(self.ids)
            self.set_status(r, 'refund_status', 'CONFIRMED')
        else:
            self.set_status(r, 'refund_status', 'DECLINED')
        return {'refund_data': r}


if __name__ == '__main__':
    Payway().serve(__doc__)

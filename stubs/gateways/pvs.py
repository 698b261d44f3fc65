"""Stand-in for the PVS "SuperPOS" payment device on the LAN (its HTTP interface: start a card or QR
operation, read its status, cancel it, reverse it), on localhost.

Keeps the operations in memory, one open operation at a time as on the device. An operation stays
SENT (1) until the operator of this stand-in says what happened on the device:
    POST /_operator/operations/{remoteId|last}/processing   card being read     -> PROCESSING (6)
    POST /_operator/operations/{remoteId|last}/approve      payment accepted    -> CONFIRMED (5)
    POST /_operator/operations/{remoteId|last}/reject       payment refused     -> REJECTED (3)
    POST /_operator/operations/{remoteId|last}/reverse      reversal accepted   -> REVERSED (4)
A reversal request (PUT /operation) waits on the device (PROCESSING) until the operator accepts it.
The device answers only the access token it was given (--token, default "pvs-token").

Point the payment_terminals row of type PVS (payment_terminal_url, access_token) at
http://127.0.0.1:<port>/ and the token.
Run: python3 pvs.py --port 8093 --token pvs-token
"""
import itertools
import secrets
import sys

from standin_http import StandIn, HttpError

STARTED, SENT, PENDING, REJECTED, REVERSED, CONFIRMED, PROCESSING, CANCELLED = 0, 1, 2, 3, 4, 5, 6, 100
OPEN = (STARTED, SENT, PENDING, PROCESSING)


class SuperPos(StandIn):

    def __init__(self, token):
        super().__init__()
        self.token = token
        self.ids = itertools.count(1)
        self.operations = {}
        self.route('POST', '/operation', self.start)
        self.route('GET', '/operation/([^/]+)', self.status)
        self.route('PUT', '/cancel/([^/]+)', self.cancel)
        self.route('PUT', '/operation', self.reverse)
        self.route('POST', '/_operator/operations/([^/]+)/(processing|approve|reject|reverse)', self.operator)

    def check(self, token):
        if token != self.token:
            raise HttpError(401, {'code': 'Unauthorized', 'message': 'Invalid access token'})

    @staticmethod
    def view(op):
        return {'code': 'OK', 'status': op['status'], 'txe': op.get('txe'), 'message': None, 'cardInfo': op.get('cardInfo')}

    def operation(self, remote_id):
        if remote_id == 'last':
            remote_id = next(reversed(list(self.operations)), None)
        if remote_id not in self.operations:
            raise HttpError(404, {'code': 'NotFound', 'message': 'Operation not found'})
        return self.operations[remote_id]

    def start(self, req):
        body = req.body or {}
        self.check(body.get('access_token'))
        if not body.get('amount') or body.get('type') not in ('card', 'qr', 'CARD', 'QR'):
            raise HttpError(400, {'code': 'BadRequest', 'message': 'amount and type (card/qr) are required'})
        if any(op['status'] in OPEN for op in self.operations.values()):
            raise HttpError(409, {'code': 'Conflict', 'message': 'Device busy'})
        remote_id = secrets.token_hex(6)
        self.operations[remote_id] = {'remoteId': remote_id, 'status': SENT, 'amount': body['amount'],
                                      'reference': body.get('reference'), 'type': body['type']}
        return {'remoteId': remote_id}

    def status(self, req, remote_id):
        self.check(req.arg('access_token'))
        return self.view(self.operation(remote_id))

    def cancel(self, req, remote_id):
        self.check(req.arg('access_token'))
        op = self.operation(remote_id)
        if op['status'] in (STARTED, SENT, PENDING):
            op['status'] = CANCELLED
            return self.view(op)
        return {'code': 'Conflict', 'status': op['status'], 'message': 'Operation can not be cancelled'}

    def reverse(self, req):
        body = req.body or {}
        self.check(body.get('access_token'))
        op = self.operation(body.get('remoteId'))
        if op['status'] != CONFIRMED:
            return {'code': 'Conflict', 'status': op['status'], 'message': 'Operation can not be reversed'}
        op['status'] = PROCESSING
        op['reversal'] = True
        return self.view(op)

    def operator(self, req, remote_id, action):
        op = self.operation(remote_id)
        if action == 'reverse':
            if not op.get('reversal') or op['status'] != PROCESSING:
                raise HttpError(409, {'code': 'Conflict', 'message': 'No reversal waiting'})
            op['status'] = REVERSED
        elif op['status'] not in OPEN or op.get('reversal'):
            raise HttpError(409, {'code': 'Conflict', 'message': 'Operation not open'})
        elif action == 'processing':
            op['status'] = PROCESSING
        elif action == 'approve':
            op.update(status=CONFIRMED, txe=str(next(self.ids)).zfill(6),
                      cardInfo={'cardAuthorizationCode': secrets.token_hex(3).upper(), 'cardNumber': '4507********0001',
                                'ownerId': '20123456789', 'ownerName': 'PAYER'})
        else:
            op['status'] = REJECTED
        return self.view(op)


if __name__ == '__main__':
    token = 'pvs-token'
    if '--token' in sys.argv:
        i = sys.argv.index('--token')
        token = sys.argv[i + 1]
        del sys.argv[i:i + 2]
    SuperPos(token).serve(__doc__)

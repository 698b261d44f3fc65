"""Stand-in for the maps search page that the MercadoPago store dialog (SearchAddressOnGoogleMaps) shows
in its WebView, on localhost. The dialog loads <search url><address>, <city>, <state> and reads the
coordinates from the address the page ends at: a segment "@<latitude>,<longitude>,<zoom>z".

Keeps the places it knows in memory; the operator of this stand-in says which exist:
    POST /_operator/places?address=..&lat=..&lng=..   a place (its full address) and its coordinates
A search whose every word is in one place's address is sent on (302) to that place's page,
/maps/place/<address>/@<lat>,<lng>,17z; any other search gets a page saying nothing was found.

Setting: -Dstarpos.maps.search.url=http://127.0.0.1:<port>/maps/search/?api=1&query=
Run: python3 maps.py --port 8091
"""
import html
import unicodedata
from urllib.parse import quote_plus, unquote_plus

from standin_http import StandIn, HttpError, Raw


def words(text):
    plain = unicodedata.normalize('NFKD', text or '').encode('ascii', 'ignore').decode().lower()
    return set(''.join(c if c.isalnum() else ' ' for c in plain).split())


def page(title, body):
    return Raw(('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
                '<body><h3>%s</h3>%s</body></html>' % (html.escape(title), html.escape(title), body)).encode('utf-8'),
               'text/html; charset=utf-8')


class Maps(StandIn):

    def __init__(self):
        super().__init__()
        self.places = []
        r = self.route
        r('GET', '/maps/search/', self.search)
        r('GET', '/maps/place/([^/]+)/@([-0-9.]+),([-0-9.]+),17z', self.place)
        r('POST', '/_operator/places', self.add_place)

    def add_place(self, req):
        address = req.arg('address')
        try:
            lat, lng = float(req.arg('lat')), float(req.arg('lng'))
        except (TypeError, ValueError):
            raise HttpError(400, {'message': 'lat and lng are numbers'})
        if not address or not -90 <= lat <= 90 or not -180 <= lng <= 180:
            raise HttpError(400, {'message': 'an address and coordinates on the globe are required'})
        self.places.append({'address': address, 'lat': lat, 'lng': lng})
        return {'places': len(self.places)}

    def search(self, req):
        query = req.arg('query', '')
        wanted = words(query)
        found = [p for p in self.places if wanted and wanted <= words(p['address'])]
        if not found:
            return page('No se encontraron resultados', '<p>%s</p>' % html.escape(query))
        p = found[0]
        return 302, Raw(location='/maps/place/%s/@%.6f,%.6f,17z' % (quote_plus(p['address']), p['lat'], p['lng']))

    def place(self, req, address, lat, lng):
        address = unquote_plus(address)
        if not any(p['address'] == address for p in self.places):
            raise HttpError(404, {'message': 'unknown place'})
        return page(address, '<p>%s, %s</p>' % (lat, lng))


if __name__ == '__main__':
    Maps().serve(__doc__)

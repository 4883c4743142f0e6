/*
 * Replacement of the app's HTTP backend, written for this app: courts ordered by distance from
 * the location sent (paged, with distance text) and the home banner's advertisements.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Req;
import stubserver.Store.Court;

class OtherApi {

	private final Store store;

	OtherApi(Store store) {
		this.store = store;
	}

	void register(Map<String, Api> apis) {
		apis.put("court_list", this::courts);
		apis.put("get_advertisements", this::advertisements);
	}

	private ObjectNode courts(Req req) {
		final double lat = req.dbl("courtInfo.map_lat");
		final double lon = req.dbl("courtInfo.map_lon");
		final boolean located = Store.hasLocation(lat, lon);
		List<Court> list = new ArrayList<Court>(store.courts.values());
		if (located) {
			Collections.sort(list, new Comparator<Court>() {
				@Override
				public int compare(Court a, Court b) {
					return Double.compare(Store.distance(lat, lon, a.latitude, a.longitude),
							Store.distance(lat, lon, b.latitude, b.longitude));
				}
			});
		}
		ArrayNode all = Views.arr();
		for (Court c : list) {
			ObjectNode n = all.addObject();
			n.put("id", c.id);
			n.put("name", c.name);
			n.put("img_url", req.img(c.img));
			n.put("open_time", c.openTime);
			n.put("price", c.price);
			n.put("distance", located ? Store.distanceText(Store.distance(lat, lon, c.latitude, c.longitude)) : "");
			n.put("address", c.address);
			n.put("telephone", c.telephone);
			n.put("latitude", c.latitude);
			n.put("longitude", c.longitude);
		}
		return BackendServer.list(Views.page(all, req));
	}

	private ObjectNode advertisements(Req req) {
		ArrayNode rows = Views.arr();
		for (String img : store.advertisements) {
			rows.addObject().put("img_url", req.img(img));
		}
		return BackendServer.list(rows);
	}
}

/*
 * Turns JSON response strings into RecordData results, where position 1 marks success and 0 marks
 * failure. Most parsers share one flow: parse the text, check a status or code field, fill a
 * payload and an index on success, and otherwise put a message into the url field. Parsers that
 * return a value catch every exception and drop to a shared fallback that sets position 0 and the
 * busy message, so a missing key, wrong type or malformed text never escapes to the caller. The
 * result-status parsers and the small wrapper helpers instead return null when anything throws.
 * parseNewsList also stores the parsed group on the application instance, so other code can read
 * the latest bulletins from there.
 */
package com.dratetec.android.provider;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratetec.android.MyApplication;
import com.dratetec.android.model2.CopyableItem;
import com.dratetec.android.model2.VersionInfo;
import com.dratetec.android.model2.GroupList;
import com.dratetec.android.model2.Link;
import com.dratetec.android.model2.LocationInfo;
import com.dratetec.android.model2.PlaceItem;
import com.dratetec.android.model2.PlaceList;
import com.dratetec.android.model2.RangeState;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RecordGroup;
import com.dratetec.android.model2.RecordInfo;
import com.dratetec.android.model2.ResultList;
import com.dratetec.android.model2.TextItems;
import com.dratetec.android.model2.ViewState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AN URL RESPONSE W/ JSON = YOUR JAVA OBJECT/S
 */
public class ResponseParser {

    /**
     * Parses a list of stops into a PlaceList. For status 200 with a positive total and a rows
     * array it succeeds. For a total of zero or below, or no total key, it gives the no-results
     * message. For another status, the server reason is passed through when present. Every other
     * path, including a positive total with no rows key, ends in the busy message at the bottom.
     */
    public static RecordData parseNearbyStops(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        // The time is taken when parsing starts, so a failed result still carries it.
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            // With no status key the if-chain is skipped and control falls through to the fallback
            // at the end.
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    int totals;
                    // A missing total counts as zero, so the no-results branch handles it, not the
                    // busy message.
                    if (response.has("total")) {
                        totals = response.getInt("total");
                    } else {
                        totals = 0;
                    }
                    // The total comes from the server and is not checked against the rows length.
                    // A total of 5 with an empty rows array still gives success with an empty
                    // list.
                    if (totals > 0) {
                        // A positive total without rows leaves this block with no return, so the
                        // busy fallback is used, not the no-results message.
                        if (response.has("rows")) {
                            PlaceList places = new PlaceList();
                            JSONArray array = response.getJSONArray("rows");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each field falls back to 0 or an empty string when its key is
                                // missing, so a sparse row still makes an item. Only a present key
                                // with the wrong type throws and fails the whole response.
                                int distance = 0;
                                if (object.has("distance")) {
                                    distance = object.getInt("distance");
                                }
                                // The lonlat array holds longitude at index 0 and latitude at
                                // index 1. An array with fewer than two entries throws, and the
                                // whole parse fails.
                                JSONArray lonlat = null;
                                if (object.has("lonlat")) {
                                    lonlat = object.getJSONArray("lonlat");
                                }
                                double lng = 0, lat = 0;
                                if (lonlat != null) {
                                    // Without lonlat both coordinates stay 0, so the item sits at
                                    // 0,0 and is not skipped.
                                    lng = lonlat.getDouble(0);
                                    lat = lonlat.getDouble(1);
                                }
                                String name = "";
                                if (object.has("name")) {
                                    name = object.getString("name");
                                }
                                String uid = "";
                                if (object.has("uid")) {
                                    uid = object.getString("uid");
                                }
                                String lineNames = "";
                                if (object.has("lineNames")) {
                                    lineNames = object.getString("lineNames");
                                }
                                // Degrees are scaled by one million before being handed to
                                // PlaceItem, with latitude first. For lonlat [116.404, 39.915],
                                // the call gets 39915000.0 and 116404000.0.
                                PlaceItem item = new PlaceItem(name, lat * 1E6, lng * 1E6);
                                // The server distance becomes the rank, the uid goes into the
                                // description and the line names into the category.
                                item.setRank(distance);
                                item.setDescription(uid);
                                item.setCategory(lineNames);
                                places.addPlace(item);
                            }
                            // The index holds the server total, not the number of parsed rows.
                            outerResult.setIndex(totals);
                            outerResult.setPayload(places);
                            // The raw response text is kept in the note on success only.
                            outerResult.setNote(outerResponse);
                            outerResult.setPosition(1); // indicate success
                            return outerResult;
                        }
                    } else {
                        outerResult.setPosition(0);
                        outerResult.setUrl("没有搜索到相关信息！"); // no results
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        // The shared fallback for a parse exception, a missing status, a non-200 status without a
        // reason, or a positive total without rows. It writes over any url set earlier.
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Uses the same status, total and rows flow as parseNearbyStops, but each row becomes a
     * map-library PoiInfo. The uid and line names are taken from the row, and coordinates and
     * distance are not read.
     */
    public static RecordData parsePoiSearch(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    int totals;
                    if (response.has("total")) {
                        totals = response.getInt("total");
                    } else {
                        totals = 0;
                    }
                    if (totals > 0) {
                        // As in parseNearbyStops, a positive total with no rows key reaches the
                        // busy fallback.
                        if (response.has("rows")) {
                            PlaceList places = new PlaceList();
                            JSONArray array = response.getJSONArray("rows");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                String name = "";
                                if (object.has("name")) {
                                    name = object.getString("name");
                                }
                                String uid = "";
                                if (object.has("uid")) {
                                    uid = object.getString("uid");
                                }
                                String lineNames = "";
                                if (object.has("lineNames")) {
                                    lineNames = object.getString("lineNames");
                                }
                                // The line names go into the PoiInfo address field, which is where
                                // readers of this payload find them.
                                PoiInfo item = new PoiInfo();
                                item.name = name;
                                item.address = lineNames;
                                item.uid = uid;
                                // Every item gets a LatLng of 0,0, because this parser never reads
                                // a location from the row.
                                item.location = new LatLng(0.00000000f, 0.00000000f);
                                places.addPoi(item);
                            }
                            // Unlike parseNearbyStops, the raw response is not stored in the note
                            // here.
                            outerResult.setIndex(totals);
                            outerResult.setPayload(places);
                            outerResult.setPosition(1); // indicate success
                            return outerResult;
                        }
                    } else {
                        outerResult.setPosition(0);
                        outerResult.setUrl("没有搜索到相关信息！"); // no results
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Same flow as parsePoiSearch. The difference is that the address is left unset and the row's
     * rid, when present, is stored in the PoiInfo postCode field.
     */
    public static RecordData parsePoiWithRid(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    int totals;
                    if (response.has("total")) {
                        totals = response.getInt("total");
                    } else {
                        totals = 0;
                    }
                    if (totals > 0) {
                        if (response.has("rows")) {
                            PlaceList places = new PlaceList();
                            JSONArray array = response.getJSONArray("rows");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                String name = "";
                                if (object.has("name")) {
                                    name = object.getString("name");
                                }
                                String uid = "";
                                if (object.has("uid")) {
                                    uid = object.getString("uid");
                                }
                                PoiInfo item = new PoiInfo();
                                item.name = name;
                                item.uid = uid;
                                // Without an rid key, postCode keeps whatever the PoiInfo
                                // constructor gives it.
                                if (object.has("rid")) {
                                    item.postCode = object.getString("rid");
                                }
                                // As in parsePoiSearch, no location is read from the row, so every
                                // item is placed at 0,0.
                                item.location = new LatLng(0.00000000f, 0.00000000f);
                                places.addPoi(item);
                            }
                            outerResult.setIndex(totals);
                            outerResult.setPayload(places);
                            outerResult.setPosition(1); // indicate success
                            return outerResult;
                        }
                    } else {
                        outerResult.setPosition(0);
                        outerResult.setUrl("没有搜索到相关信息！"); // no results
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses a news list into a RecordGroup, with each row as a RecordInfo. On success it also
     * publishes the group to the application instance before returning it.
     */
    public static RecordData parseNewsList(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    int totals;
                    if (response.has("total")) {
                        totals = response.getInt("total");
                    } else {
                        totals = 0;
                    }
                    if (totals > 0) {
                        // The response-level timeStamp, or 0 when missing, becomes the group id,
                        // so it identifies the batch rather than any single row.
                        long when = 0;
                        if (response.has("timeStamp")) {
                            when = response.getLong("timeStamp");
                        }
                        if (response.has("rows")) {
                            RecordGroup group = new RecordGroup();
                            // This is read before rows is checked, but it only matters on the
                            // success path.
                            group.setGroupId(when);
                            JSONArray array = response.getJSONArray("rows");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                String id = "";
                                if (object.has("id")) {
                                    id = object.getString("id");
                                }
                                String title = "";
                                if (object.has("title")) {
                                    title = object.getString("title");
                                }
                                String url = "";
                                if (object.has("url")) {
                                    url = object.getString("url");
                                }
                                // Only an integer exactly 1 counts as true. A value of 0, 2 or any
                                // other number gives false, and a non-numeric value throws and
                                // fails the whole list.
                                boolean head = false;
                                if (object.has("head")) {
                                    head = object.getInt("head") == 1;
                                }
                                boolean hot = false;
                                if (object.has("hot")) {
                                    hot = object.getInt("hot") == 1;
                                }
                                // Image and summary stay null when missing, unlike the other text
                                // fields, which default to an empty string. Readers of note and
                                // path must allow for null.
                                String image = null;
                                if (object.has("image")) {
                                    image = object.getString("image");
                                }
                                long pubTime = 0;
                                if (object.has("pubTime")) {
                                    pubTime = object.getLong("pubTime");
                                }
                                String summary = null;
                                if (object.has("summary")) {
                                    summary = object.getString("summary");
                                }
                                // Fields are stored in reused RecordInfo slots: the id in url, the
                                // trimmed title in title, the link in author, head in starred, hot
                                // in downloaded, image in note, summary in path and pubTime in
                                // timestamp.
                                RecordInfo info = new RecordInfo();
                                info.setUrl(id);
                                info.setTitle(title.trim());
                                // The article link is read back from author, not url, since url
                                // already holds the id.
                                info.setAuthor(url);
                                info.setStarred(head);
                                info.setDownloaded(hot);
                                info.setNote(image);
                                info.setPath(summary);
                                info.setTimestamp(pubTime);
                                group.addRecord(info);
                            }
                            // Done before the result is returned, so the shared bulletins are
                            // replaced only when parsing fully succeeds. Failed or empty responses
                            // leave the earlier group in place.
                            MyApplication.getInstance().setBulletins(group);
                            outerResult.setIndex(totals);
                            outerResult.setPayload(group);
                            outerResult.setPosition(1); // indicate success
                            return outerResult;
                        }
                    } else {
                        outerResult.setPosition(0);
                        outerResult.setUrl("没有搜索到相关信息！"); // no results
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses route options into a plain list of LocationInfo. The list is stored with setEntries
     * rather than as the payload, so callers read it from a different place than the other list
     * parsers.
     */
    public static RecordData parseBusRoutes(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    int totals;
                    if (response.has("total")) {
                        totals = response.getInt("total");
                    } else {
                        totals = 0;
                    }
                    if (totals > 0) {
                        if (response.has("rows")) {
                            // The list is typed as Object so it can be handed to setEntries as a
                            // generic collection.
                            ArrayList<Object> collection = new ArrayList<Object>();
                            JSONArray array = response.getJSONArray("rows");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                // A new LocationInfo per row, filled from the row itself and from
                                // its optional bus and busDetail objects.
                                LocationInfo locationInfo = new LocationInfo();
                                JSONObject object = array.getJSONObject(i);
                                String name = "";
                                if (object.has("name")) {
                                    name = object.getString("name");
                                }
                                String uid = "";
                                if (object.has("uid")) {
                                    uid = object.getString("uid");
                                }
                                locationInfo.setTag(name);
                                locationInfo.setDetail(uid);
                                // Name goes to tag, uid to detail and rid to summary. Summary is
                                // only set when rid is present.
                                if (object.has("rid")) {
                                    locationInfo.setSummary(object.getString("rid"));
                                }
                                // Numeric bus fields are stored in reused slots: busId in name,
                                // cost in count, distance in total and num in distance. Each
                                // defaults to 0 or an empty string when missing. Without a bus
                                // object these setters are not called at all.
                                if (object.has("bus")) {
                                    JSONObject bus = object.getJSONObject("bus");
                                    String busId = "";
                                    if (bus.has("busId")) {
                                        busId = bus.getString("busId");
                                    }
                                    locationInfo.setName(busId);
                                    int cost = 0;
                                    if (bus.has("cost")) {
                                        cost = bus.getInt("cost");
                                    }
                                    locationInfo.setCount(cost);
                                    int distance = 0;
                                    if (bus.has("distance")) {
                                        distance = bus.getInt("distance");
                                    }
                                    locationInfo.setTotal(distance);
                                    int num = 0;
                                    if (bus.has("num")) {
                                        num = bus.getInt("num");
                                    }
                                    locationInfo.setDistance(num);
                                }
                                // The display strings for cost, distance and num go to region,
                                // street and postcode. Each is set only when its key exists.
                                if (object.has("busDetail")) {
                                    JSONObject busDetail = object.getJSONObject("busDetail");
                                    if (busDetail.has("costStr")) {
                                        locationInfo.setRegion(busDetail.getString("costStr"));
                                    }
                                    if (busDetail.has("distanceStr")) {
                                        locationInfo.setStreet(busDetail.getString("distanceStr"));
                                    }
                                    if (busDetail.has("numStr")) {
                                        locationInfo.setPostcode(busDetail.getString("numStr"));
                                    }
                                }
                                collection.add(locationInfo);
                            }
                            outerResult.setIndex(totals);
                            // The index is still the server total, so with total 3 and two rows
                            // the index is 3 while the entries hold 2.
                            outerResult.setEntries(collection);
                            outerResult.setPosition(1); // indicate success
                            return outerResult;
                        }
                    } else {
                        outerResult.setPosition(0);
                        outerResult.setUrl("没有搜索到相关信息！"); // no results
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses title and url pairs into a ResultList of Link objects, keeping only rows that have a
     * non-empty title.
     */
    public static RecordData parseLinkList(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    int totals;
                    if (response.has("total")) {
                        totals = response.getInt("total");
                    } else {
                        totals = 0;
                    }
                    if (totals > 0) {
                        if (response.has("rows")) {
                            ArrayList<Link> entries = new ArrayList<Link>();
                            JSONArray array = response.getJSONArray("rows");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                String title = null;
                                if (object.has("title")) {
                                    title = object.getString("title");
                                }
                                // The null check is already covered by TextUtils.isEmpty. A
                                // missing or empty title skips the row, while a missing url still
                                // keeps it with an empty url.
                                if (title != null && !TextUtils.isEmpty(title)) {
                                    String url = "";
                                    if (object.has("url")) {
                                        url = object.getString("url");
                                    }
                                    Link link = new Link(title, url);
                                    entries.add(link);
                                }
                            }
                            // If every row was skipped, or rows was empty, there is no return here
                            // and the busy fallback is used, not the no-results message.
                            if (!entries.isEmpty()) {
                                ResultList list = new ResultList(entries);
                                outerResult.setIndex(totals);
                                outerResult.setPayload(list);
                                outerResult.setPosition(1); // indicate success
                                return outerResult;
                            }
                        }
                    } else {
                        outerResult.setPosition(0);
                        outerResult.setUrl("没有搜索到相关信息！"); // no results
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses an update check. It does not look at total: any status 200 response succeeds, even
     * with no fields, and yields a VersionInfo filled with empty strings.
     */
    public static RecordData parseVersionInfo(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    String memo = "";
                    if (response.has("memo")) {
                        memo = response.getString("memo");
                    }
                    String url = "";
                    if (response.has("url")) {
                        url = response.getString("url");
                    }
                    String ver = "";
                    if (response.has("ver")) {
                        ver = response.getString("ver");
                    }
                    VersionInfo entry = new VersionInfo();
                    // Missing keys give empty strings.
                    entry.setReleaseNotes(memo);
                    entry.setDownloadUrl(url);
                    entry.setVersion(ver);
                    // Complete is set only when isCheck is present and equals 0. Any other value,
                    // or a missing key, leaves it at the VersionInfo default.
                    if (response.has("isCheck")) {
                        int isCheck = response.getInt("isCheck");
                        if (isCheck == 0) {
                            entry.setComplete(true);
                        }
                    }
                    // The index is fixed at 1 because a single entry is returned.
                    outerResult.setIndex(1);
                    outerResult.setPayload(entry);
                    outerResult.setPosition(1); // indicate success
                    return outerResult;
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses bus positions grouped by line. The lines array is scanned in order, and only the
     * first line with a non-empty list is returned. Later lines are ignored.
     */
    public static RecordData parseBusLines(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == 200) {
                    // With no lines key, or an empty lines array, a status 200 response gets no
                    // explicit result and falls to the busy fallback.
                    if (response.has("lines")) {
                        JSONArray lines = response.getJSONArray("lines");
                        int size = lines.length();
                        // A line without a list key, or with an empty list, is skipped, and the
                        // scan moves on to the next line.
                        for (int k = 0; k < size; k++) {
                            JSONObject object = lines.getJSONObject(k);
                            if (object.has("list")) {
                                JSONArray jsonArray = object.getJSONArray("list");
                                int length = jsonArray.length();
                                // For lines [{list: []}, {uid: "a", list: [x, y]}], the first is
                                // skipped and the second is returned as a two-item group.
                                if (length > 0) {
                                    GroupList groupList = new GroupList();
                                    if (object.has("uid")) {
                                        groupList.setGroupName(object.getString("uid"));
                                    }
                                    if (object.has("rid")) {
                                        groupList.setGroupId(object.getString("rid"));
                                    }
                                    // Each entry becomes a LocationInfo: busId in name, cost in
                                    // count, distance in total, num in distance and scale in
                                    // rating, each defaulting to empty or 0.
                                    for (int i = 0; i < length; i++) {
                                        LocationInfo locationInfo = new LocationInfo();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String busId = "";
                                        if (jsonObject.has("busId")) {
                                            busId = jsonObject.getString("busId");
                                        }
                                        int cost = 0;
                                        if (jsonObject.has("cost")) {
                                            cost = jsonObject.getInt("cost");
                                        }
                                        int distance = 0;
                                        if (jsonObject.has("distance")) {
                                            distance = jsonObject.getInt("distance");
                                        }
                                        int num = 0;
                                        if (jsonObject.has("num")) {
                                            num = jsonObject.getInt("num");
                                        }
                                        // Scale is read as a double. A missing key gives 0.0.
                                        double scale = 0;
                                        if (jsonObject.has("scale")) {
                                            scale = jsonObject.getDouble("scale");
                                        }
                                        locationInfo.setName(busId);
                                        locationInfo.setCount(cost);
                                        locationInfo.setTotal(distance);
                                        locationInfo.setDistance(num);
                                        locationInfo.setRating(scale);
                                        JSONArray lonlat = null;
                                        if (jsonObject.has("lonlat")) {
                                            lonlat = jsonObject.getJSONArray("lonlat");
                                        }
                                        double lng = 0, lat = 0;
                                        if (lonlat != null) {
                                            lng = lonlat.getDouble(0);
                                            lat = lonlat.getDouble(1);
                                        }
                                        // The coordinates are scaled by one million and cast to
                                        // int, which drops the fraction. Longitude 116.4040005
                                        // becomes 116404000, and the x of the Point holds
                                        // longitude. Degrees up to about 2147 fit in an int after
                                        // scaling, so any real longitude or latitude fits.
                                        locationInfo.setLocation(new Point((int) (lng * 1E6), (int) (lat * 1E6)));
                                        groupList.addItem(locationInfo);
                                    }
                                    // The index is the size of the chosen line's list, not a
                                    // server total.
                                    outerResult.setIndex(length);
                                    outerResult.setPayload(groupList);
                                    outerResult.setPosition(1); // indicate success
                                    return outerResult;
                                }
                            }
                        }
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Reads the nested result object: code goes to position, actTime to timestamp, reason to url
     * and toast to code. It returns null when the text does not parse or has no result object.
     */
    public static RecordData parseResultStatus(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = null;
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            // getJSONObject throws when result is missing, so the RecordData below is never made
            // and null is returned.
            JSONObject result = response.getJSONObject("result");
            outerResult = new RecordData();
            if (result.has("code")) {
                int code = result.getInt("code");
                outerResult.setPosition(code);
            }
            // The timestamp comes only from the server's actTime. No current-time stamp is set
            // here, so a missing actTime leaves the RecordData default.
            if (result.has("actTime")) {
                long time = result.getLong("actTime");
                outerResult.setTimestamp(time);
            }
            if (result.has("reason")) {
                String reason = result.getString("reason");
                outerResult.setUrl(reason);
            }
            if (result.has("toast")) {
                String toast = result.getString("toast");
                outerResult.setCode(toast);
            }
        } catch (Exception exception) {
            // Any failure, including one after some fields were copied, throws away the partial
            // object. Callers must check for null.
            exception.printStackTrace();
            outerResult = null;
        }
        return outerResult;
    }

    /**
     * Wraps a message as a failed result without parsing: position 0, the current time, and the
     * message in url. Null input is stored as given.
     */
    public static RecordData errorResult(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = null;
        try {
            outerResult = new RecordData();
            outerResult.setPosition(0);
            outerResult.setTimestamp(System.currentTimeMillis());
            outerResult.setUrl(outerResponse);
        } catch (Exception exception) {
            exception.printStackTrace();
            outerResult = null;
        }
        return outerResult;
    }

    /**
     * Wraps a value as a success result without parsing. The raw string becomes the payload, so
     * callers read it from there rather than from url.
     */
    public static RecordData successResult(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = null;
        try {
            outerResult = new RecordData();
            outerResult.setPosition(1); // indicate success manually
            outerResult.setTimestamp(System.currentTimeMillis());
            // The payload is the unparsed text, not a JSON object.
            outerResult.setPayload(outerResponse); // data
        } catch (Exception exception) {
            exception.printStackTrace();
            outerResult = null;
        }
        return outerResult;
    }

    /**
     * Same reading of the result object as parseResultStatus, with the same null-on-failure rule.
     * The dialog key is only checked for presence, and nothing from it is stored.
     */
    public static RecordData parseResultWithDialog(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = null;
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            JSONObject result = response.getJSONObject("result");
            outerResult = new RecordData();
            if (result.has("code")) {
                int code = result.getInt("code");
                outerResult.setPosition(code);
            }
            if (result.has("actTime")) {
                long time = result.getLong("actTime");
                outerResult.setTimestamp(time);
            }
            if (result.has("reason")) {
                String reason = result.getString("reason");
                outerResult.setUrl(reason);
            }
            if (result.has("toast")) {
                String toast = result.getString("toast");
                outerResult.setCode(toast);
            }
            result.has("dialog");
        } catch (Exception exception) {
            exception.printStackTrace();
            outerResult = null;
        }
        return outerResult;
    }

    /**
     * Parses a phone-binding reply. The presence of RE_MOBILE alone decides success, and the
     * number is wrapped in a CopyableItem as its name. Malformed text returns null rather than a
     * failed result.
     */
    public static RecordData parseMobileBinding(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = null;
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            outerResult = new RecordData();
            outerResult.setTimestamp(System.currentTimeMillis());
            // Any value under RE_MOBILE, even an empty string, counts as success.
            if (response.has("RE_MOBILE")) {
                CopyableItem item = new CopyableItem();
                String mobile = response.getString("RE_MOBILE");
                item.setName(mobile);
                outerResult.setPayload(item);
                outerResult.setPosition(1); // SUCCESS
            } else {
                outerResult.setPosition(0); // ERROR
                if (response.has("errorinfo")) {
                    String errorinfo = response.getString("errorinfo");
                    // An empty errorinfo is treated like a missing one and gets the busy message,
                    // so the url is never left empty on failure.
                    if (!TextUtils.isEmpty(errorinfo)) {
                        outerResult.setUrl(errorinfo);
                    } else {
                        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
                    }
                } else {
                    outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            outerResult = null;
        }
        return outerResult;
    }

    /**
     * Builds a success result stamped with the current time. The argument is not read, and no
     * payload, index or url is set.
     */
    public static RecordData buildSuccess(String outerResponse) {
        RecordData outerResult = null;
        try {
            outerResult = new RecordData();
            outerResult.setTimestamp(System.currentTimeMillis());
            outerResult.setPosition(1);
        } catch (Exception exception) {
            exception.printStackTrace();
            outerResult = null;
        }
        return outerResult;
    }

    /**
     * Reads the nested responseHeader. Status 1 means failure, and any other status value means
     * success. A missing responseHeader, or a header without status, ends in the busy fallback.
     */
    public static RecordData parseResponseHeader(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject object = new JSONObject(outerResponse);
            // getJSONObject throws if responseHeader is absent, and the catch sends control to the
            // fallback.
            JSONObject response = object.getJSONObject("responseHeader");
            if (response.has("status")) {
                int status = response.getInt("status");
                // The reason is copied before status is checked, so a success result may also
                // carry a server reason in url.
                if (response.has("reason")) {
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                }
                // Only the exact value 1 fails. For example, status 0 or 200 both give position 1.
                if (status == 1) {
                    outerResult.setPosition(0); // ERROR
                    return outerResult;
                }
                outerResult.setPosition(1);
                return outerResult;
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses trip and favor counts into a RangeState. This succeeds only when count is positive
     * and at least one of trip or favor is positive. The RangeState total becomes the index.
     */
    public static RecordData parseTripFavorCount(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            // With no count key, the fallback is used even if a reason exists, because the reason
            // is only read in the count-not-positive branch.
            if (response.has("count")) {
                int count = response.getInt("count");
                if (count > 0) {
                    if (response.has("type")) {
                        JSONObject type = response.getJSONObject("type");
                        int trip = 0;
                        if (type.has("trip")) {
                            trip = type.getInt("trip");
                        }
                        int favor = 0;
                        if (type.has("favor")) {
                            favor = type.getInt("favor");
                        }
                        // Count 3 with trip 0 and favor 0 fails this test and falls to the busy
                        // message. Trip 2 with favor 0 passes.
                        if (trip > 0 || favor > 0) {
                            RangeState rangeState = new RangeState(trip, favor);
                            outerResult.setIndex(rangeState.getTotal());
                            outerResult.setPayload(rangeState);
                            outerResult.setPosition(1); // indicate success
                            return outerResult;
                        }
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Parses startup data using a code field rather than status. On code 200 with a guid, it
     * builds TextItems from the guid text and an optional list of banner strings.
     */
    public static RecordData parseStartupInfo(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            // Without a code key nothing matches, and the busy fallback is used.
            if (response.has("code")) {
                int code = response.getInt("code");
                if (code == 200) {
                    if (response.has("guid")) {
                        String text = response.getString("guid");
                        TextItems items = new TextItems();
                        items.setText(text);
                        // Banners are optional. Without them the TextItems has no list set, and
                        // the result still counts as success.
                        if (response.has("banners")) {
                            JSONArray array = response.getJSONArray("banners");
                            int length = array.length();
                            ArrayList<String> links = new ArrayList<String>();
                            for (int i = 0; i < length; i++) {
                                String link = array.getString(i);
                                links.add(link);
                            }
                            items.setItems(links);
                        }
                        // The index is fixed at 1 for the single TextItems payload.
                        outerResult.setIndex(1);
                        outerResult.setPayload(items);
                        outerResult.setPosition(1); // indicate success
                        return outerResult;
                    }
                } else if (response.has("reason")) {
                    outerResult.setPosition(0);
                    outerResult.setUrl(response.getString("reason")); // server-provided reason
                    return outerResult;
                }
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Builds a ViewState from the access and active counts. The caller's busAccess flag and hint
     * are copied in, and the flag also decides where the access value is stored.
     */
    public static RecordData parseBusAccess(String outerResponse, boolean busAccess, String hint) {
        Log.i("ddd", "busAccess:" + busAccess);
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            // Both keys must be present. Otherwise control skips to the busy fallback, and a wrong
            // type on either one throws into the same fallback.
            if (response.has("access") && response.has("active")) {
                int access = response.getInt("access");
                int active = response.getInt("active");
                ViewState viewState = new ViewState();
                viewState.setVisible(busAccess);
                viewState.setHint(hint);
                viewState.setCount(active);
                // With busAccess true, access becomes the level. With false, it becomes the mode.
                // Readers of the ViewState must pick the field that matches the flag they passed.
                if (busAccess) {
                    viewState.setLevel(access);
                } else {
                    viewState.setMode(access);
                }
                Log.i("ddd", "access:" + viewState.getCount());
                Log.i("ddd", "active:" + viewState.getMode());
                outerResult.setIndex(1);
                outerResult.setPayload(viewState);
                outerResult.setPosition(1); // indicate success
                return outerResult;
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Returns the url string as the payload when the key exists. The value is not checked, so an
     * empty url still counts as success.
     */
    public static RecordData parseAppUrl(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("url")) {
                String appUrl = response.getString("url");
                outerResult.setPayload(appUrl);
                outerResult.setPosition(1); // indicate success
                return outerResult;
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

    /**
     * Same shape as parseAppUrl: a present url key gives success with that string as the payload,
     * and anything else gets the busy fallback.
     */
    public static RecordData parseShareUrl(String outerResponse) {
        /** OUTER RESPONSE */
        RecordData outerResult = new RecordData();
        outerResult.setTimestamp(System.currentTimeMillis());
        try {
            /** INNER RESPONSE */
            JSONObject response = new JSONObject(outerResponse);
            if (response.has("url")) {
                String shareUrl = response.getString("url");
                outerResult.setPayload(shareUrl);
                outerResult.setPosition(1); // indicate success
                return outerResult;
            }
        } catch (Exception exception) {
        }
        outerResult.setPosition(0);
        outerResult.setUrl("服务器繁忙，请稍后重试！"); // indicate an unknown error
        return outerResult;
    }

}

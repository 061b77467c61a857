// Stand-in for the online catalogue plug-in, the class that data.DataHelper loads by reflection from
// the downloaded videoparse.jar (which scrapes third-party video sites and can't be had). It lies on
// the app's own class path, where DataHelper's DexClassLoader finds it through its parent, and
// answers each call from the small catalogue beside it (catalogue.json, read relative to the project
// root), in the JSON that DataHelper's Gson reads into the beans. Pictures are the stand-in server's
// placeholders (img/<cid>.jpg).
package com.yiyivideo.onlinevideoparsing;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melnodex.xgplayer.pay.constants.Constant;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

public class OnlineDataHelper {
    static final Path CATALOGUE = Paths.get("stubs", "com", "yiyivideo", "onlinevideoparsing", "catalogue.json");
    /** Shows per page of a table; its pages count from 0. */
    private static final int PAGE_SIZE = 12;
    /** Results per page of a search; its pages count from 1. */
    private static final int SEARCH_PAGE_SIZE = 10;

    /** The platform's groups: [{"id","name"}]. */
    public String getsSlidingBeans(String platform) throws IOException {
        JsonArray groups = new JsonArray();
        for (JsonElement group : groups(platform)) {
            JsonObject bean = new JsonObject();
            bean.add("id", group.getAsJsonObject().get("id"));
            bean.add("name", group.getAsJsonObject().get("name"));
            groups.add(bean);
        }
        return groups.toString();
    }

    /** The tables (sub-tabs) of a group: [{"title","pageId","scal"}]. */
    public String getTables(String platform, String groupId) throws IOException {
        for (JsonElement group : groups(platform)) {
            if (group.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                return group.getAsJsonObject().get("tables").toString();
            }
        }
        return "[]";
    }

    /** One page of a group's shows, of the filter's table (its leixing_id) when it names one. */
    public String getVideoDataBeans(String platform, String groupId, String filterJson, String pageNo) throws IOException {
        JsonElement filter = JsonParser.parseString(filterJson);
        String table = filter.isJsonObject() && filter.getAsJsonObject().has("leixing_id") ? filter.getAsJsonObject().get("leixing_id").getAsString() : "";
        JsonArray found = new JsonArray();
        for (JsonElement show : shows(platform)) {
            JsonObject item = show.getAsJsonObject();
            if (item.get("group").getAsString().equals(groupId) && (table.isEmpty() || item.getAsJsonArray("tables").contains(new JsonPrimitive(table)))) {
                found.add(showBean(platform, item));
            }
        }
        return page(found, Integer.parseInt(pageNo), PAGE_SIZE).toString();
    }

    /** A show's episodes, in order. */
    public String getVideoMessageBeans(String platform, String cid) throws IOException {
        JsonArray episodes = new JsonArray();
        for (JsonElement show : shows(platform)) {
            if (show.getAsJsonObject().get("cid").getAsString().equals(cid)) {
                episodes.addAll(episodeBeans(platform, show.getAsJsonObject()));
            }
        }
        return episodes.toString();
    }

    /** Shows whose name holds the (non-empty) keyword, on the platform (on every one when none is given). */
    public String getProgramSearchBeans(String platform, String query, String pageNo) throws IOException {
        JsonArray found = new JsonArray();
        for (String name : platforms(platform)) {
            for (JsonElement show : shows(name)) {
                if (!query.isEmpty() && show.getAsJsonObject().get("name").getAsString().contains(query)) {
                    found.add(showBean(name, show.getAsJsonObject()));
                }
            }
        }
        return page(found, Integer.parseInt(pageNo) - 1, SEARCH_PAGE_SIZE).toString();
    }

    /** The episodes of the shows whose name holds the keyword, as getProgramSearchBeans finds them. */
    public String getVideoSearchBeans(String platform, String query, String pageNo) throws IOException {
        JsonArray found = new JsonArray();
        for (String name : platforms(platform)) {
            for (JsonElement show : shows(name)) {
                if (!query.isEmpty() && show.getAsJsonObject().get("name").getAsString().contains(query)) {
                    found.addAll(episodeBeans(name, show.getAsJsonObject()));
                }
            }
        }
        return page(found, Integer.parseInt(pageNo) - 1, SEARCH_PAGE_SIZE).toString();
    }

    /** The play address of an episode (vid "<cid>_<n>"): one segment, its page on the platform. */
    public String getVideoPlayAddrBeans(String platform, Context context, String vid, String ip) throws IOException {
        JsonObject address = new JsonObject();
        for (JsonElement show : shows(platform)) {
            for (JsonElement episode : episodeBeans(platform, show.getAsJsonObject())) {
                if (episode.getAsJsonObject().get("vid").getAsString().equals(vid)) {
                    JsonObject segment = new JsonObject();
                    segment.add("url", episode.getAsJsonObject().get("playUrl"));
                    JsonArray segments = new JsonArray();
                    segments.add(segment);
                    address.addProperty("vid", vid);
                    address.add("playUrl", episode.getAsJsonObject().get("playUrl"));
                    address.add("videoAddrListBeans", segments);
                }
            }
        }
        return address.toString();
    }

    /** The download address of an episode: the same as its play address. */
    public String getVideoAddrBeans(String platform, Context context, String vid, String ip) throws IOException {
        return getVideoPlayAddrBeans(platform, context, vid, ip);
    }

    private static JsonObject catalogue() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(CATALOGUE), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The given platform, or every platform of the catalogue when it is null or empty. */
    private static Iterable<String> platforms(String platform) throws IOException {
        return platform == null || platform.isEmpty() ? catalogue().keySet() : Collections.singleton(platform);
    }

    private static JsonArray groups(String platform) throws IOException {
        JsonObject entry = catalogue().getAsJsonObject(platform);
        return entry == null ? new JsonArray() : entry.getAsJsonArray("groups");
    }

    private static JsonArray shows(String platform) throws IOException {
        JsonObject entry = catalogue().getAsJsonObject(platform);
        return entry == null ? new JsonArray() : entry.getAsJsonArray("shows");
    }

    /** A show as bean.MediaDataListBean reads it. */
    private static JsonObject showBean(String platform, JsonObject show) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"cid", "name", "category", "compere", "releaseDate", "completed", "episode_count", "episode_updated", "view_count"}) {
            bean.add(key, show.get(key));
        }
        bean.addProperty("platform", platform);
        bean.addProperty("thumbnail", Constant.SERVER_URL + "img/" + show.get("cid").getAsString() + ".jpg");
        bean.addProperty("bigThumbnail", Constant.SERVER_URL + "img/" + show.get("cid").getAsString() + ".jpg");
        return bean;
    }

    /** A show's episodes: vid "<cid>_<n>", played at the platform's page for that vid. */
    private static JsonArray episodeBeans(String platform, JsonObject show) throws IOException {
        String playUrl = catalogue().getAsJsonObject(platform).get("playUrl").getAsString();
        JsonArray episodes = new JsonArray();
        for (int index = 0; index < show.get("episodes").getAsInt(); index++) {
            JsonObject bean = showBean(platform, show);
            String vid = show.get("cid").getAsString() + "_" + (index + 1);
            bean.addProperty("name", show.get("name").getAsString() + " 第" + (index + 1) + "集");
            bean.addProperty("vid", vid);
            bean.addProperty("index", index);
            bean.addProperty("playUrl", String.format(playUrl, vid));
            episodes.add(bean);
        }
        return episodes;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(page * size, 0); i < all.size() && i < (page + 1) * size; i++) {
            items.add(all.get(i));
        }
        return items;
    }
}

/*
 * Edits JSON responses already held in the "MbizCache" file cache. Each public method takes the
 * class lock, initializes FileCacheFactory, and reads the entry stored under "Data" plus a cache
 * id. It turns that text back into a JsonObject through ValiedCheckUtil.GetValiedResult, changes
 * array entries or properties, and writes the whole object back under the same key. Two methods
 * add one to a player's "gamewin" in the leaderboard caches. UpdateCache removes or flags entries,
 * or adds properties, chosen by a cache id and an update type; a missing entry or unreadable text
 * ends the work without a write.
 */
package com.priterio.mbizlib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priterio.mbizlib.Consts;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.ValiedCheckUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * All three public methods are static synchronized, so they share the class lock and their read,
 * edit and write cycles never interleave with each other.
 */
public class UpdateCacheData {
    /**
     * Adds one win to the friend_list entry whose opponentappuserno, or failing that appuserno,
     * equals sOpponentNumber, in each selected leaderboard cache. A null context or an empty
     * number does nothing; an id whose entry is absent, unreadable or has no match is left as
     * stored.
     */
    @SuppressWarnings({"deprecation", "resource"})
    public static synchronized void UpdateWinCounter(Context con,
                                                     String sOpponentNumber, boolean bIsOnEvent) {
        if (con != null
                && !TextUtils.isEmpty(sOpponentNumber)) {

            // The factory is initialized with the context before getInstance is used, and this
            // happens on every call, not once.
            FileCacheFactory.initialize(con);

            final FileCache cache = FileCacheFactory.getInstance().get(
                    "MbizCache");

            // Ids are visited in the order global, country, friend, and each is handled on its
            // own, so a failure on one does not stop the next.
            int[] givenInts = new int[]{Consts.CACHE_LEADERBOARD_GLOBAL, Consts.CACHE_LEADERBOARD_COUNTRY, Consts.CACHE_LEADERBOARD_FRIEND};

            boolean bReturn = false;

            for (int iCacheID : givenInts) {

                // during an event only cache 107 is updated
                if (!bIsOnEvent) {
                    bReturn = false;
                } else {
                    // When bIsOnEvent is true, bReturn ends up false only for
                    // CACHE_LEADERBOARD_GLOBAL, so that is the one id processed; when it is false,
                    // all three ids pass the check below.
                    bReturn = iCacheID != Consts.CACHE_LEADERBOARD_GLOBAL;
                }

                if (!bReturn) {

                    // The key is "Data" followed by the decimal id, so an id of 5 would use
                    // "Data5"; UpdateCache builds keys the same way.
                    final String SAVE_KEY = "Data" + iCacheID;

                    FileEntry fe;

                    String sCache = null;

                    // With no stored entry for this id there is nothing to update, so the loop
                    // moves on to the next id.
                    if ((fe = cache.get(SAVE_KEY)) != null) {
                        try {
                            sCache = loadDataFromFile(fe.getInputStream());
                        } catch (IOException e) {
                            // If opening the entry's stream throws, sCache stays null and the
                            // block below is skipped for this id.
                            e.printStackTrace();
                        }
                    } else {
                        continue;
                    }

                    boolean bfindinfriendlist = false;
                    // sCache is null only when opening the stream failed, since loadDataFromFile
                    // never returns null.
                    if (sCache != null) {
                        // GetValiedResult parses the text from its first '{' and returns null
                        // unless it yields a JSON object with "returncode" at the top level or
                        // inside "signin" or "signup"; a null result skips this id.
                        final JsonObject jObj = ValiedCheckUtil
                                .GetValiedResult(sCache);
                        if (jObj == null) {
                            continue;
                        }

                        // Any exception here, such as a non-array friend_list, a non-object
                        // element, a missing "gamewin" or a failed write, is swallowed; this id
                        // stays as stored and the loop goes on.
                        try {
                            if (jObj.has("friend_list")) {
                                JsonArray jArr = (JsonArray) jObj
                                        .get("friend_list");
                                if (jArr != null) {
                                    for (int i = 0, count = jArr.size(); i < count; i++) {
                                        bReturn = true;

                                        final JsonObject o = (JsonObject) jArr
                                                .get(i);
                                        String sAppuserno;
                                        // The identifier comes from "opponentappuserno" when
                                        // present, else from "appuserno", else the empty string,
                                        // which cannot match because sOpponentNumber is non-empty.
                                        if (o.getAsJsonPrimitive("opponentappuserno") == null) {
                                            if (o.getAsJsonPrimitive("appuserno") == null) {
                                                sAppuserno = "";
                                            } else {
                                                sAppuserno = o.getAsJsonPrimitive("appuserno").getAsString();
                                            }
                                        } else {
                                            if (o.getAsJsonPrimitive("opponentappuserno") == null) {
                                                sAppuserno = "";
                                            } else {
                                                sAppuserno = o.getAsJsonPrimitive("opponentappuserno").getAsString();
                                            }
                                        }

                                        // The comparison is exact and case-sensitive.
                                        if (sAppuserno != null
                                                && sAppuserno
                                                .equals(sOpponentNumber)) {
                                            bfindinfriendlist = true;
                                            // Gson's getAsLong also parses a string primitive, so
                                            // a stored "4" is read as 4 and written back as the
                                            // string "5".
                                            long lWin = o
                                                    .get("gamewin")
                                                    .getAsLong();
                                            lWin = lWin + 1;
                                            o.remove("gamewin");
                                            o.addProperty("gamewin",
                                                    String.valueOf(lWin));
                                            bReturn = false;
                                            // Only the first matching entry is counted; a later
                                            // entry with the same number keeps its old win count.
                                            break;
                                        }
                                        if (!bReturn) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // The object is written back under the same key only when an entry was
                            // changed, serialized with toString and wrapped by
                            // ByteProviderUtil.create.
                            if (bfindinfriendlist) {
                                // update FriendList data
                                cache.put(SAVE_KEY,
                                        ByteProviderUtil.create(jObj.toString()));
                            }
                        } catch (Exception ex) {

                        }

                    }
                }
            }
        }
    }

    /**
     * Same flow as UpdateWinCounter, but the entry is found by "opponentuserno", falling back to
     * "appuserno", instead of by "opponentappuserno".
     */
    @SuppressWarnings("deprecation")
    public static synchronized void UpdateWinCounterAfterAcceptChallenge(
            Context con, String sOpponentNumber, boolean bIsOnEvent) {

        if (con != null && !TextUtils.isEmpty(sOpponentNumber)) {

            FileCacheFactory.initialize(con);

            final FileCache cache = FileCacheFactory.getInstance().get(
                    "MbizCache");

            int[] givenInts = new int[]{Consts.CACHE_LEADERBOARD_GLOBAL, Consts.CACHE_LEADERBOARD_COUNTRY, Consts.CACHE_LEADERBOARD_FRIEND};

            boolean bReturn = false;

            for (int iCacheID : givenInts) {

                // during an event only cache 107 is updated
                if (!bIsOnEvent) {

                    bReturn = false;

                } else {

                    // As in UpdateWinCounter, an event limits the work to
                    // CACHE_LEADERBOARD_GLOBAL; otherwise all three ids are handled.
                    bReturn = iCacheID != Consts.CACHE_LEADERBOARD_GLOBAL;
                }

                if (!bReturn) {

                    final String SAVE_KEY = "Data" + iCacheID;

                    FileEntry fe;

                    String sCache = null;

                    if ((fe = cache.get(SAVE_KEY)) != null) {
                        try {
                            sCache = loadDataFromFile(fe.getInputStream());
                        } catch (IOException e) {
                            // A failed open leaves sCache null, so this id is skipped.
                            e.printStackTrace();
                        }

                    } else {
                        continue;
                    }

                    boolean bfindinfriendlist = false;
                    if (sCache != null) {
                        final JsonObject jObj = ValiedCheckUtil
                                .GetValiedResult(sCache);
                        if (jObj == null) {
                            continue;
                        }

                        // Exceptions here are swallowed as in UpdateWinCounter, so a malformed
                        // entry or a missing "gamewin" leaves this id unchanged while the loop
                        // continues.
                        try {
                            if (jObj.has("friend_list")) {
                                JsonArray jArr = (JsonArray) jObj
                                        .get("friend_list");
                                if (jArr != null) {
                                    for (int i = 0, count = jArr.size(); i < count; i++) {
                                        bReturn = true;
                                        final JsonObject o = (JsonObject) jArr
                                                .get(i);
                                        String sOpponentno;
                                        // "appuserno" is used only when "opponentuserno" is
                                        // absent; with neither key the entry gets an empty
                                        // identifier and cannot match.
                                        if (o.getAsJsonPrimitive("opponentuserno") == null) {
                                            if (o.getAsJsonPrimitive("appuserno") == null) {
                                                sOpponentno = "";
                                            } else {
                                                sOpponentno = o.getAsJsonPrimitive("appuserno")
                                                        .getAsString();
                                            }

                                        } else {
                                            sOpponentno = o.getAsJsonPrimitive(
                                                    "opponentuserno")
                                                    .getAsString();
                                        }

                                        if (sOpponentno != null
                                                && sOpponentno
                                                .equals(sOpponentNumber)) {
                                            bfindinfriendlist = true;
                                            // The count is read as a long and stored back as a
                                            // string, so 9 becomes "10"; the loop then stops at
                                            // this first match.
                                            long lWin = o
                                                    .get("gamewin")
                                                    .getAsLong();
                                            lWin = lWin + 1;
                                            o.remove("gamewin");
                                            o.addProperty("gamewin",
                                                    String.valueOf(lWin));
                                            bReturn = false;
                                            break;
                                        }
                                        if (!bReturn) {
                                            break;
                                        }
                                    }
                                }

                            }
                            // Only a changed object is written back.
                            if (bfindinfriendlist) {
                                // update FriendList data
                                cache.put(SAVE_KEY,
                                        ByteProviderUtil.create(jObj.toString()));
                            }
                        } catch (Exception ex) {

                        }

                    }
                }
            }
        }
    }

    /**
     * Applies one edit, chosen by the pair iCacheId and iType, to the object cached under "Data"
     * plus iCacheId, then writes it back. arrKey and arrValue are read pairwise by index, so
     * arrValue needs at least as many items as arrKey. Any id and type pair without a case below
     * leaves the object unchanged but still rewrites it.
     */
    @SuppressWarnings("resource")
    public static synchronized void UpdateCache(Context con, int iCacheId, int iType,
                                                ArrayList<String> arrKey, ArrayList<String> arrValue) {

        if (con != null) {

            FileCacheFactory.initialize(con);

            final FileCache cache = FileCacheFactory.getInstance().get("MbizCache");

            final String SAVE_KEY = "Data" + iCacheId;

            FileEntry fe;

            String sCache = null;

            // Without a stored entry there is nothing to edit, so the method returns without
            // writing.
            if ((fe = cache.get(SAVE_KEY)) != null) {
                try {
                    sCache = loadDataFromFile(fe.getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                return;
            }

            if (sCache != null) {

                // Text that does not parse to a JSON object with a "returncode" ends the call
                // without a write.
                final JsonObject jObjResult = ValiedCheckUtil.GetValiedResult(sCache);
                if (jObjResult == null) {
                    return;
                }

                // Any exception in this block is logged as an error and skips the final write, so
                // the stored entry stays as it was even if the in-memory object was partly edited.
                try {
                    JsonArray jArr = null;
                    switch (iCacheId) {

                        case Consts.CACHE_LEADERBOARD_FRIEND:
                            switch (iType) {
                                case Consts.UPDATE_CACHE_REMOVE_ITEM:
                                    if (jObjResult.has("friend_list")) {
                                        // The array is detached from the object, filtered into a
                                        // new array and added back under the same name; a value
                                        // that is not an array makes the cast throw, and nothing
                                        // is written.
                                        jArr = (JsonArray) jObjResult
                                                .remove("friend_list");
                                        if (jArr != null) {
                                            JsonArray jNewArr = new JsonArray();
                                            // i runs over the detached old array, while kept
                                            // entries go into jNewArr in their original order.
                                            for (int i = 0, iSize = jArr.size(); i < iSize; i++) {
                                                JsonObject jObj = (JsonObject) jArr.get(i);

                                                boolean bFindInList = true;

                                                // An entry matches only when every key's string
                                                // value equals its paired value, ignoring case. A
                                                // key missing from an entry makes getAsJsonPrimitive
                                                // return null and the call throw, which aborts the
                                                // whole update. With an empty arrKey every entry
                                                // matches, and the list ends up empty.
                                                for (int j = 0; j < arrKey.size(); j++) {
                                                    bFindInList = bFindInList
                                                            & jObj.getAsJsonPrimitive(
                                                            arrKey.get(j))
                                                            .getAsString()
                                                            .equalsIgnoreCase(arrValue.get(j));
                                                }
                                                // Matching entries are dropped: with keys
                                                // ["appuserno"] and values ["a7"], an entry whose
                                                // appuserno is "A7" is removed and the rest are
                                                // kept.
                                                if (!bFindInList) {
                                                    jNewArr.add(jObj);
                                                }
                                            }
                                            // The filtered array goes back under "friend_list";
                                            // when nothing matched, it holds the same entries as
                                            // before.
                                            jObjResult.add("friend_list", jNewArr);

                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Consts.CACHE_LEADERBOARD_COUNTRY:
                        case Consts.CACHE_LEADERBOARD_GLOBAL:
                            switch (iType) {
                                // For the global and country leaderboards, the first matching
                                // entry gets "isrequest" set to "1".
                                case Consts.UPDATE_CACHE_REQUESTED_FRIEND:
                                    if (jObjResult.has("friend_list")) {
                                        jArr = (JsonArray) jObjResult.get("friend_list");
                                        if (jArr != null) {

                                            for (int i = 0, iAllCount = jArr.size(); i < iAllCount; i++) {

                                                boolean bContinue = true;
                                                final JsonObject o = (JsonObject) jArr.get(i);

                                                for (int j = 0; j < arrKey.size(); j++) {

                                                    boolean bFindInList = true;

                                                    // Here one key whose value equals its paired value
                                                    // exactly, case-sensitive, is enough; an entry
                                                    // lacking that key fails the test instead of
                                                    // throwing.
                                                    if (bFindInList & ((o
                                                            .getAsJsonPrimitive(arrKey.get(j)) != null) && (o
                                                            .getAsJsonPrimitive(arrKey.get(j))
                                                            .getAsString()
                                                            .equals(arrValue.get(j))))) {
                                                        // isrequest is replaced with the string "1", and
                                                        // both loops then stop, so at most one entry is
                                                        // flagged per call.
                                                        o.remove("isrequest");
                                                        o.addProperty("isrequest", "1");
                                                        bContinue = false;
                                                        break;
                                                    }
                                                }
                                                if (!bContinue) {
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Consts.CACHE_GAMEINFO:
                            switch (iType) {
                                case Consts.UPDATE_CACHE_GAMEINFO_ADD_TIMEPOINT:
                                    // Each key is set to its paired value at the top level of the
                                    // object, replacing any property of the same name; no other
                                    // check is made.
                                    for (int j = 0; j < arrKey.size(); j++) {
                                        jObjResult.addProperty(arrKey.get(j), arrValue.get(j));
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Consts.CACHE_MYFRIEND:
                            switch (iType) {
                                // Uses the same all-keys, case-insensitive remove filter as the
                                // friend leaderboard, on the "friend" array.
                                case Consts.UPDATE_CACHE_REMOVE_ITEM:
                                    if (jObjResult.has("friend")) {
                                        JsonArray jArrOld = (JsonArray) jObjResult
                                                .remove("friend");
                                        if (jArrOld != null) {
                                            JsonArray jArrNew = new JsonArray();
                                            for (int i = 0, iSize = jArrOld.size(); i < iSize; i++) {
                                                JsonObject jObj = (JsonObject) jArrOld.get(i);

                                                boolean bFindInList = true;

                                                for (int j = 0; j < arrKey.size(); j++) {
                                                    bFindInList = bFindInList
                                                            & jObj.getAsJsonPrimitive(
                                                            arrKey.get(j))
                                                            .getAsString()
                                                            .equalsIgnoreCase(arrValue.get(j));
                                                }
                                                if (!bFindInList) {
                                                    jArrNew.add(jObj);
                                                }
                                            }
                                            jObjResult.add("friend", jArrNew);
                                        }
                                    }
                                    break;
                                case Consts.UPDATE_CACHE_INVITED_APP:
                                    // Marks the first "friend" entry that has any one matching
                                    // key, using the same exact single-key test as the isrequest
                                    // case.
                                    if (jObjResult.has("friend")) {
                                        jArr = (JsonArray) jObjResult.get("friend");
                                        if (jArr != null) {

                                            for (int i = 0, iAllCount = jArr.size(); i < iAllCount; i++) {

                                                boolean bContinue = true;
                                                final JsonObject o = (JsonObject) jArr.get(i);

                                                for (int j = 0; j < arrKey.size(); j++) {

                                                    boolean bFindInList = true;

                                                    if (bFindInList & ((o
                                                            .getAsJsonPrimitive(arrKey.get(j)) != null) && (o
                                                            .getAsJsonPrimitive(arrKey.get(j))
                                                            .getAsString()
                                                            .equals(arrValue.get(j))))) {
                                                        // isplay is replaced with the string "2", and the
                                                        // search stops at this first match.
                                                        o.remove("isplay");
                                                        o.addProperty("isplay", "2");
                                                        bContinue = false;
                                                        break;
                                                    }
                                                }
                                                if (!bContinue) {
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Consts.CACHE_MYFRIENDREQUEST:
                            switch (iType) {
                                // Uses the same all-keys remove filter, on the "request" array.
                                case Consts.UPDATE_CACHE_REMOVE_ITEM:
                                    if (jObjResult.has("request")) {
                                        JsonArray jArrOld = (JsonArray) jObjResult
                                                .remove("request");
                                        if (jArrOld != null) {
                                            JsonArray jArrNew = new JsonArray();
                                            for (int i = 0, iSize = jArrOld.size(); i < iSize; i++) {
                                                JsonObject jObj = (JsonObject) jArrOld.get(i);

                                                boolean bFindInList = true;

                                                for (int j = 0; j < arrKey.size(); j++) {
                                                    bFindInList = bFindInList
                                                            & jObj.getAsJsonPrimitive(
                                                            arrKey.get(j))
                                                            .getAsString()
                                                            .equalsIgnoreCase(arrValue.get(j));
                                                }
                                                if (!bFindInList) {
                                                    jArrNew.add(jObj);
                                                }
                                            }
                                            jObjResult.add("request", jArrNew);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Consts.CACHE_CHALLENGELIST:
                            switch (iType) {
                                case Consts.UPDATE_CACHE_REMOVE_ITEM:
                                    // Uses the same all-keys remove filter, on the "notice_list"
                                    // array.
                                    if (jObjResult.has("notice_list")) {
                                        JsonArray jArrOld = (JsonArray) jObjResult
                                                .remove("notice_list");
                                        if (jArrOld != null) {
                                            JsonArray jArrNew = new JsonArray();
                                            for (int i = 0, iSize = jArrOld.size(); i < iSize; i++) {
                                                JsonObject jObj = (JsonObject) jArrOld.get(i);

                                                boolean bFindInList = true;

                                                for (int j = 0; j < arrKey.size(); j++) {
                                                    bFindInList = bFindInList
                                                            & jObj.getAsJsonPrimitive(
                                                            arrKey.get(j))
                                                            .getAsString()
                                                            .equalsIgnoreCase(arrValue.get(j));
                                                }
                                                if (!bFindInList) {
                                                    jArrNew.add(jObj);
                                                }
                                            }
                                            jObjResult.add("notice_list", jArrNew);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case Consts.CACHE_RECOMMEND_FRIEND:
                            switch (iType) {
                                case Consts.UPDATE_CACHE_REMOVE_ITEM:
                                    JsonObject jObjTemp = null;
                                    if (jObjResult.has("recommend_list")) {
                                        // Here the array sits one level down, in "friends" inside
                                        // the "recommend_list" object; a recommend_list that is
                                        // not an object makes the cast throw, and the write is
                                        // skipped.
                                        jObjTemp = (JsonObject) jObjResult
                                                .get("recommend_list");

                                        if (jObjTemp.has("friends")) {
                                            JsonArray jArrOld = (JsonArray) jObjTemp
                                                    .remove("friends");
                                            if (jArrOld != null) {
                                                JsonArray jArrNew = new JsonArray();
                                                for (int i = 0, iSize = jArrOld.size(); i < iSize; i++) {
                                                    JsonObject jObj = (JsonObject) jArrOld.get(i);

                                                    boolean bFindInList = true;

                                                    for (int j = 0; j < arrKey.size(); j++) {
                                                        bFindInList = bFindInList
                                                                & jObj.getAsJsonPrimitive(
                                                                arrKey.get(j))
                                                                .getAsString()
                                                                .equalsIgnoreCase(
                                                                        arrValue.get(j));
                                                    }
                                                    if (!bFindInList) {
                                                        jArrNew.add(jObj);
                                                    }
                                                }
                                                // The filtered array goes back into the nested
                                                // object, which is still held by jObjResult, so the
                                                // final write includes it.
                                                jObjTemp.add("friends", jArrNew);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                    // Every id and type that reaches this point is written back, even when no
                    // branch changed the object.
                    try {
                        cache.put(SAVE_KEY,
                                ByteProviderUtil.create(jObjResult.toString()));
                    } catch (IOException e) {
                        // A failed write is only logged, and the in-memory edit is lost when the
                        // method returns.
                        LogUtil.i("UpdateCache:IOException:" + e);
                    }

                } catch (Exception ex) {
                    LogUtil.e("UpdateCache:Exception:", ex);
                }
            }
        }
    }

    /**
     * Reads the whole stream as text in the platform default charset and ends every line with
     * "\n", whatever break it had, so "a\r\nb" becomes "a\nb\n". It never returns null: an empty
     * stream gives "", and a read error returns the lines read so far.
     */
    private static String loadDataFromFile(InputStream is) {

        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader in finally also closes the wrapped stream, so callers hand
                // the stream over and do not close it themselves.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}

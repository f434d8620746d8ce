/*
 * Collects name/value pairs for a cmgamesdk_action row and sends them through ReportSender when
 * report() is called. Setters append to one flat list and return the builder for chaining. The
 * reportX helpers fill a fixed set of fields and report in a single call.
 */
package com.cmcm.cmgame.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** A row of the SDK's action report, filled field by field and sent by report(). */
public class ReportBuilder {
    /**
     * A flat list alternating name and value, the layout that ReportSender.send(event, Object...)
     * reads. It is never cleared, so a second report() on the same builder resends every earlier
     * pair; where a name repeats, the later value wins when the JSON is built.
     */
    private final List<Object> fields = new ArrayList<>();

    /**
     * Each call adds exactly two entries, so the list length stays even and names and values never
     * shift out of step.
     */
    private ReportBuilder put(String name, Object value) {
        fields.add(name);
        fields.add(value);
        return this;
    }

    public ReportBuilder setType(int type) {
        return put("type", type);
    }

    public ReportBuilder setAction(int action) {
        return put("action", action);
    }

    public ReportBuilder setName(String name) {
        return put("name", name);
    }

    public ReportBuilder setGameId(String gameId) {
        return put("game_id", gameId);
    }

    public ReportBuilder setCubeId(String cubeId) {
        return put("cube_id", cubeId);
    }

    public ReportBuilder setViewId(String viewId) {
        return put("view_id", viewId);
    }

    public ReportBuilder setListId(String listId) {
        return put("list_id", listId);
    }

    public ReportBuilder setTabId(String tabId) {
        return put("tab_id", tabId);
    }

    public ReportBuilder setTemplateId(String templateId) {
        return put("template_id", templateId);
    }

    public void report() {
        ReportSender.send("cmgamesdk_action", fields.toArray());
    }

    /** Reports an action on a card of a cube. */
    public void reportAction(int action, String name, String cubeId, String viewId) {
        setAction(action).setName(name).setCubeId(cubeId).setViewId(viewId).report();
    }

    public void reportGameClick(String gameName, String tabId, String templateId) {
        setAction(2).setName(gameName).setTabId(tabId).setTemplateId(templateId).report();
    }

    public void reportClick(String gameName, String label) {
        setAction(2).setName(gameName).put("label", label).report();
    }

    /**
     * x and y are boxed as Short values, which the JSON row writes as plain numbers.
     */
    public void report(String gameName, String category, int action, short x, short y, int position) {
        setAction(action).setName(gameName).put("category", category).put("x", x).put("y", y)
                .put("position", position).report();
    }

    public void reportGameItem(int action, String gameName, int y, int x, String tags, String theme,
                               int source, int style, String tabId) {
        setAction(action).setName(gameName).put("y", y).put("x", x).put("tags", tags).put("theme", theme)
                .put("source", source).put("style", style).setTabId(tabId).report();
    }

    /**
     * A null or empty list gives an empty string; ["puzzle", "casual"] gives "puzzle,casual".
     */
    public static String joinTypeTags(List<String> tags) {
        return tags == null ? "" : TextUtils.join(",", tags);
    }
}

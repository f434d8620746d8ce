/*
 * Gson bean of a game card's desc. The grid cell of each game is not in the JSON; it is added
 * afterwards through putGamePoint.
 */
package com.cmcm.cmgame.gamedata.bean;

import android.graphics.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A card of games: its title, its link and the ids of its games, with each game's cell on the layout grid. */
public class GameCardDescInfo extends BaseCardDescInfo {
    private String title;
    private ActionInfo action;
    private String cursor;
    private List<String> data;
    /**
     * Transient, so Gson leaves it null; the map is created on the first putGamePoint call.
     */
    private transient Map<String, Point> gamePoints;

    public String getTitle() {
        return title;
    }

    public ActionInfo getAction() {
        return action;
    }

    public String getCursor() {
        return cursor;
    }

    public List<String> getData() {
        return data;
    }

    /**
     * Returns null both before any point has been put and for an id that has no point.
     */
    public Point getGamePoint(String gameId) {
        return gamePoints == null ? null : gamePoints.get(gameId);
    }

    public void putGamePoint(String gameId, Point point) {
        if (gamePoints == null) {
            gamePoints = new HashMap<>();
        }
        // Putting the same id again replaces its point.
        gamePoints.put(gameId, point);
    }

    /**
     * The card's action block as the desc gives it; each field is null when its key is absent.
     */
    public static class ActionInfo {
        private String type;
        private String text;
        private String icon;
        private String target;
        private String rule;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }

        public String getTarget() {
            return target;
        }

        public String getRule() {
            return rule;
        }
    }
}

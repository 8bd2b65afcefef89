/*
 * Holds one farm's map as raw JSON text fields plus farm_id and time; nothing is parsed here. The
 * no-argument constructor lets greenDAO and parsers create empty instances. The full constructor
 * takes every field in declared order, which greenDAO uses to rebuild a row.
 */
package cn.pelnolio.android.bean.map;

/**
 * The farm's map, stored by greenDAO in FARM_MAP_BEAN (see FarmMapBeanDao). areas, map, points and
 * line hold JSON text that MapBeanUtil parses (AreasBean list, MapBean, MapPoints list, LineBean).
 */
public class FarmMapBean {
    /**
     * Boxed Long, so it can be null, unlike a primitive long.
     */
    public Long farm_id;
    public String areas;
    public String map;
    public String points;
    /**
     * Boxed, so it may be null when no time was stored.
     */
    public Long time;
    public String line;

    public FarmMapBean() {
    }

    /**
     * Arguments follow field order; areas, map, points and line are all Strings, so swapping two
     * of them compiles without error.
     */
    public FarmMapBean(Long farm_id, String areas, String map, String points, Long time, String line) {
        this.farm_id = farm_id;
        this.areas = areas;
        this.map = map;
        this.points = points;
        this.time = time;
        this.line = line;
    }

    public Long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(Long farm_id) {
        this.farm_id = farm_id;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }
}

/*
 * A graph node for one map point that also holds the Dijkstra state for the current search.
 */
package io.alvarix.app.navigation;

import java.util.ArrayList;
import java.util.LinkedList;

public class MapVertex implements Comparable<MapVertex>{
    public int mapId;
    public int pointId;
    public ArrayList<MapEdge> neighbours;
    /**
     * Holds the vertices before this one on the best route found so far, beginning with the start
     * vertex. The vertex itself is not included.
     */
    public LinkedList<MapVertex> path;
    /**
     * Stays infinite until the search reaches this vertex.
     */
    public double minDistance = Double.POSITIVE_INFINITY;
    public MapVertex(int mapId, int pointId) {
        this.mapId = mapId;
        this.pointId = pointId;
        this.neighbours = new ArrayList<>();
        this.path = new LinkedList<MapVertex>();
    }
    /**
     * Orders vertices by current distance, so the priority queue polls the nearest vertex first.
     */
    @Override
    public int compareTo(MapVertex o) {
        return Double.compare(minDistance, o.minDistance);
    }
}

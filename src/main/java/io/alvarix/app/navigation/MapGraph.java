/*
 * A directed weighted graph of map points, with each vertex stored under its point id.
 */
package io.alvarix.app.navigation;

import java.util.HashMap;

public class MapGraph {
    private HashMap<Integer, MapVertex> vertices;
    public MapGraph(){
        this.vertices = new HashMap<>();
    }

    /**
     * A second point with the same id replaces the earlier vertex and all of its edges.
     */
    public void addVertex(int mapId, int pointId) {
        MapVertex v = new MapVertex(mapId, pointId);
        vertices.put(v.pointId, v);
    }

    /**
     * Adds a one-way edge. Both ids must already be added as vertices, because getVertex returns
     * null for an unknown id.
     */
    public void addEdge(int sourcePointId, int targetPointId, double weight) {
        MapVertex v = getVertex(sourcePointId);
        MapVertex v2 = getVertex(targetPointId);
        v.neighbours.add(new MapEdge(v2, weight));
    }

    public MapVertex getVertex(int pointId) {
        return vertices.get(pointId);
    }
    public boolean isEmpty(){
        return this.vertices.isEmpty();
    }
}

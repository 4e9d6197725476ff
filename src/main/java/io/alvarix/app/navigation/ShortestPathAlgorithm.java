/*
 * Finds the shortest route from a start point to the nearest of one or more end points across a
 * project's floor maps, and groups the route's points by map. findShortestPath validates the input
 * and fills the static per-map normalisation table. It then builds a fresh MapGraph with one
 * vertex per point, adds edges from tracks and connectors, and runs Dijkstra from the start vertex
 * in visitAllVertex. Distances and predecessor paths are stored on the vertices themselves, so
 * each graph serves one search. The static fields are shared by every call and are rewritten near
 * the start of each run.
 */
package io.alvarix.app.navigation;

import android.content.Context;

import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.PriorityQueue;

public class ShortestPathAlgorithm {
    private static final int EMPTY_POINT = -1;
    /**
     * The fallback multiplier for a map id that is absent from mapNormalizeFactor.
     */
    private static final double NORMALIZE_FACTOR = 1.0;
    /**
     * Maps each map id to its map_normalisation value. calculateNormalization fills it, and the
     * weighting of same-map edges reads it.
     */
    private static HashMap<Integer,Integer> mapNormalizeFactor = new HashMap<>();
    /**
     * The smallest normalised layout dimension found by calculateBaseWeight. It starts at 1.0.
     */
    private static double baseWeight = 1.0;
    /**
     * Returns an empty map if the input is invalid, the start is unknown, or no end point is
     * reachable. Otherwise it returns one UIFloorDirection per map id, in route order.
     */
    public static LinkedHashMap<Integer, UIFloorDirection> findShortestPath(Context context, MapInfo mapInfo, int startPoint, int endPoint[]) {
        LinkedHashMap<Integer, UIFloorDirection> floorDirectionList = new LinkedHashMap<>();
        // A start id below 1 is rejected, and at least one end point is required.
        if (startPoint < 1 || endPoint == null || endPoint.length < 1) {
            return floorDirectionList;
        }
        ArrayList<DBMapModel> mapModels = mapInfo.maps;
        HashMap<Integer, DBMapPointModel> pointHashMap = mapInfo.mapPoints;
        ArrayList<DBMapTrackModel> trackModelArrayList = mapInfo.mapTracks;
        HashMap<Integer, DBMapConnectorGroupModel> groupModelHashMap = mapInfo.mapConnectorGrups;
        HashMap<Integer, DBMapConnectorModel> connectorModelHashMap = mapInfo.mapConnectors;
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> connectorPointHashMap = mapInfo.mapConnectorPoints;

        if (mapModels == null || mapModels.isEmpty()){
            return floorDirectionList;
        }
        if (pointHashMap == null || pointHashMap.isEmpty()){
            return floorDirectionList;
        }
        if (pointHashMap.get(startPoint) == null){
            return floorDirectionList;
        }
        // A single positive end point must exist among the loaded points. With several end points,
        // unknown ids are tolerated and skipped during selection.
        if (endPoint.length == 1 && endPoint[0] > 0 && pointHashMap.get(endPoint[0]) == null){
            return floorDirectionList;
        }
        // The normalisation table must be filled before addEdges reads it through
        // getNormalizeFactor.
        calculateNormalization(mapModels);
        calculateBaseWeight(mapModels,mapInfo.deviceWidth,mapInfo.deviceHeight);
        MapGraph graph = new MapGraph();
        addVertices(graph,pointHashMap);
        if(graph.isEmpty()){
            return floorDirectionList;
        }
        addEdges(context,graph, trackModelArrayList, connectorModelHashMap,connectorPointHashMap, groupModelHashMap, pointHashMap,mapInfo);
        MapVertex v = graph.getVertex(startPoint);
        if (v == null) {
            return floorDirectionList;
        }
        // Dijkstra sets minDistance and path on every vertex reachable from the start. Unreachable
        // vertices keep an infinite distance and an empty path.
        visitAllVertex(v);
        // Picks the end point with the smallest distance, and a tie keeps the earlier entry. A
        // null first destination is replaced by the next one that exists. Example: end points {7,
        // 9} at distances 12.0 and 8.5 select 9.
        MapVertex destination = graph.getVertex(endPoint[0]);// Destination
        for (int i = 1; i < endPoint.length; i++) {
            MapVertex destination2 = graph.getVertex(endPoint[i]);// Destination
            if(destination == null || (destination2!=null && destination2.minDistance<destination.minDistance)){
                destination = destination2;
            }
        }
        if(destination == null){
            return floorDirectionList;
        }
        // An empty path means the destination was never reached, or that it is the start itself,
        // because the start's path stays empty.
        if(destination.path.isEmpty()){
            return floorDirectionList;
        }

        // The path stops before the destination, so the destination is appended after the loop.
        for (MapVertex vertex : destination.path) {
            addPointInUiFloorData(floorDirectionList,vertex);
        }
        addPointInUiFloorData(floorDirectionList,destination);
        return floorDirectionList;
    }

    /**
     * Clears and refills the table so that factors from an earlier run do not linger. If a map id
     * is repeated in the list, its last value wins.
     */
    private static void calculateNormalization(ArrayList<DBMapModel> mapModels){
        mapNormalizeFactor.clear();
        if (mapModels == null || mapModels.isEmpty()){
            return;
        }
        for (DBMapModel mapModel : mapModels) {
            mapNormalizeFactor.put(mapModel.id,mapModel.map_normalisation);
        }
    }

    /**
     * Example: map 4 stored with factor 2 returns 2.0, and an unknown map id returns 1.0.
     */
    private static double getNormalizeFactor(int mapId){
        return mapNormalizeFactor.containsKey(mapId) ? mapNormalizeFactor.get(mapId) : NORMALIZE_FACTOR;
    }

    /**
     * Keeps the smallest product of a layout's shorter side, as returned by getWidth and getHeight
     * for the device size, and the map's normalisation factor. Only maps with a layout are
     * considered. While baseWeight still equals 1.0, the next product replaces it instead of being
     * compared. Example: layouts of 800x600 with factor 2 and 1000x900 with factor 1 give 1200,
     * then min(1200, 900) = 900.
     */
    private static void calculateBaseWeight(ArrayList<DBMapModel> mapModels, int deviceWidth, int deviceHeight) {
        if(mapModels==null || mapModels.isEmpty()){
            return;
        }
        baseWeight =1.0;
        double currentDensityNormalized;

        for (DBMapModel mapModel : mapModels) {
            if(mapModel.hasMapLayout()){
                DBImageModel imageModel = mapModel.mapLayout();
                int currentImageWidth = imageModel.getWidth("orig", deviceWidth);
                int currentImageHeight = imageModel.getHeight("orig", deviceHeight);
                int currentSmallerDimension = Math.min(currentImageWidth, currentImageHeight);
                currentDensityNormalized = currentSmallerDimension * mapModel.map_normalisation;
                if(baseWeight==1){
                    baseWeight = currentDensityNormalized;
                }else {
                    baseWeight = Math.min(baseWeight,currentDensityNormalized);
                }
            }
        }
    }

    /**
     * Creates a floor entry the first time a map id appears, so the LinkedHashMap keys follow the
     * order in which the route first enters each map. A later return to that map adds to the
     * existing entry. Example: the route 10 (map 3), 20 (map 5), 11 (map 3) gives keys 3 then 5,
     * and 11 is handed to map 3's entry.
     */
    private static void addPointInUiFloorData(HashMap<Integer, UIFloorDirection> floorDirectionList, MapVertex vertex){
        int mapId = vertex.mapId;
        UIFloorDirection mapFloorData = floorDirectionList.get(mapId);
        if (mapFloorData == null){
            mapFloorData = new UIFloorDirection(mapId);
            floorDirectionList.put(mapId,mapFloorData);
        }
        mapFloorData.addPoint(vertex.pointId);
    }


    /**
     * Creates one vertex per non-null point, keyed by the point's own id and tagged with its map
     * id. Entries with a null value are skipped.
     */
    private static void addVertices(MapGraph graph, HashMap<Integer, DBMapPointModel> pointHashMap) {
        if(pointHashMap==null || pointHashMap.isEmpty()){
            return;
        }
        for (Integer id : pointHashMap.keySet()) {
            DBMapPointModel point = pointHashMap.get(id);
            if (point != null) {
                graph.addVertex(point.project_map_id, point.id);
            }
        }
    }

    /**
     * Adds same-map edges from tracks first, then cross-floor edges between points that share a
     * connector.
     */
    private static void addEdges(Context context, MapGraph graph, ArrayList<DBMapTrackModel> mapTracks, HashMap<Integer, DBMapConnectorModel> connectorHashMap, HashMap<Integer, ArrayList<DBMapConnectorPointModel>> connectorPointHashMap, HashMap<Integer, DBMapConnectorGroupModel> groupModelHashMap, HashMap<Integer, DBMapPointModel> pointHashMap,MapInfo mapInfo) {
        if (pointHashMap == null || pointHashMap.isEmpty()){
            return;
        }
        if (mapTracks != null && !mapTracks.isEmpty()) {
            for (DBMapTrackModel mapTrack : mapTracks) {
                if (mapTrack != null) {
                    // A track is two-way only when both directions are flagged; otherwise an edge
                    // runs only in the flagged direction, and a track flagged neither way is skipped.
                    if (mapTrack.is_a2b && mapTrack.is_b2a) {
                        addEdgeWithDistance(context,graph, pointHashMap.get(mapTrack.a_point_id), pointHashMap.get(mapTrack.b_point_id), false);
                    } else if (mapTrack.is_a2b) {
                        addEdgeWithDistance(context,graph, pointHashMap.get(mapTrack.a_point_id), pointHashMap.get(mapTrack.b_point_id), true);
                    } else if (mapTrack.is_b2a) {
                        addEdgeWithDistance(context,graph, pointHashMap.get(mapTrack.b_point_id), pointHashMap.get(mapTrack.a_point_id), true);
                    }
                }
            }
        }
        // Connector edges need all three tables. A connector whose record or group is missing is
        // skipped.
        if (connectorHashMap != null && !connectorHashMap.isEmpty() && groupModelHashMap != null && !groupModelHashMap.isEmpty() && connectorPointHashMap != null && !connectorPointHashMap.isEmpty()) {
            for (int connectorId : connectorPointHashMap.keySet()) {
                DBMapConnectorModel connectorModel = connectorHashMap.get(connectorId);
                if (connectorModel == null){
                    continue;
                }
                DBMapConnectorGroupModel groupModel = groupModelHashMap.get(connectorModel.map_connector_group_id);
                if(groupModel == null){
                    continue;
                }
                ArrayList<DBMapConnectorPointModel> connectorPointModelList = connectorPointHashMap.get(connectorId);
                int totalConnectorPoint = connectorPointModelList.size();
                // Each unordered pair of the connector's points is examined once, because j starts
                // after i. A point with neither direction flag takes no part.
                for (int i = 0; i < totalConnectorPoint; i++) {
                    DBMapConnectorPointModel connectorPointModel1 = connectorPointModelList.get(i);
                    if (!connectorPointModel1.is_map_to_connector_track && !connectorPointModel1.is_connector_to_map_track) {
                        continue;
                    }
                    for (int j = i + 1; j < totalConnectorPoint; j++) {
                        DBMapConnectorPointModel connectorPointModel2 = connectorPointModelList.get(j);
                        // Two entries on the same map point would only produce a self-loop, so the
                        // pair is skipped.
                        if(connectorPointModel1.map_point_id ==connectorPointModel2.map_point_id){
                            continue;
                        }
                        if (!connectorPointModel2.is_map_to_connector_track && !connectorPointModel2.is_connector_to_map_track) {
                            continue;
                        }
                        DBMapPointModel point1 = null;
                        DBMapPointModel point2 = null;
                        boolean is_one_way = true;
                        // A point flagged both ways pairs only with another point flagged both
                        // ways, and the pair gives a two-way edge.
                        if (connectorPointModel1.is_map_to_connector_track && connectorPointModel1.is_connector_to_map_track ){
                            if (!connectorPointModel2.is_map_to_connector_track || ! connectorPointModel2.is_connector_to_map_track ){
                                continue;
                            }
                            point1 = pointHashMap.get(connectorPointModel1.map_point_id);
                            point2 = pointHashMap.get(connectorPointModel2.map_point_id);
                            is_one_way = false;
                        } else if (connectorPointModel1.is_map_to_connector_track) {
                            point1 = pointHashMap.get(connectorPointModel1.map_point_id);
                        } else {
                            point2 =  pointHashMap.get(connectorPointModel1.map_point_id);
                        }

                        // The second point then fills an end by the same rule. If both points are
                        // sources, or both are targets, one end stays null and no edge is added.
                        // Example: A flagged map-to-connector and B flagged connector-to-map give
                        // a one-way edge from A to B.
                        if (!is_one_way) {
                            // do nothing
                        } else if (connectorPointModel2.is_map_to_connector_track) {
                            point1 = pointHashMap.get(connectorPointModel2.map_point_id);
                            is_one_way = true;
                        } else {
                            point2 =  pointHashMap.get(connectorPointModel2.map_point_id);
                            is_one_way = true;
                        }

                        if (point1 != null && point2 != null){
                            // Passing a group here makes addEdgeWithDistance use the fixed
                            // connector weight.
                            addEdgeWithDistance(context, graph, point1, point2,  is_one_way, groupModelHashMap.get(connectorHashMap.get(connectorPointModel1.map_connector_id).map_connector_group_id));
                        }
                    }
                }
            }
        }
    }

    /**
     * For track edges no group is passed, so the weight is a scaled straight-line distance.
     */
    private static void addEdgeWithDistance(Context context, MapGraph graph, DBMapPointModel source, DBMapPointModel destination, boolean isOneWay) {
        addEdgeWithDistance(context, graph, source, destination, isOneWay, null);
    }

    /**
     * Without a group, points on different maps get no edge. With a group, the map check is not
     * applied.
     */
    private static void addEdgeWithDistance(Context context, MapGraph graph, DBMapPointModel source, DBMapPointModel destination, boolean isOneWay, DBMapConnectorGroupModel connectorModel) {
        if(source==null || destination == null){
            return;
        }
        if (connectorModel == null) {
            if (source.project_map_id == destination.project_map_id) {
                // The factor comes from the source point's map. Both points lie on that map,
                // because of the check above.
                double distance = calculateEdgeWeight(
                        source.map_x,
                        source.map_y,
                        destination.map_x,
                        destination.map_y
                        ,getNormalizeFactor(source.project_map_id));

                addEdge(graph, source.id, destination.id, distance, isOneWay);
            }
        } else {
            // connector edges between floors have a fixed weight
            double distance = 1.0;
            addEdge(graph, source.id, destination.id, distance, isOneWay);
        }
    }

    private static double calculateConnectorWeight(Context context, DBMapConnectorGroupModel connectorGroupModel, MapInfo mapInfo,int project_id) {
        ArrayList<DBMapModel> mapModels = DatabaseClient.getMaps(context,project_id);
        double minDensity = 0.0;

        double currentDensityNormalized = 0.0;

        for (DBMapModel mapModel : mapModels) {
            if(mapModel.hasMapLayout()){
                DBImageModel imageModel = mapModel.mapLayout();
                int currentImageWidth = imageModel.getWidth("orig", mapInfo.deviceWidth);
                int currentImageHeight = imageModel.getHeight("orig", mapInfo.deviceHeight);
                int currentSmallerDimension = Math.min(currentImageWidth, currentImageHeight);
                currentDensityNormalized = currentSmallerDimension * mapModel.map_normalisation;
                if(minDensity==1.0){
                    minDensity = currentDensityNormalized;
                }else {
                    minDensity = Math.min(minDensity,currentDensityNormalized);
                }
            }
        }
        return minDensity;
    }


    /**
     * Scales a factor by the ratio of two densities. Example: a factor of 2.0 with densities 600
     * and 300 gives 4.0.
     */
    private static double normalizeFactorForFloor(double normalize_factor, double currentDensity, double baseDensity){
        double densityBoost = currentDensity / baseDensity;
        return normalize_factor * densityBoost;
    }

    /**
     * A two-way link is stored as two directed edges of equal weight.
     */
    private static void addEdge(MapGraph graph, int sourcePointId, int targetPointId, double distance, boolean isOneWay) {

        if (isOneWay) {
            graph.addEdge(sourcePointId, targetPointId, distance);
        } else {
            graph.addEdge(sourcePointId, targetPointId, distance);
            graph.addEdge(targetPointId, sourcePointId, distance);
        }
    }

    /**
     * Example: from (0,0) to (3,4) the distance is 5.0, and with a factor of 2 the weight is 10.0.
     */
    private static double calculateEdgeWeight(float x1, float y1, float x2, float y2, double normalizeFactor) {
        return calculateEdgeWeight(x1,y1,x2,y2) * normalizeFactor;
    }

    private static double calculateEdgeWeight(float x1, float y1, float x2, float y2) {
        float diff_x = x2 - x1;
        float diff_y = y2 - y1;
        return Math.sqrt(diff_x * diff_x + diff_y * diff_y);
    }

    /**
     * Runs Dijkstra's algorithm from the given start over the edge weights. The weights are
     * non-negative, because they are distances scaled by a factor or a fixed 1.0.
     */
    private static void visitAllVertex(MapVertex vertex) {
        if(vertex==null){
            return;
        }
        // Only the start begins at zero. Every other vertex starts at infinity from its
        // constructor, which is why each search needs a freshly built graph.
        vertex.minDistance = 0.0;
        // Visit each vertex exactly once
        PriorityQueue<MapVertex> vertexQueue = new PriorityQueue<>();
        vertexQueue.add(vertex);
        while (!vertexQueue.isEmpty()) {
            MapVertex u = vertexQueue.poll();
            // Visit each edge exiting u
            for (MapEdge edge : u.neighbours) {
                Double weight = edge.weight;
                Double distanceThroughU = u.minDistance + weight;
                if (edge.target.minDistance > distanceThroughU) {
                    // PriorityQueue does not reorder an element whose key changes, so the target
                    // is removed before its distance drops and is added back afterwards.
                    vertexQueue.remove(edge.target);
                    edge.target.minDistance = distanceThroughU;
                    // Copies the predecessor's path instead of sharing it, so a later change to
                    // u.path does not alter this vertex's route.
                    edge.target.path = new LinkedList<MapVertex>(u.path);
                    edge.target.path.add(u);
                    vertexQueue.add(edge.target);
                }
            }
        }
    }

}

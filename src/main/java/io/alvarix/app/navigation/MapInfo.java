/*
 * Loads every map, point, track, connector group, connector and connector point of a project from
 * the local database in the constructor, together with the device's screen size. A route search
 * can then read all of this from the fields without further queries.
 */
package io.alvarix.app.navigation;

import android.content.Context;

import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;
import java.util.HashMap;

public class MapInfo {
    /**
     * The screen size is passed to the layout image size lookups when base weights are computed.
     */
    public int deviceWidth;
    public int deviceHeight;
    public ArrayList<DBMapModel> maps;
    /**
     * Keyed by point id, because the route search looks points up by that id.
     */
    public HashMap<Integer, DBMapPointModel> mapPoints;
    public ArrayList<DBMapTrackModel> mapTracks;
    /**
     * Keyed by connector group id.
     */
    public HashMap<Integer, DBMapConnectorGroupModel> mapConnectorGrups;
    /**
     * Keyed by connector id.
     */
    public HashMap<Integer, DBMapConnectorModel> mapConnectors;
    /**
     * Connector points are grouped under the id of their connector.
     */
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;

    public MapInfo(Context context, int projectId) {
        this.maps = DatabaseClient.getMaps(context,projectId);
        this.mapPoints = DatabaseClient.getProjectMapPoints(context,projectId);
        this.mapTracks = DatabaseClient.getAllMapTracks(context,projectId);
        this.mapConnectorGrups = DatabaseClient.getMapConnectorGroups(context,projectId);
        this.mapConnectors = DatabaseClient.getProjectMapConnectors(context,projectId);
        this.mapConnectorPoints = DatabaseClient.getAllMapConnectorPoints(context,projectId);
        this.deviceWidth = DeviceUtils.getPhoneWidth(context);
        this.deviceHeight = DeviceUtils.getPhoneHeight(context);
    }
}

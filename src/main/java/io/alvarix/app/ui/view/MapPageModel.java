/*
 * Plain holder for one map page: a point id, two layout file ids and a title, all public and set
 * once by the constructor.
 */
package io.alvarix.app.ui.view;

public class MapPageModel {

    public int pointId;
    public int layoutFileId;
    public int layoutIconFileId;
    public String mapTitle;

    public MapPageModel(int pointId, int layoutFileId, int layoutIconFileId, String mapTitle) {
        this.pointId = pointId;
        this.layoutFileId = layoutFileId;
        this.layoutIconFileId = layoutIconFileId;
        this.mapTitle = mapTitle;
    }
}

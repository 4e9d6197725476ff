/*
 * Collects integer points for one map id in the order addPoint receives them; the list starts
 * empty.
 */
package io.alvarix.app.model.ui;

import java.util.ArrayList;

public class UIFloorDirection {


    public int mapId;
    public ArrayList<Integer> points;

    public UIFloorDirection(int mapId){
        points = new ArrayList<>();
        this.mapId = mapId;
    }

    public void addPoint(int data){
        points.add(data);
    }
}

/*
 * A directed, weighted link whose source is the vertex holding it in its neighbours list.
 */
package io.alvarix.app.navigation;

public class MapEdge {
    public MapVertex target;
    public double weight;
    public MapEdge(MapVertex target,double weight) {
        this.target = target; this.weight = weight;
    }
}

/*
 * Draws map data over a zoomable image: pins for map points, track segments between them, and a
 * route for the current floor. onDraw lets the parent draw the image first, then reads the image
 * matrix to find where the image sits on screen, and maps each point from image coordinates into
 * that rectangle. Callers supply points, tracks, route, image size and colors through setters, and
 * these take effect on the next draw. One stroke Paint and one Path are shared by all helpers, so
 * each helper sets the color it needs, and drawPin restores the color filter it changes. Most
 * helpers draw only when debug is on or their allways argument is true.
 */
package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.navigation.MapConfigs;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MapPointView extends TouchImageView {

    /**
     * Stroke paint shared by pins, paths, text and debug shapes; each call sets its own color, and
     * drawPin also swaps its color filter.
     */
    private Paint paint;
    /**
     * Default fill paint, used only for the small dots between route points.
     */
    private Paint paintWithOutStroke;
    /**
     * Shared by the track path, the route path and the bubble; it is reset before the track path
     * and the route path are built.
     */
    private Path path;
    /**
     * Filled with each track, keyed by its id, while the track path is built; entries are only
     * added here.
     */
    private HashMap<Integer, DBMapTrackModel> mapTrackIds;
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private ArrayList<DBMapTrackModel> mapTracks;
    private Bitmap bmpPin;
    /**
     * Compared with point ids in all-points mode to pick out the route ends.
     */
    private int sourcePointId;
    private int destinationPointId;
    private PorterDuffColorFilter colorFilterSrc;
    private PorterDuffColorFilter colorFilterDest;
    private Context context;
    private RectF rectPin;
    /**
     * Size of the map image in the same units as map_x and map_y; while either is below 1, every
     * conversion on that axis returns 0.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * When debug is false, helpers called with allways false draw nothing; the id label flags
     * below also need debug.
     */
    private boolean debug = false;
    private boolean debugShowPointId = false;
    private boolean debugShowTrackId = false;
    private int colorSrc = Color.GREEN;
    private int colorDest = Color.RED;
    private int colorTrack = Color.BLUE;
    private int colorFootStep = Color.RED;
    /**
     * Value in dp, converted by ViewUtils.getPxToDp in init.
     */
    private static final int STROKE_WIDTH = 5;

    /**
     * When true, the all-points pins are skipped, tracks are built into the path, and route dots
     * and the route path are drawn.
     */
    private boolean isShowPath = false;
    private boolean isShowPoint = false;

    private UIFloorDirection mapFloorDirection;

    public MapPointView(Context context) {
        super(context);
        init(context);
    }

    public MapPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by each constructor; it creates the paints, path, track map and pin bitmap, then
     * builds the source and destination filters from the default colors.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(ViewUtils.getPxToDp(context, STROKE_WIDTH));
        paint.setStyle(Paint.Style.STROKE);
        paintWithOutStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        mapTrackIds = new HashMap<>();
        this.bmpPin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);

        // SRC_ATOP tints only the opaque pixels of the pin bitmap, so the pin keeps its shape and
        // takes the given color.
        colorFilterSrc = new PorterDuffColorFilter(colorSrc, PorterDuff.Mode.SRC_ATOP);
        colorFilterDest = new PorterDuffColorFilter(colorDest, PorterDuff.Mode.SRC_ATOP);

        rectPin = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws the image first, so everything below lands on top of it.
        super.onDraw(canvas);

        drawMapData(canvas);
    }

    private void drawMapData(Canvas canvas) {
        // The image matrix maps image coordinates to view coordinates; its translation is the
        // image's top-left corner on screen and its scale gives the drawn size.
        final float[] values = new float[9];
        getImageMatrix().getValues(values);
        final float translateX = values[Matrix.MTRANS_X];
        final float translateY = values[Matrix.MTRANS_Y];
        final float scaleX = values[Matrix.MSCALE_X];
        final float scaleY = values[Matrix.MSCALE_Y];

        DBMapPointModel p;
        // On-screen bounds of the image; for example, imageWidth 2000 at scaleX 0.5 with
        // translateX 40 spans from 40 to 1040.
        RectF rect = new RectF(translateX, translateY, imageWidth * scaleX + translateX, imageHeight * scaleY + translateY);
        drawRect(canvas, rect, Color.BLACK, false);

        if (mapPoints != null && !mapPoints.isEmpty() && !isShowPath) { //draw all points
            for (int pointId : mapPoints.keySet()) {
                p = mapPoints.get(pointId);
                // Each point first gets a pin in the destination color.
                drawPin(canvas, p, rect.width(), rect.height(), translateX, translateY, colorFilterDest);

                // Route ends get a red circle, shown only in debug, and when no floor route is
                // set, a second pin in their own color is drawn over the first.
                if (p.id == sourcePointId || pointId == destinationPointId) {
                    drawCircle(canvas, translateX, translateY, 6, rect, p, Color.RED, false);
                    if (mapFloorDirection == null) { //if floor direction is null draw all source and destination points
                        drawPin(canvas, p, rect.width(), rect.height(), translateX, translateY, p.id == destinationPointId ? colorFilterDest : colorFilterSrc);
                    }
                }

                if (debugShowPointId) {
                    drawText(canvas, p.id + "", getViewPointX(rect.width(), p.map_x, translateX), getViewPointY(rect.height(), p.map_y, translateY), Color.RED, false);
                }
            }
        }

        if (mapTracks != null && !mapTracks.isEmpty()) {
            if (mapPoints != null && !mapPoints.isEmpty()) {
                DBMapPointModel p1;
                DBMapPointModel p2;

                // Tracks are built only while the path is shown; the green track path itself is
                // drawn only in debug.
                if (isShowPath) {
                    path.reset();
                    for (DBMapTrackModel t : mapTracks) {
                        mapTrackIds.put(t.id, t);

                        p1 = mapPoints.get(t.a_point_id);
                        p2 = mapPoints.get(t.b_point_id);

                        // A track whose end points are missing from mapPoints adds no segment.
                        if (p1 != null && p2 != null) {
                            addPoint(p1.map_x, p1.map_y, translateX, translateY, rect, true);
                            addPoint(p2.map_x, p2.map_y, translateX, translateY, rect, false);
                        }

                        // The label sits at the integer midpoint of the track's two ends.
                        if (debugShowTrackId) {
                            int midX = getMidX(p1, p2);
                            int midY = getMidY(p1, p2);
                            drawText(canvas, t.id + "", getViewPointX(rect.width(), midX, translateX), getViewPointY(rect.height(), midY, translateY), Color.CYAN, false);
                        }
                    }
                    drawPath(canvas, Color.GREEN, false);
                }
            }
        }

        if (mapFloorDirection != null) {
            path.reset();
            DBMapPointModel p1;
            DBMapPointModel p2;

            // The route holds point ids in order and each adjacent pair is one segment: with ids
            // a, b, c, step 0 draws the source pin at a and a dot at b, and step 1 draws the
            // destination pin at c; with two ids, step 0 draws both pins; with fewer than two,
            // nothing is drawn.
            int count = mapFloorDirection.points.size();
            for (int i = 0; i < count - 1; i++) {
                p1 = mapPoints.get(mapFloorDirection.points.get(i));
                p2 = mapPoints.get(mapFloorDirection.points.get(i + 1));

                if (p1 != null && p2 != null) {
                    if (i == 0) { // draw source point
                        drawPin(canvas, p1, rect.width(), rect.height(), translateX, translateY, colorFilterSrc);
                    }
                    if (i == count - 2) { //draw destination point
                        drawPin(canvas, p2, rect.width(), rect.height(), translateX, translateY, colorFilterDest);
                    }

                    addPoint(p1.map_x, p1.map_y, translateX, translateY, rect, true);
                    addPoint(p2.map_x, p2.map_y, translateX, translateY, rect, false);

                    if (i < (count - 2)) { //draw between points
                        // Dots use the fill paint and a fixed dp radius that does not scale with
                        // zoom, and they appear only while the path is shown or in debug.
                        drawCircle(canvas, translateX, translateY, 2, rect, p2, colorTrack, isShowPath, paintWithOutStroke, false);
                    }
                }
            }

            if (isShowPath) {
                // The route path is drawn in the track color whenever it is shown, even with debug
                // off.
                drawPath(canvas, colorTrack, true);
            }
        }
    }

    private void drawPin(Canvas canvas, DBMapPointModel p, float rawWidth, float rawHeight, float viewTransX, float viewTransY, PorterDuffColorFilter filter) {
        // Saved so the shared paint's filter can be put back after the pin is drawn.
        ColorFilter colorFilter = paint.getColorFilter();
        paint.setColorFilter(filter);
        float zoom = getCurrentZoom();
        // The pin grows at half the zoom rate: at zoom 1 it is half its dp size, and at zoom 2 it
        // is full size.
        zoom *= 0.5;
        float width = ViewUtils.getPxToDp(context, bmpPin.getWidth()) * zoom;
        float height = ViewUtils.getPxToDp(context, bmpPin.getHeight()) * zoom;
        float x = getViewPointX(rawWidth, p.map_x, viewTransX);
        float y = getViewPointY(rawHeight, p.map_y, viewTransY);
        // This anchors the pin's bottom center on the point, so the tip marks the location.
        x = x - width / 2;
        y = y - height;
        // At base zoom the pin is kept inside the view; for example, with rawWidth 1000,
        // viewTransX 0, width 40 and x 980, the right edge 1020 exceeds 1000, so x becomes 960.
        if (!isZoomed()) {
            float lastX = x;
            float lastY = y;
            float lastWidth = width;
            float lastHeight = height;

            //check X range
            if (lastX < 0) {
                lastX = 0;
            } else if (lastX + lastWidth > (viewTransX + rawWidth)) {
                lastX = (viewTransX + rawWidth) - lastWidth;
            }
            //check Y range
            if (lastY < 0) {
                lastY = 0;
            } else if (lastY + lastHeight > (viewTransY + rawHeight)) {
                lastY = (viewTransY + rawHeight) - lastHeight;
            }

            x = lastX;
            y = lastY;
        }

        rectPin.set(x, y, x + width, y + height);
        canvas.drawBitmap(bmpPin, null, rectPin, paint);
        if (debug) {
            canvas.drawRect(rectPin, paint);
        }

        paint.setColorFilter(colorFilter);
    }

    /**
     * Draw a speech-bubble shaped label above a point
     */
    private void drawBubble(Canvas canvas, String message, DBMapPointModel p, float rawWidth, float rawHeight, float viewTransX, float viewTransY, PorterDuffColorFilter filter) {
        paint.getColorFilter();
        getCurrentZoom();

        // The outline runs from the point up to a tail at x plus or minus 16 and y minus 25, then
        // around a box 100 wide (x minus 50 to x plus 50) and 50 tall above the tail.
        float x = getViewPointX(rawWidth, p.map_x, viewTransX);
        float y = getViewPointY(rawHeight, p.map_y, viewTransY);
        int w = 16;
        int h = 25;

        path.moveTo(x, y);
        path.lineTo(x + w, y - h);

        path.lineTo(x + w, y - h);
        path.lineTo(x + w + 34, y - h);
        path.lineTo(x + w + 34, y - h - 50);
        path.lineTo(x - w - 34, y - h - 50);
        path.lineTo(x - w - 34, y - h);

        path.lineTo(x - w, y - h);
        path.lineTo(x, y);
        path.close();

        paint.setColor(Color.BLUE);

        canvas.drawPath(path, paint);

        paint.setTextSize(30);
        paint.setColor(Color.BLACK);

        float tX = x - (paint.measureText(message) / 2);
        // With text size 30, the baseline is y minus 10 minus 25, that is y minus 35, inside the
        // box from y minus 75 to y minus 25; the horizontal offset is half the measured width of
        // message.
        float tY = y - (50 - paint.getTextSize()) / 2 - h;
        canvas.drawText(p.title, tX, tY, paint);
    }

    /**
     * Get mid x between two point
     * does not matter order
     *
     * @param p1 - point
     * @param p2 - point
     * @return mid x
     */
    private int getMidX(DBMapPointModel p1, DBMapPointModel p2) {
        // Adds half the gap to the smaller x; for example, p1 at 10 and p2 at 30 gives diff -20,
        // and the result is 10 + 10 = 20.
        float diff = p1.map_x - p2.map_x;
        if (diff > 0) {
            return (int) (p2.map_x + (diff / 2));
        } else if (diff < 0) {
            return (int) (p1.map_x - (diff / 2));
        }
        return (int) p1.map_x;
    }

    /**
     * Get mid y between two point
     * does not matter order
     *
     * @param p1 - point
     * @param p2 - point
     * @return mid y
     */
    private int getMidY(DBMapPointModel p1, DBMapPointModel p2) {
        // The cast truncates the difference and diff / 2 is integer division, so y values 15 and
        // 10 give 12, not 12.5.
        int diff = (int) (p1.map_y - p2.map_y);
        if (diff > 0) {
            return (int) (p2.map_y + (diff / 2));
        } else if (diff < 0) {
            return (int) (p1.map_y - (diff / 2));
        }
        return (int) p1.map_y;
    }

    /**
     * Add points to path
     *
     * @param x      - position x on image map
     * @param y      - position y on image map
     * @param rect:  RectF of image map of current view
     * @param move:  if move is true called moveTo but if is false called lineTo
     */
    private void addPoint(float x, float y, float offSetX, float offSetY, RectF rect, boolean move) {
        // Both coordinates are converted to view space first; callers pass move true for the first
        // end and false for the second, which makes one separate segment per pair.
        x = getViewPointX(rect.width(), x, offSetX);
        y = getViewPointY(rect.height(), y, offSetY);

        if (move) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
    }

    /**
     * Draw the current path
     *
     * @param canvas: canvas of current view
     * @param color:  color of path/line
     */
    private void drawPath(Canvas canvas, int color, boolean allways) {
        // With debug off, only calls passing allways true draw.
        if (!debug && !allways) return;

        if (!path.isEmpty()) {
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }

    private void drawText(Canvas canvas, String text, float x, float y, int color, boolean allways) {
        if (!debug && !allways) return;

        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
    }

    private void drawRect(Canvas canvas, RectF rect, int color, boolean allways) {
        if (!debug && !allways) return;

        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    private void drawCircle(Canvas canvas, float offSetX, float offSetY, float radios, RectF rect, DBMapPointModel point, int color, boolean allways) {
        // Uses the shared stroke paint and scales the radius with the current zoom.
        drawCircle(canvas, offSetX, offSetY, radios, rect, point, color, allways, paint, true);
    }

    private void drawCircle(Canvas canvas, float offSetX, float offSetY, float radios, RectF rect, DBMapPointModel point, int color, boolean allways, Paint paint, boolean zooming) {
        if (!debug && !allways) return;

        paint.setColor(color);

        // The radius is converted from dp and multiplied by the current zoom only when zooming is
        // true.
        canvas.drawCircle(
                getViewPointX(rect.width(), point.map_x, offSetX),
                getViewPointY(rect.height(), point.map_y, offSetY),
                ViewUtils.getPxToDp(context, radios) * (zooming ? getCurrentZoom() : 1),
                paint);
    }

    /**
     * Return point X of a screen from image point X
     *
     * @param width - current drawing view with
     * @param x     - point of X of map image
     * @return - point X of canvas
     */
    private float getViewPointX(float width, float x, float offSetX) {
        if (imageWidth < 1 || width < 1) {
            return 0;
        }
        // Scales by drawn width over image width, then shifts by the image's screen offset; for
        // example, imageWidth 2000, width 1000, offset 50 and x 400 give 50 + 200 = 250.
        return offSetX + x * width / imageWidth;
    }

    /**
     * Return point Y of a screen from image point Y
     *
     * @param height - current drawing view height
     * @param y      -point of Y of map image
     * @return - point Y of canvas
     */
    private float getViewPointY(float height, float y, float offSetY) {
        if (imageHeight < 1 || height < 1) {
            return 0;
        }
        return offSetY + y * height / imageHeight;
    }

    /**
     * Return point X of a image map
     *
     * @param width  - current drawing view with
     * @param pointX - point x of screen view
     * @return - point X of image map
     */
    private float getImagePointX(float width, float pointX, float offSetX) {
        if (imageWidth < 1 || width < 1) {
            return 0;
        }
        // Inverse of getViewPointX: with the same numbers, 250 maps back to (250 - 50) * 2000 /
        // 1000 = 400.
        return (pointX - offSetX) * imageWidth / width;
    }

    /**
     * Return point Y of a image map
     *
     * @param height - current drawing view height
     * @param pointY - point Y of screen view
     * @return point y of image map
     */
    private float getImagePointY(float height, float pointY, float offSetY) {
        if (imageHeight < 1 || height < 1) {
            return 0;
        }
        return (pointY - offSetY) * imageHeight / height;
    }

    public void reset() {
        // Restores the default zoom and the three default colors; the source and destination
        // filters are rebuilt through their setters.
        resetZoom();
        setColorSrc(Color.GREEN);
        setColorDest(Color.RED);
        setColorTrack(Color.BLUE);
    }

    private void setColorTrack(String colorTrack) {
        // A string that fails to parse keeps the current track color.
        int color = getColor(colorTrack, this.colorTrack);
        setColorTrack(color);
    }

    public int getColorSrc() {
        return colorSrc;
    }

    private void setColorSrc(String colorSrc) {
        int color = getColor(colorSrc, this.colorSrc);
        setColorSrc(color);
    }

    public void setColorSrc(int colorSrc) {
        this.colorSrc = colorSrc;
        // The filter is rebuilt because pins are tinted through the filter, not through the color
        // value.
        this.colorFilterSrc = new PorterDuffColorFilter(this.colorSrc, PorterDuff.Mode.SRC_ATOP);
    }

    public int getColorDest() {
        return colorDest;
    }

    private void setColorDest(String colorDest) {
        int color = getColor(colorDest, this.colorDest);
        setColorDest(color);
    }

    public void setColorDest(int colorDest) {
        this.colorDest = colorDest;
        this.colorFilterDest = new PorterDuffColorFilter(this.colorDest, PorterDuff.Mode.SRC_ATOP);
    }

    public void setMapConfigs(MapConfigs mapConfigs) {
        // A null config leaves all colors unchanged; each color string that fails to parse keeps
        // its previous color.
        if (mapConfigs == null) {
            return;
        }
        setColorSrc(mapConfigs.color_source);
        setColorDest(mapConfigs.color_destination);
        setColorTrack(mapConfigs.color_track);
    }

    public void setSourcePointId(int sourcePointId) {
        this.sourcePointId = sourcePointId;
    }

    public void setDestinationPointId(int destinationPointId) {
        this.destinationPointId = destinationPointId;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setColorTrack(int colorTrack) {
        // The track color is read at draw time, so no filter needs to be rebuilt here.
        this.colorTrack = colorTrack;
    }

    private int getColor(String color, int defValue) {
        try {
            // Any exception from Color.parseColor, such as for an unrecognized string, returns
            // defValue instead.
            return Color.parseColor(color);
        } catch (Exception e) {
            return defValue;
        }
    }

    public void setMapPoints(HashMap<Integer, DBMapPointModel> points) {
        // The map is read on each draw, keyed by point id; both the route ids and the track end
        // ids are looked up in it.
        this.mapPoints = points;
    }

    public void setMapTracks(ArrayList<DBMapTrackModel> mapTracks) {
        this.mapTracks = mapTracks;
    }

    public void setMapFloorDirection(UIFloorDirection mapFloorDirection) {
        // While this is null, all-points mode draws the source and destination pins in their own
        // colors; when it is set, the route draws them instead.
        this.mapFloorDirection = mapFloorDirection;
    }

    public void setPathVisibility(boolean showPath) {
        this.isShowPath = showPath;
    }

    public void setPointVisibility(boolean showPoint) {
        this.isShowPoint = showPoint;
    }
}

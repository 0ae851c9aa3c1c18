/*
 * Line graph that plots each set, sorted by x, as a thick polyline, optionally over a lightened
 * filled area reaching down to the bottom edge. Values are scaled so the model's ranges map onto
 * the plotting rectangle.
 */
package timon.common.components.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timon.common.collections.Tuple2;

public class LineGraph extends Graph<Double,Double> {

    private boolean drawAreaUnder=true;

    public LineGraph(String title,GraphModel<Double,Double> model) {
        super(title,model);
    }

    protected void drawForeground(Graphics2D g,int w,int h) {
        double ty;
        Stroke oldStroke=g.getStroke();
        Shape oldClip=g.getClip();
        AffineTransform oldTransform=g.getTransform();

        // Keeps drawing inside the 2-pixel legend frame; the clip, stroke and transform are
        // restored at the end.
        g.clipRect(1,1,w-2,h-2);

        GraphModel<Double,Double> model=getModel();

        Tuple2<Double,Double> rangeX=model.getHorizontalRange();
        Tuple2<Double,Double> rangeY=model.getVerticalRange();

        // With the translation below, a value maps to w*(x-xMin)/span horizontally and
        // h-h*(y-yMin)/span vertically; for a y range of 0..10 and h=100, y=5 lands at 50.
        ty=h*rangeY.x/Math.abs(rangeY.y-rangeY.x);

        g.translate(-w*rangeX.x/Math.abs(rangeX.y-rangeX.x),ty);

        g.setStroke(new BasicStroke(3));

        for (int setIndex=0;setIndex<model.getValueSets();++setIndex) {
            // Sorts a copy so the model's own order is left untouched.
            List<Tuple2<Double,Double>> list=new ArrayList<Tuple2<Double,Double>>(model.getValues(setIndex));

            Collections.sort(list,new Comparator<Tuple2<Double,Double>>() {

                public int compare(Tuple2<Double, Double> t1,Tuple2<Double, Double> t2) {
                    return t1.x.compareTo(t2.x);
                }
            });

            // Two extra slots hold the corners that close the area polygon.
            int[] px=new int[list.size()+2];
            int[] py=new int[list.size()+2];
            int t=0;

            for (Tuple2<Double,Double> tuple:list) {
                px[t]=(int)Math.round(w*tuple.x/Math.abs(rangeX.y-rangeX.x));
                py[t]=(int)Math.round(h*(1.-tuple.y/Math.abs(rangeY.y-rangeY.x)));
                t++;
            }

            if (t>0) {
                Color color=model.getColor(setIndex);

                if (drawAreaUnder) {
                    px[t]=px[t-1];
                    // Before the translation by ty this is h, the bottom edge of the rectangle.
                    py[t]=(int)(h-ty);
                    ++t;
                    px[t]=px[0];
                    py[t]=(int)(h-ty);
                    ++t;

                    g.setColor(new Color(
                        Math.min(255,color.getRed()+100),
                        Math.min(255,color.getGreen()+100),
                        Math.min(255,color.getBlue()+100)
                    ));
                    g.fillPolygon(px,py,list.size()+2);
                }
                
                g.setColor(color);
                // Only the data points are outlined, not the closing corners.
                g.drawPolyline(px,py,list.size());
            }
        }

        g.setTransform(oldTransform);
        g.setClip(oldClip);
        g.setStroke(oldStroke);
    }
}

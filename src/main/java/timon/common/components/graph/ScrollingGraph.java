/*
 * Renders each set into an int pixel array backing an animated MemoryImageSource image the size of
 * the plotting rectangle, then scales that image onto the foreground. Each frame clears the array,
 * draws each pair of neighbouring points column by column, and publishes the pixels with
 * newPixels.
 */
package timon.common.components.graph;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import timon.common.collections.Tuple2;

public class ScrollingGraph extends Graph<Double,Double> {

    private Image image;
    private MemoryImageSource imageModel;
    private int[] rgb;

    public ScrollingGraph(String title,ScrollingGraphModel<Double> model) {
        super(title,model);
    }

    /**
     * The array and image are rebuilt after super.createBuffer, which sets the rectangle they are
     * sized from.
     */
    protected void createBuffer(int w,int h) {
        super.createBuffer(w,h);

        if (image!=null) image.flush();

        // create source image
        Rectangle r=getForegroundRect();

        rgb=new int[r.width*r.height];
        imageModel=new MemoryImageSource(r.width,r.height,rgb,0,r.width);
        imageModel.setAnimated(true);
        image=Toolkit.getDefaultToolkit().createImage(imageModel);
    }

    protected void drawForeground(Graphics2D graphics,int w,int h) {
        Rectangle r=getForegroundRect();

        // Also guards the redraw run inside super.createBuffer, which happens before the image and
        // array for the new size exist.
        if (image!=null && rgb.length>=r.width*r.height) {

            GraphModel<Double,Double> model=getModel();

            Tuple2<Double,Double> rangeX=model.getHorizontalRange();

            // clear rgb buffer

            Arrays.fill(rgb,0);

            // fill rgb buffer

            for (int setIndex=0;setIndex<model.getValueSets();++setIndex) {
                List<Tuple2<Double,Double>> list=model.getValues(setIndex);
                Iterator<Tuple2<Double,Double>> it=list.iterator();

                if(it.hasNext()) {
                    Tuple2<Double,Double> lastPoint=null;
                    Tuple2<Double,Double> point=it.next();
                    int color=getModel().getColor(setIndex).getRGB();
                    boolean filled=getModel().isFilled(setIndex);

                    while (it.hasNext()) {
                        lastPoint=point;
                        point=it.next();

                        // Relies on ascending x, as ScrollingGraphModel enforces; drawing stops at
                        // the first point past the right edge.
                        if (point.x>rangeX.y) break;
                        
                        drawSection(color,filled,lastPoint.x,lastPoint.y,point.x,point.y);
                    }
                }
            }

            imageModel.newPixels();
            graphics.drawImage(image,0,0,w,h,this);
        }
    }

    protected void drawSection(int color,boolean filled,double x0,double y0,double x1,double y1) {
        Rectangle r=getForegroundRect();
        Tuple2<Double,Double> rangeX=getModel().getHorizontalRange();
        Tuple2<Double,Double> rangeY=getModel().getVerticalRange();

        // These are the columns the segment covers, clamped to the image; with width 100, range
        // 0..10 and a segment from 2 to 3, columns 20 to 30 are drawn.
        int minX=Math.max(0,(int)Math.ceil(r.width*(x0-rangeX.x)/(rangeX.y-rangeX.x)));
        int maxX=Math.min(r.width-1,(int)Math.floor(r.width*(x1-rangeX.x)/(rangeX.y-rangeX.x)));

        for (int x=minX;x<=maxX;++x) {
            double px=rangeX.x+(double)x/r.width*(rangeX.y-rangeX.x);
            double py=interpolateY(x0,y0,x1,y1,px);

            // Row 0 is the top; y is clamped to the height, a row where no pixel is written.
            int y=r.height-(int)Math.round(r.height*(py-rangeY.x)/(rangeY.y-rangeY.x));

            y=Math.max(0,Math.min(r.height,y));

            int offset=x+y*r.width;
            // Filled sets paint from the line down to the bottom; other sets paint a 2-pixel line.
            int bmax=filled ? r.height : Math.min(r.height,y+2);

            for (int b=y;b<bmax;++b) {
                rgb[offset]=color;
                offset+=r.width;
            }
        }
    }

    protected double interpolateY(double x0,double y0,double x1,double y1,double x) {
        double frac=(x-x0)/(x1-x0);

        return y0+frac*(y1-y0);
    }

    /**
     * Only zeroes the pixels; nothing is redrawn until the next drawForeground.
     */
    public void reset() {
        if (rgb!=null) {
            Arrays.fill(rgb,0);
        }
    }

    /**
     * The cast relies on the model being a ScrollingGraphModel, as the constructor requires.
     */
    public ScrollingGraphModel<Double> getModel() {
        return (ScrollingGraphModel<Double>)super.getModel();
    }
}

/*
 * Swing panel base that draws a graph into off-screen images and paints the finished image. On a
 * size change, setBounds rebuilds two ARGB images: a background drawn once, which also yields the
 * plotting rectangle, and a frame buffer. Each redraw, also run on every model change through the
 * listener, clears the frame and copies the background in. It then lets the subclass draw the
 * foreground and the legend relative to that rectangle. paint only blits the frame, so nothing
 * shows until a positive size has been set.
 */
package timon.common.components.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import timon.common.collections.Tuple2;

/**
 *
 * @param <X> type of horizontal values
 * @param <Y> type of vertical values (may not be a number type!)
 */
public abstract class Graph<X extends Comparable<X>,Y> extends JPanel {

    private String title;
    private Font titleFont;
    private BufferedImage backgroundBuffer;
    private BufferedImage buffer;
    private Rectangle foregroundRect;
    private GraphModel<X,Y> model;
    private ChangeListener changeListener;

    public Graph(String title,GraphModel<X,Y> model) {
        this.title=title;

        titleFont=new Font("arial",Font.BOLD,10);

        changeListener=new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                onModelChanged();
            }
        };

        // Registers the listener and redraws; with no buffer yet, this only requests a repaint.
        setModel(model);
    }

    /**
     * Old images are flushed to release their resources. The background is drawn only here, so it
     * changes only when the size does.
     */
    protected void createBuffer(int w,int h) {
        if (buffer!=null) buffer.flush();
        if (backgroundBuffer!=null) backgroundBuffer.flush();

        buffer=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
        backgroundBuffer=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);

        Graphics2D bgg=(Graphics2D)backgroundBuffer.getGraphics();
        bgg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        foregroundRect=drawBackground(bgg);

        redraw();
    }

    protected void redraw() {
        BufferedImage buffer=getBuffer();

        // Null until the panel has had a positive size; then only a repaint is requested.
        if (buffer!=null) {
            Graphics2D g=(Graphics2D)buffer.getGraphics();
            Rectangle r=foregroundRect;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

            // Clears to transparent so the previous frame doesn't survive where the background is
            // transparent, such as the rounded corners.
            g.setBackground(new Color(0,0,0,0));
            g.clearRect(0,0,buffer.getWidth(),buffer.getHeight());

            // draw background
            g.drawImage(backgroundBuffer,0,0,this);

            // draw foreground
            g.translate(r.x,r.y);

            // The legend is drawn after the foreground so its frame, title and value sit on top of
            // the data.
            drawForeground(g,r.width,r.height);
            drawLegend(g,r.width,r.height);

            g.translate(-r.x,-r.y);
        }

        repaint();
    }

    protected Rectangle drawBackground(Graphics2D g) {
        g.setBackground(new Color(0,0,0,0));
        g.clearRect(0,0,getWidth(),getHeight());

        // For a 200x100 panel, w=190 and h=90; the panel is filled at (2,2), its shadow at (7,7),
        // and the plotting rectangle becomes (18,18,160,60).
        int w=getWidth()-10;
        int h=getHeight()-10;

        // shadow
        g.translate(2,2);
        g.translate(5,5);
        g.setColor(new Color(0,0,0,100));
        g.fillRoundRect(0,0,w,h,10,10);
        g.translate(-5,-5);

        // fill background
        g.setColor(new Color(240,240,240));
        g.fillRoundRect(0,0,w,h,10,10);

        // outline
        g.setColor(new Color(200,200,200));
        g.drawRoundRect(0,0,w,h,10,10);
        g.setColor(Color.BLACK);

        // back to origin
        g.translate(-2,-2);


        // graphics area
        Rectangle r=new Rectangle(18,18,w-30,h-30);

        g.setPaint(new GradientPaint(r.x,r.y,new Color(255,255,255),r.x,r.y+r.height,new Color(240,240,240)));
        g.fillRect(r.x,r.y,r.width,r.height);

        return r;
    }

    protected void drawLegend(Graphics2D g,int w,int h) {
        // frame
        Stroke oldStroke=g.getStroke();
        g.setStroke(new BasicStroke(2));
        g.setColor(new Color(127,127,127));
        g.drawRect(0,0,w-1,h-1);
        g.setStroke(oldStroke);

        // title
        g.setFont(titleFont);
        g.setColor(Color.BLACK);
        Rectangle bounds=g.getFontMetrics().getStringBounds(title,g).getBounds();
        // The title is centred, and its negative baseline places it in the margin above the
        // plotting rectangle.
        g.drawString(title,(w-bounds.width)/2,-4);

        // values
        if (getModel().getValueSets()>0) {
            // Only set 0 is shown: the label of its last stored value, split at newlines, with
            // each line right-aligned 6 pixels from the right edge and stacked downward.
            List<Tuple2<X,Y>> values=getModel().getValues(0);
            if (values.size()>0) {
                int sy=0;
                String valueString=getLabel(values.get(values.size()-1).y);
                String[] valueStringParts=valueString.split("\\\n");
                
                for (String part:valueStringParts) {
                    bounds=g.getFontMetrics().getStringBounds(part,g).getBounds();
                    g.drawString(part,w-bounds.width-6,sy+bounds.height);
                    sy+=bounds.height;
                }
            }
        }
    }

    /**
     * Empty hook; subclasses draw here with the origin at the rectangle's top-left corner, and w,
     * h give its size.
     */
    protected void drawForeground(Graphics2D g,int w,int h) {

    }

    public void paint(Graphics graphics) {
        if (buffer!=null) {
            Graphics2D g=(Graphics2D)graphics;
            g.setBackground(getBackground());
            g.clearRect(0,0,getWidth(),getHeight());
            g.drawImage(buffer,0,0,this);
        }
    }

    protected void onModelChanged() {
        redraw();
    }

    public GraphModel<X, Y> getModel() {
        return model;
    }
    
    public String getLabel(Y value) {
        return String.valueOf(value);
    }

    protected Rectangle getForegroundRect() {
        return foregroundRect;
    }

    protected BufferedImage getBuffer() {
        return buffer;
    }

    public void setBounds(int x,int y,int w,int h) {
        // Compared before super.setBounds changes the size; buffers are rebuilt only for a real
        // change to a positive size, since a zero-sized BufferedImage can't be created.
        boolean sizeChanged=w!=getWidth() || h!=getHeight();

        super.setBounds(x,y,w,h);

        if (sizeChanged && w>0 && h>0) {
            createBuffer(w,h);
        }
    }

    public void setModel(GraphModel<X, Y> m) {
        // Setting the same model again does nothing; otherwise the listener moves from the old
        // model to the new one and the graph redraws.
        if (model!=m) {
            if (model!=null) model.removeChangeListener(changeListener);

            model=m;

            if (model!=null) model.addChangeListener(changeListener);

            onModelChanged();
        }
    }
}

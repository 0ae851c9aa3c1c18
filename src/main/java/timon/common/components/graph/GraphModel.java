/*
 * Holds value sets of (x, y) tuples, each with its own colour and filled flag, plus shared
 * horizontal and vertical ranges, and notifies change listeners. Sets are addressed by index into
 * three parallel lists built together in the constructor. Adding or removing values and setting
 * the vertical range fire a notification unless notifications are disabled; setColor and setFilled
 * do not.
 */
package timon.common.components.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import timon.common.collections.Tuple2;

public class GraphModel<X extends Comparable<X>,Y> {

    private List<ChangeListener> changeListeners;
    private List<List<Tuple2<X,Y>>> values;
    private List<Color> colors;
    private List<Boolean> filled;
    private boolean disableChangeListeners;
    private Tuple2<X,X> horizontalRange;
    private Tuple2<Y,Y> verticalRange;

    public GraphModel(int sets,X hMin,X hMax,Y vMin,Y vMax) {
        this(sets,new Tuple2<X,X>(hMin,hMax),new Tuple2<Y,Y>(vMin,vMax));
    }

    public GraphModel(int sets,Tuple2<X,X> horizontalRange,Tuple2<Y,Y> verticalRange) {
        this.horizontalRange=horizontalRange;
        this.verticalRange=verticalRange;

        changeListeners=new LinkedList<ChangeListener>();
        values=new ArrayList<List<Tuple2<X,Y>>>();
        colors=new ArrayList<Color>();
        filled=new ArrayList<Boolean>();

        // Each set starts empty, red and filled; a count of zero or less creates no sets.
        for (int n=0;n<sets;++n) {
            values.add(new LinkedList<Tuple2<X,Y>>());
            colors.add(new Color(255,0,0));
            filled.add(true);
        }
    }

    public void addChangeListener(ChangeListener cl) {
        changeListeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        changeListeners.remove(cl);
    }

    public void onChange() {
        if (!disableChangeListeners) {
            ChangeEvent event=new ChangeEvent(this);

            // Iterates over a snapshot so a listener may add or remove listeners while being
            // notified.
            for (ChangeListener l:changeListeners.toArray(new ChangeListener[0])) {
                l.stateChanged(event);
            }
        }
    }

    public void addValue(int setIndex,X x,Y y) {
        values.get(setIndex).add(new Tuple2<X,Y>(x,y));

        onChange();
    }

    public void removeValue(int setIndex,X x) {
        removeValue(setIndex,x,0);
    }
    
    public void removeValuesBefore(int setIndex,X x) {
        removeValue(setIndex,x,-1);
    }

    public void removeValuesAfter(int setIndex,X x) {
        removeValue(setIndex,x,1);
    }

    /**
     * Removes every tuple whose x compares to the given x with the given sign: 0 removes equal x,
     * -1 smaller, 1 larger. For x values 1,2,3 and x=2, removeValuesBefore leaves 2,3. Listeners
     * are notified even when nothing was removed.
     */
    protected void removeValue(int setIndex,X x,int compareResult) {
        Iterator<Tuple2<X,Y>> i=values.get(setIndex).iterator();

        while (i.hasNext()) {
            Tuple2<X,Y> tuple=i.next();

            if (Integer.signum(tuple.x.compareTo(x))==compareResult) {
                i.remove();
            }
        }

        onChange();
    }

    /**
     * Enabling again fires no catch-up event; call onChange afterwards to refresh listeners.
     */
    public void disableChangeListeners() {
        disableChangeListeners=true;
    }

    public void enableChangeListeners() {
        disableChangeListeners=false;
    }

    public int getValueSets() {
        return values.size();
    }

    public Color getColor(int setIndex) {
        return colors.get(setIndex);
    }

    public boolean isFilled(int setIndex) {
        return filled.get(setIndex);
    }

    /**
     * Returns the stored list itself; changes made through it fire no notification.
     */
    public List<Tuple2<X, Y>> getValues(int setIndex) {
        return values.get(setIndex);
    }

    /**
     * Returns the stored tuple, which subclasses change in place.
     */
    public Tuple2<X,X> getHorizontalRange() {
        return horizontalRange;
    }

    public Tuple2<Y,Y> getVerticalRange() {
        return verticalRange;
    }

    public void setColor(int setIndex,Color color) {
        colors.set(setIndex,color);
    }

    public void setFilled(int setIndex,boolean f) {
        filled.set(setIndex,f);
    }

    public void setVerticalRange(Tuple2<Y, Y> verticalRange) {
        this.verticalRange=verticalRange;
        onChange();
    }
}

/*
 * Model for scrolling graphs with double x values: each set must receive values in non-decreasing
 * x order, and the horizontal window can slide so that it ends at a new maximum.
 */
package timon.common.components.graph;

import java.util.List;

import timon.common.collections.Tuple2;

public class ScrollingGraphModel<Y> extends GraphModel<Double,Y> {

    public ScrollingGraphModel(int sets,double hMin,double hMax,Y vMin,Y vMax) {
        super(sets,hMin,hMax,vMin,vMax);
    }

    public ScrollingGraphModel(int sets,Tuple2<Double,Double> horizontalRange,Tuple2<Y,Y> verticalRange){
        super(sets,horizontalRange,verticalRange);
    }

    @Override
    public void addValue(int setIndex,Double x,Y y) {
        List<Tuple2<Double,Y>> values=getValues(setIndex);

        // Equal x is allowed; only a value smaller than the set's last x is rejected.
        if (values.size()>0 && values.get(values.size()-1).x>x) {
            throw new IllegalArgumentException("You have to add the values in order! ("+values.get(values.size()-1).x+" > "+x);
        }
        
        super.addValue(setIndex,x,y);
    }

    public void setMaxX(double maxX) {
        // Keeps the span, so a range of 0..10 with setMaxX(25) becomes 15..25, changed in place.
        double span=Math.abs(getHorizontalRange().y-getHorizontalRange().x);

        getHorizontalRange().x=maxX-span;
        getHorizontalRange().y=maxX;

        onChange();
    }
}

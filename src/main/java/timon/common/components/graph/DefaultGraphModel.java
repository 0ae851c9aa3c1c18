/*
 * Concrete graph model whose horizontal range can be changed after construction.
 */
package timon.common.components.graph;

import timon.common.collections.Tuple2;

public class DefaultGraphModel<X extends Comparable<X>,Y> extends GraphModel<X,Y> {

    public DefaultGraphModel(int sets,X hMin,X hMax,Y vMin,Y vMax){
        super(sets,hMin,hMax,vMin,vMax);
    }
    
    public DefaultGraphModel(int sets,Tuple2<X,X> horizontalRange,Tuple2<Y,Y> verticalRange){
        super(sets,horizontalRange,verticalRange);
    }

    /**
     * Copies both bounds into the existing range tuple, so anyone holding that tuple sees the
     * change, then notifies listeners.
     */
    public void setHorizontalRange(Tuple2<X,X> horizontalRange) {
        getHorizontalRange().x=horizontalRange.x;
        getHorizontalRange().y=horizontalRange.y;
        onChange();
    }
}

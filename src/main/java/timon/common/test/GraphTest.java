/*
 * Demonstrates a scrolling graph. A dialog shows two series while an endless background thread,
 * about every 50 ms, posts an update to the Swing event thread. Each update moves the graph's
 * right edge forward by the elapsed time and appends one random point per series. After
 * showMessage returns, System.exit ends the process, feeder thread included.
 */
package timon.common.test;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import timon.common.collections.Tuple2;
import timon.common.components.MessageBox;
import timon.common.components.graph.ScrollingGraph;
import timon.common.components.graph.ScrollingGraphModel;

public class GraphTest
{

    public static void main(String[] args)
    {
        final ScrollingGraphModel<Double> model = new ScrollingGraphModel<Double>(2, 0d, 2000d, -100d, 100d);
        model.setColor(1, new Color(100, 100, 255));

        ScrollingGraph graph = new ScrollingGraph("Test", model);
        graph.setPreferredSize(new Dimension(400, 300));

        MessageBox popup = new MessageBox("", graph);
        popup.addButton("Ok", "Ok");

        new Thread(new Runnable()
        {
            long lastTime;

            @Override
            public void run()
            {
                lastTime = System.nanoTime();
                while (true)
                {
                    // Elapsed time in milliseconds: 50,000,000 ns between passes gives dt = 50, so
                    // the x axis counts milliseconds.
                    final double dt = (System.nanoTime() - lastTime) / 1e6;
                    lastTime = System.nanoTime();
                    // All model changes run on the Swing event thread, the same thread that paints
                    // the graph.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Listeners are paused while the range and both series change, then
                            // the single onChange call notifies them once for the whole batch.
                            model.disableChangeListeners();
                            Tuple2<Double, Double> range = model.getHorizontalRange();
                            double newDomain = range.y + dt;
                            model.setMaxX(newDomain);
                            // Series 0 gets values in 0..100 and series 1 gets values in -50..50.
                            model.addValue(0, newDomain, Math.random() * 100);
                            model.addValue(1, newDomain, Math.random() * 100 - 50);
                            model.enableChangeListeners();
                            model.onChange();
                        }
                    });

                    try
                    {
                        // Interruptions are ignored, so the loop only ends with System.exit.
                        Thread.sleep(50);
                    } catch (InterruptedException e)
                    {
                    }
                }
            }
        }).start();

        popup.showMessage();

        System.exit(0);
    }
}

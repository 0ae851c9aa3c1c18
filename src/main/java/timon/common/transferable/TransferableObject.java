/*
 * Wraps any object for AWT data transfer and publishes one DataFlavor built from the object's
 * runtime class. Flavor matching looks only at representation classes, so a caller may ask for any
 * supertype of the payload's class and still receive the payload.
 */
package timon.common.transferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A Transferable implementation that can encapsulate any object. DataFlavor is
 * created to carry information about the class of the object.
 */
public class TransferableObject implements Transferable {

    private DataFlavor dataFlavor;
    private Object payload;

    public TransferableObject(Object transferable) {
        // The flavor comes from the runtime class, so a null argument fails here with
        // NullPointerException.
        this.dataFlavor = createDataFlavor(transferable.getClass());
        this.payload = transferable;
    }

    public static DataFlavor createDataFlavor(Class<?> c) {
        // The presentable name is only a label, e.g. "TransferableObject_String"; isOk never
        // compares it.
        return new DataFlavor(c, TransferableObject.class.getSimpleName() + "_" + c.getSimpleName());
    }

    public static boolean isOk(Class<?> expected, DataFlavor received) {
        return isOk(createDataFlavor(expected), received);
    }

    public static boolean isOk(DataFlavor expected, DataFlavor received) {
        if (expected == null || received == null) {
            return false;
        }
        else {
            // The expected class must equal the received class or be a supertype of it; e.g.
            // expected List and received ArrayList gives true, and the reverse gives false.
            if (expected.getRepresentationClass().isAssignableFrom(received.getRepresentationClass())) {
                return true;
            }
            else {
                return false;
            }
        }

    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {this.dataFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor df : getTransferDataFlavors()) {
            // The caller's flavor goes in the expected position, so a request for an Object flavor
            // matches every payload.
            if (isOk(flavor, df)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // The stored instance itself is returned.
        return this.payload;
    }

}

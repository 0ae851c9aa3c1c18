/*
 * Accepts text only when Integer.parseInt succeeds, so whole numbers within int range pass.
 */
package timon.common.components;

public abstract class NumberField extends DirectValidationField {
	protected boolean isValid(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch(NumberFormatException nfe) {
			return false;
		}
	}
}

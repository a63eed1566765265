/*
 * Supplies tooltip text computed for a given point.
 */
package componentes;

import java.awt.Point;

public interface ToolTipTextGenerator{

	public String getText(Point pos);
	
}

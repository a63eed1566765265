/*
 * Paints a Swing border whose four sides each have their own thickness, color and optional dashed
 * stroke, while the space it reports comes from a separately stored Insets that does not follow
 * the thicknesses. Every constructor ends in the full Insets constructor; the shorter ones default
 * the insets to 1 on each side and turn dashing and decorations off. paintBorder draws right,
 * left, top and bottom in that order, one 1-pixel line per unit of thickness, and restores the
 * caller's color and stroke. Setters and the two color-based helpers change this state, and it
 * takes effect on the next paint.
 */
package componentes;

import f.Tema;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

public class CustomBorder extends AbstractBorder {
	/**
	 * Number of 1-pixel lines drawn on that side. Zero or less skips the side entirely, and also
	 * changes how far the vertical sides extend.
	 */
	protected int thicknessRight;
	protected int thicknessLeft;
	protected int thicknessTop;
	protected int thicknessBottom;
	protected Color colorRight;
	protected Color colorLeft;
	protected Color colorTop;
	protected Color colorBottom;
	/**
	 * Reported by both getBorderInsets methods as is. A thickness of 3 with these insets at 1
	 * still reserves only one pixel, so the inner lines overlap the component's content area.
	 */
	protected Insets insets;
	/**
	 * Dashed sides use a 1-pixel stroke with a 2-on, 2-off pattern instead of the default solid
	 * stroke.
	 */
	protected boolean rightDashed;
	protected boolean leftDashed;
	protected boolean topDashed;
	protected boolean bottomDashed;
	/**
	 * Decorations are drawn only when the matching side has a positive thickness and is solid.
	 */
	protected boolean bottomResizeDecorated;
	protected boolean topResizeDecorated;
	protected boolean topMoveDecorated;

	public CustomBorder(Color colorRight, Color colorLeft, Color colorTop, Color colorBottom) {
		// One-pixel lines on every side, with insets of 1.
		this(1, new Insets(1, 1, 1, 1), colorRight, colorLeft, colorTop, colorBottom);
	}

	public CustomBorder(int thickness, Color colorRight, Color colorLeft, Color colorTop, Color colorBottom) {
		this(thickness, new Insets(1, 1, 1, 1), colorRight, colorLeft, colorTop, colorBottom);
	}

	public CustomBorder(int margin, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom,
			Color colorRight, Color colorLeft, Color colorTop, Color colorBottom, boolean rightDashed,
			boolean leftDashed, boolean topDashed, boolean bottomDashed, boolean bottomResizeDecorated,
			boolean topResizeDecorated, boolean topMoveDecorated) {
		// The single margin becomes the same inset on all four sides.
		this(new Insets(margin, margin, margin, margin), thicknessRight, thicknessLeft, thicknessTop, thicknessBottom,
				colorRight, colorLeft, colorTop, colorBottom, rightDashed, leftDashed, topDashed, bottomDashed,
				bottomResizeDecorated, topResizeDecorated, topMoveDecorated);
	}

	public CustomBorder(Insets insets, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom,
			Color colorRight, Color colorLeft, Color colorTop, Color colorBottom, boolean rightDashed,
			boolean leftDashed, boolean topDashed, boolean bottomDashed, boolean bottomResizeDecorated,
			boolean topResizeDecorated, boolean topMoveDecorated) {
		super();
		this.thicknessRight = thicknessRight;
		this.thicknessLeft = thicknessLeft;
		this.thicknessTop = thicknessTop;
		this.thicknessBottom = thicknessBottom;
		// The Insets object is kept by reference, so later changes to the caller's object change
		// the space this border reports.
		this.insets = insets;
		this.colorTop = colorTop;
		this.colorBottom = colorBottom;
		this.colorLeft = colorLeft;
		this.colorRight = colorRight;
		this.rightDashed = rightDashed;
		this.leftDashed = leftDashed;
		this.topDashed = topDashed;
		this.bottomDashed = bottomDashed;
		this.bottomResizeDecorated = bottomResizeDecorated;
		this.topResizeDecorated = topResizeDecorated;
		this.topMoveDecorated = topMoveDecorated;
	}

	public CustomBorder(Insets insets, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom,
			Color colorRight, Color colorLeft, Color colorTop, Color colorBottom, boolean rightDashed,
			boolean leftDashed, boolean topDashed, boolean bottomDashed) {
		this(insets, thicknessRight, thicknessLeft, thicknessTop, thicknessBottom, colorRight, colorLeft, colorTop,
				colorBottom, rightDashed, leftDashed, topDashed, bottomDashed, false, false, false);
	}

	public CustomBorder(int margin, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom,
			Color colorRight, Color colorLeft, Color colorTop, Color colorBottom, boolean rightDashed,
			boolean leftDashed, boolean topDashed, boolean bottomDashed) {
		this(new Insets(margin, margin, margin, margin), thicknessRight, thicknessLeft, thicknessTop, thicknessBottom,
				colorRight, colorLeft, colorTop, colorBottom, rightDashed, leftDashed, topDashed, bottomDashed, false,
				false, false);
	}

	public CustomBorder(Insets insets, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom,
			Color colorRight, Color colorLeft, Color colorTop, Color colorBottom) {
		this(insets, thicknessRight, thicknessLeft, thicknessTop, thicknessBottom, colorRight, colorLeft, colorTop,
				colorBottom, false, false, false, false);
	}

	public CustomBorder(int margin, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom,
			Color colorRight, Color colorLeft, Color colorTop, Color colorBottom) {
		this(new Insets(margin, margin, margin, margin), thicknessRight, thicknessLeft, thicknessTop, thicknessBottom,
				colorRight, colorLeft, colorTop, colorBottom, false, false, false, false);
	}

	public CustomBorder(int thickness, Insets insets, Color colorRight, Color colorLeft, Color colorTop,
			Color colorBottom) {
		this(insets, thickness, thickness, thickness, thickness, colorRight, colorLeft, colorTop, colorBottom);
	}

	public CustomBorder(Color color) {
		this(1, new Insets(1, 1, 1, 1), color, color, color, color);
	}

	public CustomBorder(int thickness, Color color) {
		this(thickness, new Insets(1, 1, 1, 1), color, color, color, color);
	}

	public CustomBorder(int thickness, Insets insets, Color color) {
		this(thickness, insets, color, color, color, color);
	}

	public CustomBorder(Color color, int thickness) {
		this(thickness, new Insets(1, 1, 1, 1), color, color, color, color);
	}

	public CustomBorder(Insets insets, Color color, int thicknessRight, int thicknessLeft, int thicknessTop,
			int thicknessBottom) {
		this(insets, thicknessRight, thicknessLeft, thicknessTop, thicknessBottom, color, color, color, color);
	}

	public CustomBorder(Color color, int thicknessRight, int thicknessLeft, int thicknessTop, int thicknessBottom) {
		this(new Insets(1, 1, 1, 1), thicknessRight, thicknessLeft, thicknessTop, thicknessBottom, color, color, color,
				color);
	}

	public CustomBorder(Color color, boolean right, boolean left, boolean top, boolean bottom) {
		// Each true side gets thickness 1 and each false side gets 0, which keeps it from being
		// painted. The insets stay at 1 on every side either way.
		this(color, right ? 1 : 0, left ? 1 : 0, top ? 1 : 0, bottom ? 1 : 0);
	}

	// *****************************************
	// Implementation of Border interface methods
	// *****************************************

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		// The cast needs a Graphics2D because the stroke is swapped for dashed sides.
		Graphics2D g2d = (Graphics2D) g;
		if (thicknessRight > 0) {
			g.setColor(colorRight);
			Stroke oldStroke = g2d.getStroke();
			if (rightDashed) {
				g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 2f },
						0f));
			}
			// Lines step inward from the right edge. With x=0, width=100 and thickness 2, they
			// fall on columns 99 and 98. They run from y when a top side exists, otherwise from
			// y-1, and end at y+height-1 when a bottom side exists, otherwise at y+height.
			for (int i = 0; i < thicknessRight; i++) {
				g.drawLine(x + width - i - 1, y - (thicknessTop > 0 ? 0 : 1), x + width - i - 1,
						y + height - (thicknessBottom > 0 ? 1 : 0));
			}
			// The stroke is restored per side so a dashed side does not turn the next side dashed
			// too.
			g2d.setStroke(oldStroke);
		}
		if (thicknessLeft > 0) {
			g.setColor(colorLeft);
			Stroke oldStroke = g2d.getStroke();
			if (leftDashed) {
				g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 2f },
						0f));
			}
			// Columns x through x+thicknessLeft-1, with the same vertical extent rules as the
			// right side.
			for (int i = 0; i < thicknessLeft; i++) {
				g.drawLine(x + i, y - (thicknessTop > 0 ? 0 : 1), x + i,
						y + height - (thicknessBottom > 0 ? 1 : 0));
			}
			g2d.setStroke(oldStroke);
		}
		if (thicknessTop > 0) {
			g.setColor(colorTop);
			Stroke oldStroke = g2d.getStroke();
			if (topDashed) {
				g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 2f },
						0f));
			}
			for (int i = 0; i < thicknessTop; i++) {
				// Horizontal lines skip the first and last column, so with x=0 and width=100 they
				// cover x=1..98, and the corners come from the vertical sides.
				g.drawLine(x + 1, y + i, x + width - 2, y + i);
			}
			g2d.setStroke(oldStroke);
			// Top decorations are drawn only on a solid top.
			if (!topDashed) {
				Color tempColor = g.getColor();
				if (topMoveDecorated) {
					g.setColor(Color.BLACK);
					// A 3x3 black block sits in the top-left corner. The two light gray segments
					// beside it cover column x+3, rows y..y+1, and row y+3, columns x..x+1.
					g.fillRect(x, y, 3, 3);
					g.setColor(new Color(218, 218, 218));
					g.drawLine(x + 3, y, x + 3, y + 1);
					g.drawLine(x, y + 3, x + 1, y + 3);
					g.setColor(tempColor);
				}
				if (topResizeDecorated) {
					g.setColor(Tema.textBackground);
					// Two single pixels on the top row, at width/2-1 and width/2+1, use
					// Tema.textBackground and leave the center pixel in the side color. With width
					// 100 they land at x+49 and x+51.
					g.drawLine(x + width / 2 - 1, y, x + width / 2 - 1, y);
					g.drawLine(x + width / 2 + 1, y, x + width / 2 + 1, y);
				}
				// Puts back colorTop, which was current before the decorations.
				g.setColor(tempColor);
			}
		}
		if (thicknessBottom > 0) {
			g.setColor(colorBottom);
			Stroke oldStroke = g2d.getStroke();
			if (bottomDashed) {
				g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 2f },
						0f));
			}
			for (int i = 0; i < thicknessBottom; i++) {
				// Rows step upward from y+height-1 for each unit of thickness.
				g.drawLine(x + 1, y + height - i - 1, x + width - 2, y + height - i - 1);
			}
			// The same pair of center pixels as on the top, placed on the last row, and only when
			// the bottom is solid.
			if (bottomResizeDecorated && !bottomDashed) {
				Color color = g.getColor();
				g.setColor(Tema.textBackground);
				g.drawLine(x + width / 2 - 1, y + height - 1, x + width / 2 - 1, y + height - 1);
				g.drawLine(x + width / 2 + 1, y + height - 1, x + width / 2 + 1, y + height - 1);
				g.setColor(color);
			}
			g2d.setStroke(oldStroke);
		}
		// Restores the caller's color last, because each side changed it.
		g.setColor(oldColor);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Returns the shared stored instance, so a caller that edits the result changes this
		// border's insets.
		return insets;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets = this.insets;
		// Returns the stored instance; the Insets argument is left unchanged.
		return this.insets;
	}

	@Override
	public boolean isBorderOpaque() {
		// Not opaque, since dash gaps, skipped sides and unpainted inset pixels let whatever is
		// behind show through.
		return false;
	}

	public Insets getinsets() {
		return insets;
	}

	/**
	 * Affects all four sides at once; decorations are then skipped on dashed sides.
	 */
	public void setDashed(boolean dashed) {
		leftDashed = dashed;
		rightDashed = dashed;
		topDashed = dashed;
		bottomDashed = dashed;
	}

	public void setDashedOnBlack() {
		// Compares by reference, so only the Color.BLACK constant matches; a separately created
		// black Color is not made dashed.
		if (colorBottom == Color.BLACK) {
			bottomDashed = true;
		}
		if (colorTop == Color.BLACK) {
			topDashed = true;
		}
		if (colorRight == Color.BLACK) {
			rightDashed = true;
		}
		if (colorLeft == Color.BLACK) {
			leftDashed = true;
		}
	}

	public void removeBordersNotBlack() {
		// Non-black sides get thickness 0, so paintBorder skips them, but the reported insets stay
		// the same.
		if (colorBottom != Color.BLACK) {
			thicknessBottom = 0;
		}
		if (colorTop != Color.BLACK) {
			thicknessTop = 0;
		}
		if (colorRight != Color.BLACK) {
			thicknessRight = 0;
		}
		if (colorLeft != Color.BLACK) {
			thicknessLeft = 0;
		}
	}

	public int getThicknessRight() {
		return thicknessRight;
	}

	public void setThicknessRight(int thicknessRight) {
		this.thicknessRight = thicknessRight;
	}

	public int getThicknessLeft() {
		return thicknessLeft;
	}

	public void setThicknessLeft(int thicknessLeft) {
		this.thicknessLeft = thicknessLeft;
	}

	public int getThicknessTop() {
		return thicknessTop;
	}

	public void setThicknessTop(int thicknessTop) {
		this.thicknessTop = thicknessTop;
	}

	public int getThicknessBottom() {
		return thicknessBottom;
	}

	public void setThicknessBottom(int thicknessBottom) {
		this.thicknessBottom = thicknessBottom;
	}

	public Color getColorRight() {
		return colorRight;
	}

	public void setColorRight(Color colorRight) {
		this.colorRight = colorRight;
	}

	public Color getColorLeft() {
		return colorLeft;
	}

	public void setColorLeft(Color colorLeft) {
		this.colorLeft = colorLeft;
	}

	public Color getColorTop() {
		return colorTop;
	}

	public void setColorTop(Color colorTop) {
		this.colorTop = colorTop;
	}

	public Color getColorBottom() {
		return colorBottom;
	}

	public void setColorBottom(Color colorBottom) {
		this.colorBottom = colorBottom;
	}

	public boolean isRightDashed() {
		return rightDashed;
	}

	public void setRightDashed(boolean rightDashed) {
		this.rightDashed = rightDashed;
	}

	public boolean isLeftDashed() {
		return leftDashed;
	}

	public void setLeftDashed(boolean leftDashed) {
		this.leftDashed = leftDashed;
	}

	public boolean isTopDashed() {
		return topDashed;
	}

	public void setTopDashed(boolean topDashed) {
		this.topDashed = topDashed;
	}

	public boolean isBottomDashed() {
		return bottomDashed;
	}

	public void setBottomDashed(boolean bottomDashed) {
		this.bottomDashed = bottomDashed;
	}

	public boolean isBottomResizeDecorated() {
		return bottomResizeDecorated;
	}

	public void setBottomResizeDecorated(boolean bottomResizeDecorated) {
		this.bottomResizeDecorated = bottomResizeDecorated;
	}

	public boolean isTopResizeDecorated() {
		return topResizeDecorated;
	}

	public void setTopResizeDecorated(boolean topResizeDecorated) {
		this.topResizeDecorated = topResizeDecorated;
	}

	public boolean isTopMoveDecorated() {
		return topMoveDecorated;
	}

	public void setTopMoveDecorated(boolean topMoveDecorated) {
		this.topMoveDecorated = topMoveDecorated;
	}

	public void setinsets(Insets insets) {
		this.insets = insets;
	}

}

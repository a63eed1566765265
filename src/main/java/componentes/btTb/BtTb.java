package componentes.btTb;

import javax.swing.ImageIcon;

import uteis.Uteis;

/**
 * Button kept as a value in a TbGenerica cell (column class BtTb.class). RendererBtTb draws its
 * icon, TbGenerica shows its tooltip and calls clickNoBt when the cell is pressed. A button
 * without an icon file is empty: it draws nothing and gets no hand cursor.
 */
public class BtTb {
	private int id;
	private String toolTip;
	private ImageIcon icon;

	/**
	 * The icon file is looked up in the imagens folder, e.g. "x.gif"; null gives an empty button.
	 */
	public BtTb(int id, String toolTip, String iconFile) {
		this.id = id;
		this.toolTip = toolTip;
		// The id and tooltip are kept either way; only the icon depends on the file.
		if (iconFile != null)
			icon = new ImageIcon(Uteis.getResourceURL("imagens/" + iconFile));
	}

	/**
	 * Whether a button is empty depends only on the icon, not on the tooltip.
	 */
	public boolean isVazio() {
		return icon == null;
	}

	public String getToolTip() {
		return toolTip;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Action of the button, run by TbGenerica after the mouse press on the cell. Subclasses put
	 * the action here; by default the button does nothing.
	 */
	public void clickNoBt() {
	}
}

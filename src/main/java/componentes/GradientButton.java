/*
 * A JButton that paints its own vertical gradient in color c beneath the superclass's text and
 * icon. It swaps between thin borders as the button gains focus, is hovered, is pressed or is
 * disabled. Mouse and focus listeners update the pressed, focused and mouseOut flags and the
 * border, and paintComponent reads those flags. Buttons built without a color follow
 * Tema.buttonColor and pick it up again in updateUI; setColor fixes a color instead. Borders
 * passed to setBorder are kept, because the listeners stop replacing them from then on.
 */
package componentes;

import f.Tema;

import idiomas.Idioma;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

import uteis.ColorUtil;

/**
 * Botão com painteComponent sobrescrito para gradiente, border configurada e focusPainted=false.
 * Botão com border bem fina
 * Tem mudanças quando recebe o focus
 * e quando o mouse está sobre ele
 */
public class GradientButton extends JButton {

    /**
     * Base color for the gradient and the borders; when null, the button paints and borders like a
     * plain JButton.
     */
    private Color c;
    private GradientPaint gp1;
    private GradientPaint gp2;
    private Rectangle2D.Float rf1;
    private Rectangle2D.Float rf2;
    /**
     * Left button held down; the flat pressed fill is drawn only when this is true and mouseOut is
     * false.
     */
    private boolean pressed;
    private boolean focused;
    /**
     * True while the pointer is outside the button; starts true.
     */
    private boolean mouseOut;
    /**
     * Mirrors setContentAreaFilled. True means the gradient is painted and hover borders apply;
     * false leaves the background transparent. Swing's own content fill is switched off separately
     * through super.setContentAreaFilled, which does not touch this flag.
     */
    private boolean contentFilled=true;
    /**
     * Flag usada pois se o usuário estiver customizando o botão,
     * devemos utilizar as bordas do botão e não a criada (e modificada
     * de acordo com as trocas de eventos)
     */
    private boolean borderSetted=false;
    
    /*
     * Se foi definida no construtor ou nao, para poder sobrescrever o updateUI
    */
    private boolean corOriginal;
    
    
    /*
     * Se true, o updateUI seta as cores originais
    */
    private boolean especialUpdateUi=true;

    public GradientButton(Icon icon) {
        this(null, null, icon,null);
    }

    public GradientButton(String text, Icon icon) {
        this(null, text, icon,null);
    }

    public GradientButton(String text) {
        this(null, text, null,null);
    }
    public GradientButton() {
        this(null, null, null,null);
    }
    public GradientButton(Color color, Icon icon) {
        this(color, null, icon,null);
    }
    public GradientButton(Color color, String text) {
        this(color, text, null,null);
    }
    public GradientButton(Color color, String text, Icon icon) {
        this(color, text, icon,null);
    }
    public GradientButton(Color color, String text, Font font) {
        this(color, text, null,font);
    }
    
    /**
     * Every other constructor delegates here, and the text goes through Idioma.translate before
     * display. A null color sets corOriginal and takes Tema.buttonColor, so the button keeps
     * tracking the theme.
     */
    public GradientButton(Color color, String text, Icon icon,Font font) {
        // updateUI runs inside this superclass constructor before this class's field initializers.
        // At that point corOriginal and especialUpdateUi are still false, so its theme branch does
        // not run then.
        super(Idioma.translate(text),icon);
        this.corOriginal=color==null;
        if (corOriginal){
            color=Tema.buttonColor;
        }
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        c = color;
        pressed = false;
        focused = false;
        mouseOut = true;
        if (font==null){
            setFont ((Font) UIManager.get("Button.font"));
        }else{
            setFont (font);
        }
        // c can be null here only if Tema.buttonColor is null; in that case none of the custom
        // fill or borders are set up.
        if (c!=null){
            super.setContentAreaFilled(false);
            // The resting border sits inside a margin 2 pixels larger on each side than the button
            // margin, so a 2,14,2,14 margin becomes 4,16,4,16. With no margin, 2 is used on every
            // side.
            Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
            if (!isEnabled()){
                super.setBorder(BorderMargin.createBorder(Tema.disabledForeground,margin));
            }else{
                Color cor=ColorUtil.brighter(c, -0.4f);
                super.setBorder(BorderMargin.createBorder(cor,margin));
            }
        }
        
        // Any click hides the tooltip shown through ToolTipVini.
        addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                ToolTipVini.hideToolTip();
            }
        });
        addMouseListener(new MouseAdapter(){

            @Override
            public void mousePressed(MouseEvent me) {
                if (c!=null){
                    // Only the left button sets or clears pressed, so right or middle clicks never
                    // show the pressed fill.
                    if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
                        pressed = true;
                        repaint();
                    }
                }
            }
            @Override
            public void mouseReleased(MouseEvent me) {
                if (c!=null){
                    if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
                        pressed = false;
                        repaint();
                    }
                }

            }
            @Override
            public void mouseEntered(MouseEvent e) {
                if (c!=null){
                    mouseOut = false;
                    // The hover border needs several conditions: the focus border is not showing,
                    // the border is painted and was not set by a caller, the gradient is on, and
                    // rollover and the button are enabled. Otherwise only mouseOut changes.
                    if (!focused && isBorderPainted() && getBorder()!=null && !borderSetted && contentFilled && GradientButton.this.isRolloverEnabled() && GradientButton.this.isEnabled()){
                        //border do mouse over
                        Insets margin = getMargin()==null ? new Insets(1, 1, 1, 1) : new Insets(getMargin().top+1, getMargin().left+1, getMargin().bottom+1, getMargin().right+1);
                        Border b1 = BorderFactory.createCompoundBorder(
                                BorderFactory.createLineBorder(ColorUtil.getAdjustedColor(c, 30, 10),1),
                                BorderFactory.createLineBorder(ColorUtil.getAdjustedColor(c, 30, -30),1));
                        GradientButton.super.setBorder(BorderMargin.createBorder(b1,margin));
                    }
                    repaint();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (c!=null){
                    mouseOut = true;
                    // Same conditions as on entry, so a border that was never swapped in is not
                    // reset here.
                    if (!focused && isBorderPainted() && getBorder()!=null && !borderSetted && contentFilled && GradientButton.this.isRolloverEnabled() && GradientButton.this.isEnabled()){
                        Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
                        //volta pro original
                        GradientButton.super.setBorder(BorderMargin.createBorder(ColorUtil.brighter(c, -0.4f),margin));
                    }
                    repaint();
                }
            }
            
        });
        addFocusListener(new FocusListener(){
            @Override
            public void focusLost(FocusEvent e) {
                if (c!=null){
                    if (getBorder()!=null && isBorderPainted() && !borderSetted){
                        Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
                        GradientButton.super.setBorder(BorderMargin.createBorder(ColorUtil.brighter(c, -0.4f),margin));
                    }
                    // Losing focus also clears pressed, so a press interrupted by a focus change
                    // leaves no pressed fill behind.
                    pressed = false;
                    focused = false;
                    repaint();
                }
            }
            @Override
            public void focusGained(FocusEvent e) {
                if (c!=null){
                    if (getBorder()!=null && isBorderPainted() && !borderSetted){
                        Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+1, getMargin().left+1, getMargin().bottom+1, getMargin().right+1);
                        //border focus apenas 2 pixels
                        GradientButton.super.setBorder(BorderMargin.createBorder(ColorUtil.brighter(c, -0.4f),2,margin));
                    }
                    focused = true;
                    repaint();
                }
            }
        });                
    }
    
    @Override
    public void updateUI(){
        // Only buttons built without a color re-read Tema.buttonColor, the border and the
        // foreground here, which is how a theme change reaches them. setColor and
        // setEspecialUpdateUi(false) turn this off.
        if (corOriginal && this.especialUpdateUi){
            c=Tema.buttonColor;
            super.setContentAreaFilled(false);
            Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
            if (!isEnabled()){
                super.setBorder(BorderMargin.createBorder(Tema.disabledForeground,margin));
            }else{
                super.setBorder(BorderMargin.createBorder(ColorUtil.brighter(c, -0.4f),margin));
            }
            super.setForeground(Tema.textForeground);
        }
        super.updateUI();
    }

    @Override
    public void paintComponent(Graphics g) {
        if (c!=null){
            Graphics2D g2 = (Graphics2D) g;
            Paint oldPaint = g2.getPaint();
            if (this.contentFilled && isEnabled()){
                // The flat fill shows only while the left button is held and the pointer is still
                // inside; dragging out shows the gradient again.
                if (pressed && !mouseOut) {
                    g2.setPaint(ColorUtil.brighter(c, 0.3f));
                    g2.fill(new Rectangle(0, 0, getWidth(), getHeight()));                
                } else {
                    // Example for a 30-pixel-high button: the top band 0–9 shades from
                    // brighter(c,0.65) toward brighter(c,0.95). The lower band 9–30 runs from
                    // brighter(c,0.95) at y 10.8 to c at the bottom. Between 9 and 10.8 it holds
                    // the end color, because GradientPaint is acyclic.
                    gp1 = new GradientPaint(0, getHeight(), c, 0, getHeight()*0.36f, ColorUtil.brighter(c, 0.95f));
                    rf1 = new Rectangle2D.Float(0, getHeight()*0.3f, getWidth(), getHeight());
                    gp2 = new GradientPaint(0, 0, ColorUtil.brighter(c, 0.65f), 0, getHeight()*0.3f, ColorUtil.brighter(c, 0.95f));
                    rf2 = new Rectangle2D.Float(0, 0, getWidth(), getHeight()*0.3f);
                    g2.setPaint(gp1);
                    g2.fill(rf1);
                    g2.setPaint(gp2);
                    g2.fill(rf2);
                }
            }else{
                // A fully transparent color, so disabled or unfilled buttons show whatever is
                // behind them.
                g2.setPaint(new Color(255, 255, 255, 0));
                g2.fill(new Rectangle(0, 0, getWidth(), getHeight()));
            }
            g2.setPaint(oldPaint);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The superclass draws the text and icon on top, without filling the background,
            // because its content area fill was turned off.
            super.paintComponent(g);
        }else{
            // Without a color, the look and feel paints everything.
            super.paintComponent(g);
        }
    }
    
    
    /**
     * Se color for null (ou importar chamar o setContentAreaFilled(true)) 
     * irá utilizar as cores intrínsecas do botão
     * @param color
     */
    public void setColor(Color color) {
    	// From now on updateUI leaves the color alone.
    	this.corOriginal=false;
        if (color==null){
            color=UIManager.getColor("Button.background");
        }
        // Compared by reference, so an equal but distinct Color object still rebuilds the border.
        if (c!=color){
            // Reached only when both the argument and the Button.background default are null. The
            // button returns to look-and-feel painting and border, and the state flags are reset.
            if (color==null){
                super.setContentAreaFilled(true);
                pressed = false;
                focused = false;
                mouseOut = true;
                super.setBorder(UIManager.getBorder("Button.border"));
            }else{
                super.setContentAreaFilled(false);
                // A plain 1-pixel line in the border color, without the margin padding used
                // elsewhere.
                super.setBorder(BorderFactory.createLineBorder(ColorUtil.brighter(color, -0.4f),1));
            }
            c = color;
            this.revalidate();
            this.repaint();
        }
    }
    
    @Override
    public void setMargin(Insets m) {
        // If this runs before the constructor assigns c, c is null and only the margin changes.
        super.setMargin (m);
        // Rebuilds the border for the current state (disabled, focused, hovered or resting) so
        // that the new margin takes effect.
        if (c!=null){
            if (!isEnabled()){
                Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
                super.setBorder(BorderMargin.createBorder(ColorUtil.getAdjustedColor(Tema.backColor,-50,0),margin));            
            }else{
                if (hasFocus()) {
                    Insets margin = getMargin()==null ? new Insets(0, 0, 0, 0) : new Insets(getMargin().top, getMargin().left, getMargin().bottom, getMargin().right);
                    //border focus apenas 2 pixels
                    super.setBorder(BorderMargin.createBorder(ColorUtil.brighter(c, -0.4f),2,margin));
                }else if (isMouseOver(this)) {
                    Insets margin = getMargin()==null ? new Insets(0, 0, 0, 0) : new Insets(getMargin().top, getMargin().left, getMargin().bottom, getMargin().right);
                    Border b1 = BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(c,1),
                            BorderFactory.createLineBorder(ColorUtil.brighter(c, -0.3f),1));
                    super.setBorder(BorderMargin.createBorder(b1,margin));
                }else{
                    Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
                    super.setBorder(BorderMargin.createBorder(ColorUtil.brighter(c, -0.4f),margin));            
                }
            }
        }
    }
    @Override
    public void setContentAreaFilled(boolean b) {
        super.setContentAreaFilled(b);
        this.contentFilled=b;
    }
    /** Checks whether the mouse is over a component that is showing on screen.
     */
    private static boolean isMouseOver(Component c) {
      if (c!=null && c.isShowing()) {
        if (new Rectangle(c.getLocationOnScreen(), c.getSize()).contains(MouseInfo.getPointerInfo().getLocation())) return true;
      }
      return false;
    }
    @Override
    public void setEnabled(boolean b) {
        // Disabling swaps in the disabled border even if a caller set its own; enabling leaves the
        // border as it is.
        super.setEnabled(b);        
        if (!b){
            Insets margin = getMargin()==null ? new Insets(2, 2, 2, 2) : new Insets(getMargin().top+2, getMargin().left+2, getMargin().bottom+2, getMargin().right+2);
            super.setBorder(BorderMargin.createBorder(Tema.disabledForeground,margin));
            repaint();
        }
    }

    @Override
    public void setBorder(Border border) {
        // Marks the border as caller-owned, after which the focus and hover listeners no longer
        // replace it. This class's own border changes call super.setBorder, which leaves the flag
        // unset.
        super.setBorder(border);
        borderSetted=true;
    }

	/**
	 * Passing false stops updateUI from reapplying theme colors to a button built without a color.
	 */
	public void setEspecialUpdateUi(boolean especialUpdateUi) {
		this.especialUpdateUi = especialUpdateUi;
	}
    
}
